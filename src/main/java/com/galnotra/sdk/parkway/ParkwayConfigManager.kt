/*
 * Supplies the parkway config pair for an environment id. It serves the locally cached copy when
 * the validator says no update is needed; otherwise it fetches from remote, validates the result
 * and caches the raw form. It also refreshes the config in the background while the app is in the
 * foreground. scheduleRemoteConfigPolling registers a process lifecycle observer once, which
 * starts a polling coroutine on ON_RESUME and cancels it on ON_PAUSE. remoteRequestTimeByEnvId
 * records the last remote request per env id; every fetch writes it and the polling loop reads it,
 * so an on-demand fetch also postpones the next poll.
 */
package com.galnotra.sdk.parkway

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.douyin.DouYinManager
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.runOnUiThread
import com.galnotra.sdk.core.bean.ParkWayInfo
import com.galnotra.sdk.core.bean.ReportJsonInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object ParkwayConfigManager {

    private const val TAG = "ParkwayConfigManager"

    private val localConfigManager = ParkwayLocalConfigManager()
    private val remoteConfigManager = ParkwayRemoteConfigManager()
    private val configValidator = ParkwayConfigValidator()

    /**
     * A concurrent map, because it is written from IO coroutines while the polling loop reads it.
     */
    private var remoteRequestTimeByEnvId: MutableMap<String, Long> = ConcurrentHashMap()

    fun shouldUpdateConfig(envId: String): Boolean {
        val localConfig = localConfigManager.getLocalConfig(envId)
        return configValidator.shouldUpdate(localConfig)
    }

    @Throws(GetParkwayConfigException::class)
    suspend fun getConfig(envId: String): ConfigPair<ParkWayInfo, ReportJsonInfo> {
        return withContext(Dispatchers.IO) {
            // While running in the cloud, the local cache is skipped and every call goes to
            // remote.
            if (!DouYinManager.isRunningCloud()) {
                // check local config
                val localConfig = localConfigManager.getLocalConfig(envId)
                if (localConfig != null) {
                    LLog.i(TAG, "[localConfig] ts=${localConfig.timestamp}, tag=${localConfig.tag}")
                }
                if (!configValidator.shouldUpdate(localConfig)) {
                    // The !! assumes shouldUpdate never returns false for a null config; otherwise
                    // this throws NullPointerException.
                    return@withContext localConfig!!
                }
            }
            // request remote config
            return@withContext requestRemoteThenCache(envId, "getConfig")
        }
    }

    @Throws(GetParkwayConfigException::class)
    internal suspend fun requestRemoteThenCache(
        envId: String,
        reason: String
    ): ConfigPair<ParkWayInfo, ReportJsonInfo> {
        LLog.i(TAG, "requestRemoteThenCache: $envId, reason: $reason")
        // Recorded before the request, so even a failed request pushes the next poll a full
        // interval away.
        remoteRequestTimeByEnvId[envId] = System.currentTimeMillis()
        val isForeign = SDKConfig.isForeign
        val isFarlight = SDKConfig.isFarlight
        val rawConfig = remoteConfigManager.getRawConfig(
            envId,
            isForeign,
            isFarlight
        )
        val typedConfig = rawConfig.toTyped()
        // An invalid config throws and is not cached, leaving the previous cache in place.
        if (!configValidator.validate(typedConfig)) {
            throw GetParkwayConfigException("10001001", "invalid config")
        }
        // Only validated configs reach the cache, and it keeps the raw form rather than the typed
        // one.
        localConfigManager.putRawCache(envId, rawConfig)
        return typedConfig!!
    }

    // 远程配置轮询
    private const val REMOTE_CONFIG_POLLING_INTERVAL_MS = 30 * 60 * 1000L
    private val remoteConfigPollingLock = Any()
    /**
     * SupervisorJob keeps a failing child from cancelling the scope, so polling can be restarted
     * after errors.
     */
    private val remoteConfigPollingScope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }
    private var remoteConfigPollingJob: Job? = null
    private val didAddProcessLifecycleObserver = AtomicBoolean(false)
    /**
     * Only registers the observer; polling begins on ON_RESUME, which is delivered at once if the
     * process is already resumed.
     */
    fun scheduleRemoteConfigPolling() {
        LLog.d(TAG, "scheduleRemoteConfigPolling")
        observeProcessLifecycle()
    }

    private fun startRemoteConfigPolling() {
        LLog.d(TAG, "startRemoteConfigPolling")
        // The lock makes check-and-launch atomic, so repeated resumes never run two loops.
        synchronized(remoteConfigPollingLock) {
            remoteConfigPollingJob?.also {
                if (it.isActive) {
                    LLog.d(TAG, "remoteConfigPollingJob is already running")
                    return
                } else {
                    it.cancel()
                }
            }
            remoteConfigPollingJob = remoteConfigPollingScope.launch {
                doRemoteConfigPolling()
            }
        }
    }

    /**
     * Runs until the job is cancelled. envId is reread each pass, so an environment change
     * switches which timestamp governs the wait.
     */
    internal suspend fun CoroutineScope.doRemoteConfigPolling() {
        while (isActive) {
            val envId = SDKConfig.envId
            val currentTime = System.currentTimeMillis()
            // 计算距离下次请求的剩余时间
            val lastRequestTime = remoteRequestTimeByEnvId[envId] ?: 0L
            // The interval is 1,800,000 ms. With the last request 10 minutes ago, this gives a
            // 1,200,000 ms wait. With no record, the last time is 0, the result is negative and
            // the request happens at once.
            val delayUntilNextRequest = REMOTE_CONFIG_POLLING_INTERVAL_MS - (currentTime - lastRequestTime)
            if (delayUntilNextRequest > 0L) {
                // 尚未达到下次请求时间
                LLog.d(TAG, "delayUntilNextRequest: $delayUntilNextRequest")
                delay(delayUntilNextRequest)
                // Rechecks after waking, since a getConfig fetch during the wait may have moved
                // the timestamp.
                continue
            }
            try {
                // 开始请求
                requestRemoteThenCache(envId, "polling")
            } catch (throwable: Throwable) {
                // Errors are only logged; the loop keeps polling.
                LLog.e(TAG, "remote config polling error", throwable)
            }
            // 延迟下次请求
            delay(REMOTE_CONFIG_POLLING_INTERVAL_MS)
        }
    }

    private fun stopRemoteConfigPolling() {
        LLog.d(TAG, "stopRemoteConfigPolling")
        synchronized(remoteConfigPollingLock) {
            remoteConfigPollingJob?.cancel()
            // Cleared so the next start launches a fresh job.
            remoteConfigPollingJob = null
        }
    }

    private fun observeProcessLifecycle() {
        if (didAddProcessLifecycleObserver.compareAndSet(false, true)) {
            // Lifecycle observers must be added on the main thread.
            runOnUiThread {
                ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    when(event) {
                        Lifecycle.Event.ON_RESUME -> {
                            LLog.i(TAG, "onAppForeground")
                            startRemoteConfigPolling()
                        }
                        Lifecycle.Event.ON_PAUSE -> {
                            LLog.i(TAG, "onAppBackground")
                            stopRemoteConfigPolling()
                        }
                        else -> {}
                    }
                })
            }
        }
    }
}
