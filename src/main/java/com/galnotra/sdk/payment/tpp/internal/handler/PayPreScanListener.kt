package com.galnotra.sdk.payment.tpp.internal.handler

import org.json.JSONObject

/**
 * The answer to PayPreScanHandler.preCreateScan. requestAttrs are the request's attributes
 * (pay_type among them); data holds serial, qr_code and expire_time (seconds).
 */
abstract class PayPreScanListener {
    abstract fun onSuccess(requestAttrs: Map<String, String>?, data: JSONObject?)

    abstract fun onFail(requestAttrs: Map<String, String>?, errCode: Int)
}
