/*
 * Adapts the ChuangLan one-key login SDK to OneKeyLoginAuthService. init records whether the SDK
 * came up, isAvailable reports that flag, accelerate fetches phone info ahead of time, and
 * launchAuthPage turns the login result into a token or an error. Each SDK answer becomes a
 * CallResult by comparing its code with INIT_OK or AUTH_OK. Errors keep the SDK's own code and
 * message.
 */
package com.galnotra.sdk.base.strategy.login.shanyan

import android.content.Context
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.galnotra.sdk.account.interfaces.account.OneKeyAuthListener
import com.galnotra.sdk.account.interfaces.account.OneKeyLoginAuthService
import com.galnotra.sdk.account.interfaces.account.OneKeyLoginUIDelegate
import com.galnotra.sdk.account.interfaces.account.Vendor
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.EmptyTask
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import org.json.JSONObject

/**
 * ChuangLan (ShanYan) one-key login; created by class name from MnoLoginManager.Provider.
 * The secret is the ChuangLan app id from the config.
 */
class ShanyanOneKeyLoginAuthService : OneKeyLoginAuthService {
    /**
     * Written in the SDK's init callback and read through isAvailable, possibly on another thread;
     * volatile makes the write visible there. It stays false until init reports INIT_OK.
     */
    @Volatile
    private var initialised = false

    override var uiDelegate: OneKeyLoginUIDelegate? = null

    override fun init(context: Context, secret: String, callback: ResultCallback<Unit, Unit>): Task {
        OneKeyLoginManager.getInstance().init(context, secret) { code, result ->
            initialised = code == INIT_OK
            callback.onComplete(if (initialised) CallResult.Value(Unit) else CallResult.Error(code, result, Unit))
        }
        return EmptyTask
    }

    override fun accelerate(timeoutSec: Int, callback: ResultCallback<Unit?, Unit>?) {
        // The phone-info fetch counts as successful on the same INIT_OK code that init uses, and
        // the callback may be null.
        OneKeyLoginManager.getInstance().getPhoneInfo { code, result ->
            callback?.onComplete(if (code == INIT_OK) CallResult.Value(Unit) else CallResult.Error(code, result, Unit))
        }
    }

    override val isAvailable: Boolean
        get() = initialised

    override fun launchAuthPage(listener: OneKeyAuthListener) {
        // The first listener reports only a failure to open the page. The second parses "token"
        // from the JSON result, and a result without a token is still an error even when the code
        // is AUTH_OK.
        OneKeyLoginManager.getInstance().openLoginAuth(true, { code, result ->
            if (code != AUTH_OK) listener.onComplete(CallResult.Error(code, result, Unit))
        }) { code, result ->
            val token = if (code == AUTH_OK) JSONObject(result).optString("token") else ""
            listener.onComplete(
                if (token.isNotEmpty()) CallResult.Value(token) else CallResult.Error(code, result, Unit)
            )
        }
    }

    override fun vendor(): Vendor = Vendor.CHUANG_LAN

    override fun close() {
        OneKeyLoginManager.getInstance().finishAuthActivity()
    }

    private companion object {
        const val INIT_OK = 1022
        const val AUTH_OK = 1000
    }
}
