package com.galnotra.sdk.payment.tpp.internal.handler

import com.galnotra.sdk.base.strategy.pay.PayRequestHandler
import com.galnotra.sdk.common.constant.ObserverConstants
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.payment.tpp.TppPaymentRequest
import com.galnotra.sdk.payment.tpp.TppServiceImpl

/**
 * Creates a scan-to-pay order with the pay backend (cmd 607) from the payment request; the
 * listener gets the order (QR code, serial, expiry) or the backend's error code.
 */
class PayPreScanHandler : PayRequestHandler() {

    fun preCreateScan(request: TppPaymentRequest, attrs: Map<String, String>, listener: PayPreScanListener) {
        val params = HashMap(attrs)
        params.putAll(TppServiceImpl.initPayInfo(request))
        send(ObserverConstants.CMD_PRE_CRATE_SCAN, params) { result ->
            when (result) {
                is CallResult.Success -> listener.onSuccess(params, result.value)
                is CallResult.Error -> listener.onFail(params, result.code)
            }
        }
    }
}
