/*
 * Forwards server error codes to a region-specific WidgetUtils class, choosing the abroad or
 * domestic one at runtime from SDKConfig.isForeign and calling it by reflection. Each error
 * overload looks up a static handleCommonError method, then posts the call to the main looper,
 * always passing true as the boolean argument. A null context makes a call do nothing. A missing
 * class or method is caught and printed.
 */
package com.galnotra.sdk.common.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.error.IComplexError
import kotlin.ReplaceWith

/**
 * Description：内部widget相关的逻辑
 */
object CommonWidgetUtils {

    /**
     * 根据服务器错误码进行处理
     * @param context 上下文
     * @param errCode 错误码
     */
    @JvmStatic
    fun handleCommonError(context: Context?, errCode: Int) {
        // Passes an empty message, not null.
        handleCommonError(context, errCode,"")
    }

    @JvmStatic
    fun handleCommonError(context: Context?, errCode: Int, errMsg: String?) {
        // Returns before any reflection, so a null context never reaches the region class.
        context ?: return
        try {
            val widgetUtilsClazz = if (SDKConfig.isForeign) {
                Class.forName("com.galnotra.sdk.abroad.utils.WidgetUtils")
            } else {
                Class.forName("com.galnotra.sdk.domestic.utils.WidgetUtils")
            }
            // The parameter types must match exactly (Context, int, String, boolean), or getMethod
            // throws and the catch below only prints it.
            val method = widgetUtilsClazz.getMethod("handleCommonError", Context::class.java, Int::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType)
            // The call runs later on the main thread, so this method returns before the error is
            // handled. The null receiver works because the target is static.
            Handler(Looper.getMainLooper()).post {
                method.invoke(null, context, errCode, errMsg, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun handleCommonError(context: Context?, errCode: Int, errMsg: String?, complexError: IComplexError?) {
        context ?: return
        try {
            val widgetUtilsClazz = if (SDKConfig.isForeign) {
                Class.forName("com.galnotra.sdk.abroad.utils.WidgetUtils")
            } else {
                Class.forName("com.galnotra.sdk.domestic.utils.WidgetUtils")
            }
            // This lookup needs the five-parameter variant, which adds IComplexError after the
            // boolean.
            val method = widgetUtilsClazz.getMethod("handleCommonError", Context::class.java, Int::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType, IComplexError::class.java)
            Handler(Looper.getMainLooper()).post {
                method.invoke(null, context, errCode, errMsg, true, complexError)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun handleCommonError(context: Context?, errCode: Int, complexError: IComplexError?) {
        // Passes a null message, unlike the two-argument overload, which passes an empty one.
        handleCommonError(context, errCode, null, complexError)
    }

    @Deprecated("Use ViewUtils.getLocalStringResource(context, isForeign, abroadName, domesticName)",
        ReplaceWith("ViewUtils.getLocalStringResource(context, isForeign, abroadName, domesticName)"))
    @JvmStatic
    fun getLocalStringResource(context: Context?, isForeign: Boolean, abroadName: String?, domesticName: String?): String? {
        return ViewUtils.getLocalStringResource(context, isForeign, abroadName, domesticName)
    }

    /**
     * 用于显示单个 toast taost由msg 还有 错误码组成, 如字符串返回“网络不可用(600010)
     * @param msg 服务器错误描述
     * @param errCode 错误码
     */
    @JvmStatic
    fun jointMsgAndCode(msg: String, errCode: Int): String {
        // For example, "Timeout" and 500 give "Timeout(500)".
        return msg + "(" + errCode + ")"
    }
}
