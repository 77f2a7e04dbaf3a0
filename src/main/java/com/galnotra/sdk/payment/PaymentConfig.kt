package com.galnotra.sdk.payment

/** Payment settings the game gives: the notify URL for web/PSP payments (LilithSDK.setPayNotifyUrl). */
object PaymentConfig {
    @Volatile
    var notifyUrl: String? = null
}
