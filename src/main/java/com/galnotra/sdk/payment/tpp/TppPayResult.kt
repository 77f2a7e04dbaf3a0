package com.galnotra.sdk.payment.tpp

import com.galnotra.sdk.common.constant.PayType

/** A finished third-party payment: the amount paid and the pay type used. */
data class TppPayResult(val value: Int, val payType: PayType)
