package com.galnotra.sdk.account.interfaces.account

import android.content.Context
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * 代表由供应商提供的一键登录认证服务。
 */
interface OneKeyLoginAuthService {
    /**
     * 初始化供应商。
     * @param context             上下文
     * @param secret              供应商密钥
     * @param callback            初始化结果回调
     * @return 初始化任务
     */
    fun init(context: Context, secret: String, callback: ResultCallback<Unit, Unit>): Task

    /**
     * 在超时时间内预先获取一键认证token。
     *
     * @param timeoutSec 超时时间（秒）
     * @param callback   结果回调，可为空
     */
    fun accelerate(timeoutSec: Int, callback: ResultCallback<Unit?, Unit>?)

    /**
     * SDK是否准备就绪。
     * 注意：这是同步方法。
     *
     * @return SDK是否准备就绪
     */
    val isAvailable: Boolean

    /**
     * 启动自定义登录授权页面。
     *
     * @param listener 登录结果监听器
     */
    fun launchAuthPage(listener: OneKeyAuthListener)

    /**
     * 获取供应商信息。
     *
     * @return 供应商信息
     */
    fun vendor(): Vendor

    /**
     * 当一键登录管理器需要时，提供外部客户界面的委托。
     */
    var uiDelegate: OneKeyLoginUIDelegate?

    /**
     * 关闭并释放所有资源。
     */
    fun close()

    /**
     * A fun interface, so a Kotlin lambda can be passed where a factory is expected.
     */
    fun interface Factory {
        // The result is nullable, so a vendor may have no service and callers must handle null.
        fun create(vendor: Vendor): OneKeyLoginAuthService?
    }
}
