package com.galnotra.sdk.payment.tpp

import com.galnotra.sdk.common.constant.PayType

/** A third-party payment: the amount, goods name/description, currency, pass-through ext, pay type. */
data class TppPaymentRequest(
    val type: PayType,
    val value: Int,
    val name: String = "",
    val desc: String = "",
    val currency: String = "",
    val ext: String = "",
    val notifyArea: String = "",
    val goodsId: String = "",
)
