package com.galnotra.sdk.base.report

import android.app.Activity
import com.galnotra.sdk.common.constant.ReporterConstants
import com.galnotra.sdk.common.util.LLog
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Starts the valid reporters and runs the report tasks. Tasks sent before the reporters are
 * started wait in a queue; once every valid reporter has had onCreate (or the timeout has run
 * out, whichever comes first) they run in the order sent, on one worker thread.
 */
object ReportStrategy {
    private const val TAG = "ReportStrategy"
    private const val INIT_TIMEOUT_MS = 10_000L

    private val worker = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "lilith-report").apply { isDaemon = true }
    }
    private val initExecutor = Executors.newSingleThreadExecutor { r ->
        Thread(r, "lilith-report-init").apply { isDaemon = true }
    }
    private val pending = ArrayList<ReportFunction>()

    @Volatile
    private var ready = false

    /** Runs onCreate of each type that ReporterCenter.isReporterValid accepts, then flushes the queue. */
    fun initReportersWithTimeout(center: ReporterCenter) {
        worker.schedule({ markReady() }, INIT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        initExecutor.execute {
            for (type in ReporterConstants.REPORTER_START until ReporterConstants.REPORTER_END) {
                try {
                    if (!ReporterCenter.isReporterValid(type)) {
                        continue
                    }
                    val reporter = center.getComponent(type)
                    if (reporter != null && !reporter.isCreated) {
                        reporter.performCreate()
                        LLog.d(TAG, "reporter $type created: ${reporter.javaClass.simpleName}")
                    }
                } catch (e: Throwable) {
                    LLog.e(TAG, "create reporter $type failed", e)
                }
            }
            markReady()
        }
    }

    fun send(function: ReportFunction) {
        synchronized(this) {
            if (!ready) {
                pending.add(function)
                return
            }
        }
        worker.execute { run(function) }
    }

    /** Starts AppsFlyer once the reporters are started, if type 3 is valid. */
    fun startAppsFlyer(activity: Activity?, center: ReporterCenter) {
        val ref = WeakReference(activity)
        send {
            val a = ref.get()
            if (a != null && ReporterCenter.isReporterValid(ReporterConstants.APPS_FLYER_REPORTER)) {
                center.startAppsFlyer(a)
            }
        }
    }

    private fun markReady() {
        synchronized(this) {
            if (ready) {
                return
            }
            ready = true
            for (function in pending) {
                worker.execute { run(function) }
            }
            pending.clear()
        }
    }

    private fun run(function: ReportFunction) {
        try {
            function.invoke()
        } catch (e: Throwable) {
            LLog.e(TAG, "report task failed", e)
        }
    }
}
