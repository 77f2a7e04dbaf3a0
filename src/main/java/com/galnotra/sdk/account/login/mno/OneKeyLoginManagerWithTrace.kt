/*
 * Wraps a one-key login service so that each call is forwarded to the delegate while timing and
 * outcome metrics are reported. init reports only on its first call, timing the synchronous
 * delegate.init call and taking the status from isAvailable right after that call returns.
 * accelerate records a funnel start action before delegating, and a result action in the
 * delegate's callback before passing the result on. launchAuthPage times from launch until the
 * delegate's listener fires; the other members pass straight through.
 */
package com.galnotra.sdk.account.login.mno

import android.content.Context
import com.galnotra.sdk.account.interfaces.account.OneKeyAuthListener
import com.galnotra.sdk.account.interfaces.account.OneKeyLoginAuthService
import com.galnotra.sdk.account.interfaces.account.OneKeyLoginUIDelegate
import com.galnotra.sdk.account.interfaces.account.Vendor
import com.galnotra.sdk.base.report.FunnelTrace
import com.galnotra.sdk.base.report.MetricsReporter
import com.galnotra.sdk.base.report.setFailed
import com.galnotra.sdk.base.report.setSuccess
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A wrapper that traces the metrics of the OneKeyLoginManager with [MetricsReporter].
 */
internal class OneKeyLoginManagerWithTrace(
    private val delegate: OneKeyLoginAuthService,
    val reporter: MetricsReporter = MetricsReporter,
) : OneKeyLoginAuthService {

    /**
     * Guards the init trace so that only the first init call on this wrapper reports, even when
     * calls race across threads.
     */
    private val didInit = AtomicBoolean(false)

    override fun init(
        context: Context,
        secret: String,
        callback: ResultCallback<Unit, Unit>,
    ): Task {
        val startMillis = System.currentTimeMillis()
        // The report sits in finally, so it is sent even when delegate.init throws. The measured
        // time covers only the call itself, not any completion delivered later through callback.
        try {
            return delegate.init(context, secret, callback)
        } finally {
            // Status is read from isAvailable as soon as init returns, so an init that completes
            // asynchronously can be reported as fail.
            if (didInit.compareAndSet(false, true)) {
                val elapsedMillis = System.currentTimeMillis() - startMillis
                reporter.newTrace("one_key_login_init")
                    .putMetric("duration", elapsedMillis)
                    .putAttribute("vendor", vendor().vendorName)
                    .putAttribute(
                        "status",
                        if (!isAvailable) "fail" else "success",
                    )
                    .report()
            }
        }
    }

    override fun accelerate(timeoutSec: Int, callback: ResultCallback<Unit?, Unit>?) {
        val vendorName = vendor().vendorName
        FunnelTrace.newAction("pregetphone_funnel", "start_preget_phone_num").apply {
            putAttribute<String>("vendor", vendorName)
        }.report()

        // The result action is reported before the caller's callback runs, and it is reported even
        // when the caller passed no callback.
        delegate.accelerate(timeoutSec) { result: CallResult<Unit?, Unit> ->
            val status =
                FunnelTrace.newAction("pregetphone_funnel", "preget_phone_num_result")

            if (result.isSuccess) {
                status.setSuccess()
            } else {
                status.setFailed()
            }

            status.report()

            callback?.onComplete(result)
        }
    }

    override fun launchAuthPage(listener: OneKeyAuthListener) {
        // Example: if the listener fires 1500 ms after launch, a duration of 1500 is reported with
        // the result's status before the caller's listener is called.
        val startMillis = System.currentTimeMillis()
        delegate.launchAuthPage(object : OneKeyAuthListener {
            override fun onComplete(result: CallResult<String, Unit>) {
                val elapsedMillis = System.currentTimeMillis() - startMillis
                reporter.newTrace("one_key_login_auth")
                    .putMetric("duration", elapsedMillis)
                    .putAttribute("vendor", vendor().vendorName)
                    .putAttribute("status", if (result.isSuccess) "success" else "fail")
                    .report()
                listener.onComplete(result)
            }
        })
    }

    override fun close() {
        delegate.close()
    }

    /**
     * uiDelegate, isAvailable and vendor read from and write to the wrapped service directly; the
     * wrapper keeps no state of its own for them.
     */
    override var uiDelegate: OneKeyLoginUIDelegate?
        get() = delegate.uiDelegate
        set(value) {
            delegate.uiDelegate = value
        }

    override val isAvailable: Boolean
        get() = delegate.isAvailable

    override fun vendor(): Vendor {
        return delegate.vendor()
    }
}
