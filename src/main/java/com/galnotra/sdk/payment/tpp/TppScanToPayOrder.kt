package com.galnotra.sdk.payment.tpp

/** A scan-to-pay order: the QR code text, the order serial and the ms left before it expires (-1 = none). */
data class TppScanToPayOrder(val qrCode: String, val serial: String, val ttl: Long)
