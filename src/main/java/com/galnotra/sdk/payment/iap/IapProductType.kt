package com.galnotra.sdk.payment.iap

/** Store product kinds: one-time products and subscriptions. */
enum class IapProductType {
    INAPP,
    SUBS,
}
