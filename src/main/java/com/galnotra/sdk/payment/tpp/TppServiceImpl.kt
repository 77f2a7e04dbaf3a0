/*
 * Starts third-party payments and QR-code scan orders and routes each asynchronous outcome back to
 * the caller that asked for it. Every public request registers its callback in one of three
 * CallbackRegistry instances and carries the returned call id as a "call_id" string through
 * handlers and pay strategies, so the later result finds its callback by that id. doApply is the
 * shared branch point: it rejects one restricted-user case, sends scan types to goScanCharge and
 * all other types to goCharge. Order-status replies come back through scanOrderObserver,
 * registered once in init. Alipay successes set a per-user flag that getAvailablePayTypes reads to
 * decide ordering.
 */
package com.galnotra.sdk.payment.tpp

import android.app.Activity
import android.text.TextUtils
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.handler.HandlerFactory
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy
import com.galnotra.sdk.base.strategy.pay.PayRequestHandler
import com.galnotra.sdk.common.constant.PayType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.SPUtil
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.CallbackRegistry
import com.galnotra.sdk.core.async.EmptyTask
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.core.async.ValueHolderTask
import com.galnotra.sdk.core.async.cancellableTask
import com.galnotra.sdk.core.async.onMainThread
import com.galnotra.sdk.payment.dependency.PayDependencyManager
import com.galnotra.sdk.payment.prsetdata.PresetDataService
import com.galnotra.sdk.payment.prsetdata.PresetDataServiceImpl
import com.galnotra.sdk.payment.tpp.internal.handler.PayOrderStatusHandler
import com.galnotra.sdk.payment.tpp.internal.handler.PayPreScanHandler
import com.galnotra.sdk.payment.tpp.internal.handler.PayPreScanListener
import com.galnotra.sdk.payment.tpp.internal.observer.PayOrderStatusObserver
import org.json.JSONArray
import org.json.JSONObject

/**
 * Singleton; AgreementPay calls are forwarded to AgreementPayImpl and PresetDataService calls to
 * one PresetDataServiceImpl created when the object initialises.
 */
object TppServiceImpl :
    TppService,
    AgreementPay by AgreementPayImpl,
    PresetDataService by PresetDataServiceImpl() {

    /**
     * Set by both request methods before doApply runs, and read by goCharge when building the pay
     * strategy, so it always holds the activity of the most recent request.
     */
    private lateinit var mActivity: Activity

    private val tag = TppServiceImpl::class.java.simpleName
    /**
     * Written when a scan order is created and read by scanOrderObserver when a status reply
     * arrives; being a single field, it reflects only the latest scan order's pay type.
     */
    private var mCurrentPayType = PayType.TYPE_NONE

    /**
     * Callbacks for direct payments; callSuccess and callError here are driven by the PayListener
     * built in doApply.
     */
    private val tppCallbackRegistry = CallbackRegistry<TppPayResult, Unit>()
    /**
     * Callbacks for scan-order creation, completed by the PayPreScanListener in goScanCharge or by
     * the restricted-user check.
     */
    private val scanCallbackRegistry = CallbackRegistry<TppScanToPayOrder, Unit>()
    /**
     * Callbacks for status queries; the success value is the raw "status" integer from the order
     * list.
     */
    private val scanOrderCallbackRegistry = CallbackRegistry<Int, Unit>()

    private val scanTypes = setOf(PayType.TYPE_ALI_SCAN, PayType.TYPE_WECHAT_SCAN)

    /**
     * Returns on the first check when virtual pay is valid, so the list then holds only
     * TYPE_VIRTUAL. In cloud-game mode only TYPE_ALI is returned and WeChat is never checked.
     * Example: Alipay and WeChat both valid, not cloud game, gives ALI, ALI_ACL, ALI_SCAN, WECHAT,
     * WECHAT_SCAN before sorting.
     */
    override fun getAvailablePayTypes(): List<PayType> {
        val payTypes = arrayListOf<PayType>()
        if (PayDependencyManager.getInstance().isPayValid(PayType.TYPE_VIRTUAL)
            && PayDependencyManager.getInstance().isModuleValid(PayType.TYPE_VIRTUAL)) {
            payTypes.add(PayType.TYPE_VIRTUAL)
            return payTypes
        }
        if (PayDependencyManager.getInstance().isPayValid(PayType.TYPE_ALI)
            && PayDependencyManager.getInstance().isModuleValid(PayType.TYPE_ALI)) {
            if (SDKConfig.isCloudGame()) {
                payTypes.add(PayType.TYPE_ALI)
                return payTypes
            }
            payTypes.add(PayType.TYPE_ALI)
            payTypes.add(PayType.TYPE_ALI_ACL)
            payTypes.add(PayType.TYPE_ALI_SCAN)
        }
        if (PayDependencyManager.getInstance().isPayValid(PayType.TYPE_WECHAT)
            && PayDependencyManager.getInstance().isModuleValid(PayType.TYPE_WECHAT)) {
            payTypes.add(PayType.TYPE_WECHAT)
            payTypes.add(PayType.TYPE_WECHAT_SCAN)
        }
        val service = ServiceManager.getInstance().get(AccountService::class.java)
        val user = service?.getCurrentUser()

        // Users who have already paid with Alipay keep the unsorted order
        if (user != null && SPUtil.getBoolean("ali_pay_user_${user.appUid}", false)) {
            return payTypes
        }
        // Orders by PayType's natural ordering; reached only when there is no current user or the
        // user has no Alipay flag from recordPay.
        return payTypes.sorted()
    }

    override fun requestPayAsync(
        activity: Activity?,
        request: TppPaymentRequest?,
        callback: ResultCallback<TppPayResult, Unit>?
    ): Task {
        // Returned on every path, including the early error return and after an exception.
        val valueTask = ValueHolderTask(callback?.onMainThread())
        try {
            // When callback itself is null there is nobody to notify, so the error goes nowhere
            // and only the log remains.
            // Scan types are created through requestScanToPayOrderAsync, whose registry completes them.
            if (activity == null || request == null || callback == null || request.type in scanTypes) {
                LLog.e(tag, "request or activity or callback is null")
                callback?.onComplete(CallResult.Error(50000006, "", Unit))
                return valueTask
            }
            LLog.reportTraceDebugLog(tag, "value = ${request.value}, name = ${request.name}, " +
                    "desc = ${request.desc}, type = ${request.type}, ext = ${request.ext}, goodsId = ${request.goodsId}")
            mActivity = activity
            // newCall stores the callback and hands back an id; that id, as a string, is how the
            // pay listener later finds this callback.
            val task = tppCallbackRegistry.newCall(callback)
            doApply(task.callId.toString(), request)
        } catch (e: Exception) {
            LLog.re(tag, "requestPayAsync : $e")
        }
        return valueTask
    }

    override fun requestScanToPayOrderAsync(
        activity: Activity?,
        request: TppPaymentRequest?,
        callback: ResultCallback<TppScanToPayOrder, Unit>?
    ): Task {
        try {
            // Wrapped once so the same main-thread callback is used for the early error and for
            // registration.
            val cb = callback?.onMainThread()
            if (request == null || cb == null || activity == null || request.type !in scanTypes) {
                LLog.e(tag, "request is null")
                cb?.onComplete(CallResult.Error(50000006, "", Unit))
                return EmptyTask
            }
            LLog.reportTraceDebugLog(tag, "value = ${request.value}, type = ${request.type}, ext = ${request.ext}")
            mActivity = activity
            val task = scanCallbackRegistry.newCall(cb)
            doApply(task.callId.toString(), request)
            // The returned task cancels the registered call through task.cancel().
            return cancellableTask { task.cancel() }
        } catch (e: Exception) {
            LLog.re(tag, "requestScanToPayOrderAsync : $e")
        }
        return EmptyTask
    }

    override fun queryOrderStatusAsync(orderNo: String?, callback: ResultCallback<Int, Unit>?): Task {
        val valueTask = ValueHolderTask(callback?.onMainThread())
        try {
            // Only the callback is required; orderNo is passed on as given, including null.
            if (callback == null) {
                LLog.e(tag, "callback is null")
                return valueTask
            }
            LLog.reportTraceDebugLog(tag, "orderNo = $orderNo")
            val task = scanOrderCallbackRegistry.newCall(callback)
            val attrs = HashMap<String, String>()
            // The observer reads "call_id" back from the request attributes to pick the callback
            // to complete.
            attrs["call_id"] = task.callId.toString()
            HandlerFactory.get(PayOrderStatusHandler::class.java).sendPayOrderStatus(orderNo, attrs)
        } catch (e: Exception) {
            LLog.re(tag, "queryOrderStatusAsync: $e")
        }
        return valueTask
    }

    /**
     * With no listener this returns without notifying anyone; when PayDependencyManager returns no
     * strategy for the type, the listener gets -1.
     */
    private fun goCharge(callId: String, request: TppPaymentRequest, thirdPayListener: BasePayStrategy.PayListener?) {
        if (thirdPayListener == null) {
            return
        }

        try {
            val initMap = initPayInfo(request)
            // Added to the strategy's init info; the PayListener in doApply reads "call_id" from
            // the info map it receives to find the registered callback.
            initMap["call_id"] = callId

            val payInstance = PayDependencyManager.getInstance()
            val strategy = payInstance.getPayStrategy(mActivity, request.type, thirdPayListener)
                ?: return thirdPayListener.onFail(-1, initMap, null)
            strategy.setInitInfo(initMap)
            strategy.pay()
        } catch (e: Exception) {
            LLog.re(tag, "goCharge: $e")
        }
    }

    /**
     * Receives order-status results added to the internal observables. It parses the "list" string
     * as a JSON array and, for each entry whose "out_trade_no" equals the request's "serials"
     * attribute, reports its status; status 1 or 2 also records the pay using mCurrentPayType. A
     * missing "list" yields an empty string, which JSONArray rejects, so the catch reports error
     * 50000004. A null data returns with no callback.
     */
    private val scanOrderObserver =
        object : PayOrderStatusObserver() {
            override fun onSuccess(requestAttrs: Map<String, String>?, data: JSONObject?) {
                try {
                    val orderListStr = data?.optString("list") ?: return
                    val jsonArray = JSONArray(orderListStr)
                    val count = jsonArray.length()
                    for (i in 0 until count) {
                        val jsonObj = jsonArray.getJSONObject(i)
                        if (requestAttrs?.get("serials") != null && requestAttrs["serials"] == jsonObj.optString(
                                "out_trade_no")
                        ) {
                            val status = jsonObj.optInt("status")
                            if (status == 1 ||
                                    status == 2) {
                                recordPay(mCurrentPayType)
                            }

                            // Called once per matching entry, so several matching entries would
                            // complete the same call id more than once.
                            scanOrderCallbackRegistry.callSuccess(requestAttrs["call_id"]?.toLongOrNull(), status)
                            LLog.reportTraceDebugLog(tag, "scanOrderObserver status = $status")
                        } else {
                            LLog.re(tag, "scan orderId is not match")
                        }
                    }
                } catch (e: Exception) {
                    LLog.re("queryOrderStatusAsync", "exception = $e")
                    scanOrderCallbackRegistry.callError(
                        requestAttrs?.get("call_id")?.toLongOrNull(),
                        50000004,
                        "",
                        Unit
                    )
                }
            }

            override fun onFail(requestAttrs: Map<String, String>?, errCode: Int) {
                scanOrderCallbackRegistry.callError(requestAttrs?.get("call_id")?.toLongOrNull(), errCode, "", Unit)
            }
        }

    /**
     * Must stay after the scanOrderObserver declaration: Kotlin runs property initialisers and
     * init blocks in textual order, so the observer is built before it is added.
     */
    init {
        Observables.getInternal().addObserver(scanOrderObserver)
    }

    /**
     * The call id is captured by the listener closure rather than sent in the attributes, which is
     * why an empty map is passed.
     */
    private fun goScanCharge(callId: String, request: TppPaymentRequest) {
        try {
            HandlerFactory.get(PayPreScanHandler::class.java).preCreateScan(request,
                emptyMap(), object : PayPreScanListener() {
                    override fun onSuccess(requestAttrs: Map<String, String>?, data: JSONObject?) {
                        try {
                            if (data == null) {
                                onFail(requestAttrs, -1)
                                return
                            }
                            // When the reply has no "pay_type", mCurrentPayType becomes TYPE_NONE,
                            // and a later status reply records nothing.
                            val payType = requestAttrs?.get("pay_type")?.toInt()?.let {
                                PayType.parseValue(it)
                            }
                            mCurrentPayType = payType ?: PayType.TYPE_NONE
                            val serial = data.getString("serial")
                            val qrCode = data.getString("qr_code")
                            // expire_time is treated as seconds and turned into milliseconds; zero
                            // or negative means no expiry and yields -1.
                            val expireAt = if (data.getLong("expire_time") > 0) {
                                data.getLong("expire_time") * 1000
                            } else {
                                -1L
                            }
                            // ttl is the remaining milliseconds, floored at -1. Example: expireAt
                            // 60,000 ms after now gives 60000; already passed by 5,000 ms gives
                            // -5000, raised to -1; no expiry gives a large negative value, also
                            // -1.
                            val ttl = (expireAt - System.currentTimeMillis()).coerceAtLeast(-1)

                            LLog.reportTraceDebugLog(tag, "preScanObserver success, serial = $serial, qrCode = $qrCode, expireAt = $expireAt, ttl = $ttl")

                            scanCallbackRegistry.callSuccess(callId.toLongOrNull(), TppScanToPayOrder(qrCode, serial, ttl))
                        } catch (e: Exception) {
                            LLog.re(tag, "preScanObserver exception = $e")
                            scanCallbackRegistry.callError(callId.toLongOrNull(), 50000004, "", Unit)
                        }
                    }

                    override fun onFail(requestAttrs: Map<String, String>?, errCode: Int) {
                        // Maps 13039 to 50000001 and 13040 to 50000002, passing every other code
                        // unchanged; the direct-pay listener uses the same mapping.
                        val error = when (errCode) {
                            13039 -> {
                                50000001
                            }

                            13040 -> {
                                50000002
                            }

                            else -> {
                                errCode
                            }
                        }

                        scanCallbackRegistry.callError(callId.toLongOrNull(), error, "", Unit)
                        LLog.re(tag, "preScanObserver onFail = $errCode")
                    }
                }
            )
        } catch (e: Exception) {
            LLog.re(tag, "goScanCharge : $e")
        }
    }

    /**
     * When the account service or current user is missing, the let block is skipped and the
     * request's registry gets error -3.
     */
    private fun doApply(callId: String?, request: TppPaymentRequest?) {
        if (request == null || callId == null) {
            return
        }

        try {
            val service = ServiceManager.getInstance().get(AccountService::class.java)
            service?.getCurrentUser()?.let { user ->
                if (user.userInfo.isIdentified && !user.userInfo.isAbusePrevented && user.userInfo.ageLevel == 1) {
                    if (request.type == PayType.TYPE_WECHAT_SCAN || request.type == PayType.TYPE_ALI_SCAN) {
                        scanCallbackRegistry.callError(
                            callId.toLongOrNull(),
                            50000007,
                            "check_charge_limit_under_eight",
                            Unit
                        )
                    } else {
                        tppCallbackRegistry.callError(
                            callId.toLongOrNull(),
                            50000007,
                            "check_charge_limit_under_eight",
                            Unit
                        )
                    }
                    return
                }

                // 扫描支付
                if (request.type == PayType.TYPE_WECHAT_SCAN || request.type == PayType.TYPE_ALI_SCAN) {
                    goScanCharge(callId, request)
                    return
                }

                goCharge(callId, request, object : BasePayStrategy.PayListener {
                    override fun onSuccess(errCode: Int, info: MutableMap<String, String>?, strategy: BasePayStrategy?) {
                        LLog.d(tag, "thirdPayListener onSuccess")
                        // Records before completing the callback, so the Alipay flag is already
                        // set when the caller is notified.
                        recordPay(request.type)

                        tppCallbackRegistry.callSuccess(
                            info?.get("call_id")?.toLongOrNull(),
                            TppPayResult(request.value, request.type)
                        )
                    }

                    override fun onFail(errCode: Int, info: MutableMap<String, String>?, strategy: BasePayStrategy?) {
                        LLog.re(tag, "thirdPayListener onFail, errCode = $errCode")
                        val error = when (errCode) {
                            13039 -> {
                                50000001
                            }

                            13040 -> {
                                50000002
                            }

                            else -> {
                                errCode
                            }
                        }

                        tppCallbackRegistry.callError(
                            info?.get("call_id")?.toLongOrNull(),
                            error,
                            "",
                            Unit
                        )
                    }
                })
            } ?: if (request.type in scanTypes) {
                scanCallbackRegistry.callError(callId.toLongOrNull(), PayRequestHandler.ERR_NO_USER, "", Unit)
            } else {
                tppCallbackRegistry.callError(callId.toLongOrNull(), PayRequestHandler.ERR_NO_USER, "", Unit)
            }
        } catch (e: Exception) {
            LLog.re(tag, "doApply: $e")
        }
    }

    /**
     * Builds the strategy's init info from the request; keys are the strings the strategies read.
     */
    internal fun initPayInfo(request: TppPaymentRequest): HashMap<String, String> {
        val paramsMap = HashMap<String, String>()
        paramsMap["pay_type"] = request.type.payType.toString()
        paramsMap["pay_value"] = request.value.toString()
        paramsMap["pay_name"] = request.name
        paramsMap["pay_desc"] = request.desc
        paramsMap["pay_currency"] = request.currency
        paramsMap["context"] = request.ext
        paramsMap["notify_area"] = request.notifyArea
        // goods_id and open_goods_id receive the same value, and both are left out when goodsId is
        // empty.
        if (!TextUtils.isEmpty(request.goodsId)) {
            paramsMap["goods_id"] = request.goodsId
            paramsMap["open_goods_id"] = request.goodsId
        }
        return paramsMap
    }

    /**
     * Only the three Alipay types set the flag, and only when a user is signed in; the key is per
     * appUid, matching the one read in getAvailablePayTypes.
     */
    private fun recordPay(type: PayType) {
        if (type == PayType.TYPE_ALI || type == PayType.TYPE_ALI_SCAN || type == PayType.TYPE_ALI_ACL) {
            val service = ServiceManager.getInstance().get(AccountService::class.java)
            val user = service?.getCurrentUser()
            if (user != null) {
                SPUtil.put("ali_pay_user_${user.appUid}", true)
            }
        }
    }
}
