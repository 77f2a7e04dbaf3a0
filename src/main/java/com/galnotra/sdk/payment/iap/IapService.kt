/*
 * Defines the store purchase contract a game uses: it looks up products and the store region,
 * starts purchases, and, after granting goods, tells the SDK to consume them. Pending data can
 * also be forced to sync. Asynchronous calls answer through a ResultCallback, and query and
 * purchase also hand back a Task.
 */
package com.galnotra.sdk.payment.iap

import android.app.Activity
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.payment.prsetdata.PresetDataService

interface IapService : PresetDataService {

    /**
     * 返回该用户对应的 Store 账号所在的国家地区代码
     */
    fun getStoreCountryCode(callback: ResultCallback<String, String>)

    /**
     * 接入方查询接口商品信息，可由游戏方选择查询的商品类型，以及查询的商品 ID
     */
    fun queryProductDetailsAsync(
        productType: IapProductType?,
        productIds: List<String>?,
        callback: ResultCallback<List<IapProductDetail>, Unit>?,
    ): Task

    /**
     * 接入方调起支付，传入需支付的productId，以及透传参数
     */
    fun launchPurchaseFlowAsync(
        activity: Activity?,
        request: IapPurchaseRequest?,
        callback: ResultCallback<IapPayResult, Unit>?,
    ): Task

    /**
     * 强制同步所有待同步数据
     */
    fun syncPurchasesAsync()

    /**
     * 接入方发货成功后，通知 SDK 消耗对应商品
     */
    fun consumeGoods(productIds: List<String>?, exts: List<String>?)
}
