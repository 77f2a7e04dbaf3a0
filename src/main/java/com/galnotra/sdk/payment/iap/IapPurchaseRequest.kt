package com.galnotra.sdk.payment.iap

/** What the game buys: the product, its kind, the pass-through ext and the notify area. */
data class IapPurchaseRequest(
    val productType: IapProductType,
    val productId: String,
    val ext: String = "",
    val notifyArea: String = "",
)
