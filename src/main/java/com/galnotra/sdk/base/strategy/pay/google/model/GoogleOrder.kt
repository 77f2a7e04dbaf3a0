/*
 * A Google Play product joined with the SDK's order for it: the store's product details (price,
 * subscription plans) and, once the pay backend created the order, the order id and the open id
 * that go into the billing flow. Serializable, as it travels in Bundles (key google_orders).
 */
package com.galnotra.sdk.base.strategy.pay.google.model

import java.io.Serializable

class GoogleOrder(
    var productId: String? = null,
    /** "inapp" or "subs" */
    var productType: String? = null,
) : Serializable {
    var name: String? = null
    var title: String? = null
    var description: String? = null
    /** Set for one-time products. */
    var disposableGoods: DisposableGoods? = null
    /** Set for subscriptions: one entry per product, its plans in combineItems. */
    var subscriptionGoods: MutableList<SubscriptionGoods> = ArrayList()
    var openId: String? = null
    var lilithOrderId: String? = null
    var isOfferPersonalized: Boolean = false

    /** 1 = one-time product, 2 = subscription */
    val productTypeValue: Int
        get() = if ("subs" == productType) 2 else 1
}

class DisposableGoods(
    val formattedPrice: String?,
    val sdkConvertCurrencyCodeWithSymbol: String?,
) : Serializable

class SubscriptionGoods(val combineItems: List<SubscriptionCombineItem>) : Serializable

class SubscriptionCombineItem(
    val productId: String?,
    val billingItemName: String?,
    val priceAmountMicros: Long,
    val sdkConvertCurrencyCodeWithSymbol: String?,
) : Serializable
