package com.galnotra.sdk.payment.iap

/** A finished store purchase: product id, price and quantity as the pay backend reported them. */
data class IapPayResult(
    val productId: String,
    val price: Int,
    val quantity: Int,
)
