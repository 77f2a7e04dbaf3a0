package com.galnotra.sdk.payment.iap

/** One store product as handed to the game by queryProductDetailsAsync. */
data class IapProductDetail(
    val productId: String?,
    val productType: IapProductType,
    val title: String?,
    val productName: String?,
    val description: String?,
    val productPrice: String?,
    val productPriceSign: String?,
)
