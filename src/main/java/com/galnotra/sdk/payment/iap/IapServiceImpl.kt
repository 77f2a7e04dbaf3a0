/*
 * Implements the purchase contract as a singleton that hands preset-data calls to a
 * PresetDataServiceImpl. It forwards store work to component 0 of ManagerCenter, either by named
 * invoke calls or, for purchases, through a Google pay strategy from PayDependencyManager. Query
 * and purchase wrap the caller's callback with onMainThread inside a ValueHolderTask and return
 * that task at once. Later results, success or error, are delivered through task.value rather than
 * the raw callback. Invalid arguments end a call early with an error code instead of throwing, and
 * most other failures are caught and logged.
 */
package com.galnotra.sdk.payment.iap

import android.app.Activity
import android.os.Bundle
import com.galnotra.sdk.SDKRemoteCallback
import com.galnotra.sdk.base.manager.ManagerCenter
import com.galnotra.sdk.base.manager.ThreadManager
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder
import com.galnotra.sdk.base.strategy.pay.google.model.SubscriptionCombineItem
import com.galnotra.sdk.base.strategy.pay.google.model.SubscriptionGoods
import com.galnotra.sdk.common.constant.PayType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.core.async.ValueHolderTask
import com.galnotra.sdk.core.async.onMainThread
import com.galnotra.sdk.payment.dependency.PayDependencyManager
import com.galnotra.sdk.payment.prsetdata.PresetDataService
import com.galnotra.sdk.payment.prsetdata.PresetDataServiceImpl

object IapServiceImpl : IapService,
    PresetDataService by PresetDataServiceImpl() {
    private val TAG = IapServiceImpl::class.java.simpleName
    /**
     * Passes the callback, wrapped by onMainThread, straight to the component's getBillingConfig
     * call, so the country code or the error comes from that component.
     */
    override fun getStoreCountryCode(callback: ResultCallback<String, String>) {
        val comp = ManagerCenter.getInstance()
            .getComponent(ManagerCenter.MANAGER_GOOGLE_PAY)
        comp.invoke("getBillingConfig", callback.onMainThread())
    }

    override fun queryProductDetailsAsync(
        productType: IapProductType?,
        productIds: List<String>?,
        callback: ResultCallback<List<IapProductDetail>, Unit>?,
    ): Task {
        // The task is returned on every path, including the early-error ones, so the caller gets a
        // handle even when no query is started.
        val task = ValueHolderTask(callback?.onMainThread())
        // All three arguments are required. If any is null, the call ends with code 60000003,
        // which is sent to the callback directly when the callback is present.
        if (productType == null || productIds == null || callback == null) {
            LLog.re(TAG, "queryProductDetailsAsync params is null")
            callback?.onComplete(CallResult.Error(60000003, "",Unit))
            return task
        }
        // At most 20 product ids per query
        if (productIds.size > 20) {
            // For example, 21 ids fail here with 60000001 before any thread switch or store call,
            // while 20 or fewer pass.
            task.value?.onComplete(CallResult.Error(60000001, "",Unit))
            return task
        }
        // Maps the enum to the type string passed to the queryItems call; the when covers both
        // product types, so no else branch is needed.
        val type: String = when (productType) {
            IapProductType.INAPP -> "inapp"
            IapProductType.SUBS -> "subs"
        }
        LLog.re(TAG, "queryProductDetailsAsync, type = ${type}, productId = $productIds")
        // The store query runs on the sub-thread handler, so this method returns before any
        // result, and the completion happens later from the component's callback.
        ThreadManager.getInstance().getSubThreadHandler().post {
            val component = ManagerCenter.getInstance()
                .getComponent(ManagerCenter.MANAGER_GOOGLE_PAY)
            component.invoke(
                "queryItems",
                type,
                productIds.toTypedArray(),
                object : SDKRemoteCallback() {
                    // On success, the bundle's google_orders list is converted according to the
                    // requested product type. On failure, the component's errCode is passed on
                    // unchanged with an empty message.
                    override fun onCallback(isSuccess: Boolean, errCode: Int, bundle: Bundle?) {
                        if (isSuccess) {
                            try {
                                val googleOrders = mutableListOf<GoogleOrder>()
                                val sdkProducts: MutableList<IapProductDetail> = mutableListOf()
                                when (productType) {
                                    IapProductType.INAPP -> {
                                        // A missing bundle, or a value that is not a List, yields
                                        // null through the safe cast, which leaves the result
                                        // empty instead of failing.
                                        val list =
                                            bundle?.getSerializable("google_orders") as? List<GoogleOrder>
                                        if (list != null) {
                                            // Only orders carrying disposableGoods are kept, since
                                            // the price and currency sign for one-time products
                                            // are read from it.
                                            googleOrders.addAll(list.filter {
                                                it.disposableGoods != null
                                            }.toMutableList())
                                        }
                                        for (googleOrder in googleOrders) {
                                            LLog.d(
                                                TAG,
                                                "productId = ${googleOrder.productId}, name = ${googleOrder.name}, title = ${googleOrder.title}, desc = ${googleOrder.description}, price = ${googleOrder.disposableGoods?.formattedPrice}, symbol = ${googleOrder.disposableGoods?.sdkConvertCurrencyCodeWithSymbol}, type = ${googleOrder.productType}"
                                            )
                                            sdkProducts.add(
                                                IapProductDetail(
                                                    productId = googleOrder.productId,
                                                    productType = productType,
                                                    title = googleOrder.title,
                                                    productName = googleOrder.name,
                                                    description = googleOrder.description,
                                                    productPrice = googleOrder.disposableGoods?.formattedPrice,
                                                    productPriceSign = googleOrder.disposableGoods?.sdkConvertCurrencyCodeWithSymbol
                                                )
                                            )
                                        }
                                    }
                                    // Subscriptions are flattened two levels: every order's
                                    // subscriptionGoods, then every goods' combineItems. Each
                                    // combine item becomes one product detail.
                                    IapProductType.SUBS -> {
                                        val list =
                                            bundle?.getSerializable("google_orders") as? List<GoogleOrder>
                                        val subscriptionGoods = mutableListOf<SubscriptionGoods>()
                                        if (list != null) {
                                            for (googleOrder in list) {
                                                subscriptionGoods.addAll(googleOrder.subscriptionGoods)
                                            }
                                        }
                                        val subscriptionCombineItems =
                                            mutableListOf<SubscriptionCombineItem>().apply {
                                                for (goods in subscriptionGoods) {
                                                    addAll(goods.combineItems)
                                                }
                                            }
                                        for (item in subscriptionCombineItems) {
                                            LLog.e(
                                                TAG,
                                                "productId = ${item.productId}, name = ${item.billingItemName}, price = ${item.priceAmountMicros}, symbol = ${item.sdkConvertCurrencyCodeWithSymbol}"
                                            )
                                            // Title and description are empty for subscriptions.
                                            // productPrice is the raw micro-unit amount as text,
                                            // for example 4990000 rather than a formatted price.
                                            sdkProducts.add(
                                                IapProductDetail(
                                                    productId = item.productId,
                                                    productType = productType,
                                                    title = "",
                                                    productName = item.billingItemName,
                                                    description = "",
                                                    productPrice = item.priceAmountMicros.toString(),
                                                    productPriceSign = item.sdkConvertCurrencyCodeWithSymbol
                                                )
                                            )
                                        }

                                    }
                                }
                                // An empty list is still reported as success, for example when the
                                // bundle held no usable orders.
                                task.value?.onComplete(CallResult.Success(sdkProducts))
                            } catch (e: Exception) {
                                LLog.re(TAG, "queryProductDetailsAsync onCallback success exception, ${e}")
                            }
                        } else {
                            task.value?.onComplete(CallResult.Error(errCode, "",Unit))
                        }
                    }
                })
        }
        return task
    }

    override fun launchPurchaseFlowAsync(
        activity: Activity?,
        request: IapPurchaseRequest?,
        callback: ResultCallback<IapPayResult, Unit>?,
    ): Task {
        // Follows the same task and argument pattern as the query: a null activity, request or
        // callback ends the call with 60000003, and the task is returned without starting a
        // purchase.
        val task = ValueHolderTask(callback?.onMainThread())
        if (activity == null || request == null || callback == null) {
            LLog.re(TAG, "queryProductDetailsAsync params is null")
            callback?.onComplete(CallResult.Error(60000003, "",Unit))
            return task
        }
        // skuItemType 1 stands for in-app and 2 for subscriptions. It is given to the strategy and
        // is also used below to choose the pay_item_type string.
        val skuItemType: Int = when (request.productType) {
            IapProductType.INAPP -> 1
            IapProductType.SUBS -> 2
        }
        // This listener is the only path by which the purchase result reaches the task, and each
        // branch guards its own work with try/catch.
        val payListener: BasePayStrategy.PayListener = object : BasePayStrategy.PayListener {
            override fun onSuccess(
                errCode: Int,
                info: Map<String, String>?,
                strategy: BasePayStrategy?,
            ) {
                LLog.d(TAG, "Google Pay onSuccess")
                try {
                    // Reads the result from the strategy's info map; a missing pay_item_id becomes
                    // an empty product id.
                    val productId = info?.get("pay_item_id") ?: ""
                    var quantity = 1
                    var price = 0
                    // Both numbers are parsed before price is assigned, so any parse failure
                    // leaves the defaults. For example, pay_value "499" with pay_item_quantity "x"
                    // still reports price 0 and quantity 1. An empty pay_value gives 0 and an
                    // empty quantity gives 1.
                    try {
                        val parsedPrice = (info?.get("pay_value") ?: "").run {
                            if (!isEmpty()) {
                                toInt()
                            } else {
                                0
                            }
                        }
                        quantity = (info?.get("pay_item_quantity") ?: "").run {
                            if (!isEmpty()) {
                                toInt()
                            } else {
                                1
                            }
                        }
                        price = parsedPrice
                    } catch (e: Exception) {
                        LLog.e(TAG, "exception: $e")
                    }
                    task.value?.onComplete(
                        CallResult.Success(
                            IapPayResult(
                                productId = productId,
                                price = price,
                                quantity = quantity
                            )
                        )
                    )
                } catch (e: Exception) {
                    LLog.e(TAG, "exception = $e")
                }
            }

            override fun onFail(
                errCode: Int,
                info: Map<String, String>?,
                strategy: BasePayStrategy?,
            ) {
                try {
                    LLog.re(TAG, "Google Pay onFail, errCode = $errCode")
                    // The strategy's errCode is forwarded as the error code with an empty message.
                    task.value?.onComplete(CallResult.Error(errCode, "", Unit))
                } catch (e: Exception) {
                    LLog.e(TAG, "exception = $e")
                }
            }
        }
        try {
            LLog.reportTraceDebugLog(
                TAG,
                "productId = ${request.productId}, ext = ${request.ext}, notify = ${request.notifyArea}"
            )
            // Builds the init map the strategy reads: the item type string, the product id, the
            // caller's ext under the key context, and notify_area.
            val map = HashMap<String, String>()
            when (skuItemType) {
                1 -> {
                    map["pay_item_type"] = "inapp"
                }
                2 -> {
                    map["pay_item_type"] = "subs"
                }
            }
            map["pay_item_id"] = request.productId
            map["context"] = request.ext
            map["notify_area"] = request.notifyArea
            // The strategy is requested for the Google pay type and bound to this listener; if
            // none is returned, the task fails with 60000002.
            val basePayStrategy =
                PayDependencyManager.getInstance().getPayStrategy(activity, PayType.TYPE_GOOGLE, payListener)
            if (basePayStrategy != null) {
                // Type and init info are set before pay() so that the purchase starts with this
                // request's item and context.
                basePayStrategy.setSkuItemType(skuItemType)
                basePayStrategy.setInitInfo(map)
                basePayStrategy.pay()
            } else {
                task.value?.onComplete(CallResult.Error(60000002, "", Unit))
            }
        } catch (e: Exception) {
            LLog.e(TAG, "exception = $e")
        }
        // Returned immediately; the purchase outcome arrives later through payListener.
        return task
    }

    /**
     * Asks component 0 to run resetWorker and gives no result back. A null component is skipped,
     * and exceptions are only logged.
     */
    override fun syncPurchasesAsync() {
        try {
            val comp = ManagerCenter.getInstance()
                .getComponent(ManagerCenter.MANAGER_GOOGLE_PAY)
            comp?.invoke("resetWorker")
        } catch (e: Exception) {
            LLog.e(TAG, "exception = $e")
        }
    }

    override fun consumeGoods(productIds: List<String>?, exts: List<String>?) {
        try {
            // Nothing is consumed if either list is null or empty. Otherwise, both lists go to
            // consumePurchased as two arrays in their original order.
            if (productIds.isNullOrEmpty() || exts.isNullOrEmpty()) {
                return
            }
            LLog.reportTraceDebugLog(
                TAG,
                "productIds = $productIds, exts = $exts"
            )
            val comp = ManagerCenter.getInstance()
                .getComponent(ManagerCenter.MANAGER_GOOGLE_PAY)
            comp?.invoke("consumePurchased", productIds.toTypedArray(), exts.toTypedArray())
        } catch (e: Exception) {
            LLog.e(TAG, "exception = $e")
        }
    }
}
