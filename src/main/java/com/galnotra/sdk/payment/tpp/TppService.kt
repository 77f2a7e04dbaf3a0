/*
 * Third-party pay contract a game uses: the pay methods to offer, a direct payment, a QR
 * scan-to-pay order and that order's status. Results arrive through a ResultCallback.
 */
package com.galnotra.sdk.payment.tpp

import android.app.Activity
import com.galnotra.sdk.common.constant.PayType
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.payment.prsetdata.PresetDataService

interface TppService : AgreementPay, PresetDataService {

    fun getAvailablePayTypes(): List<PayType>

    fun requestPayAsync(
        activity: Activity?,
        request: TppPaymentRequest?,
        callback: ResultCallback<TppPayResult, Unit>?,
    ): Task

    fun requestScanToPayOrderAsync(
        activity: Activity?,
        request: TppPaymentRequest?,
        callback: ResultCallback<TppScanToPayOrder, Unit>?,
    ): Task

    /** The callback gets the order's status: 1 or 2 = paid. */
    fun queryOrderStatusAsync(orderNo: String?, callback: ResultCallback<Int, Unit>?): Task
}
