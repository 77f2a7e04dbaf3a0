/*
 * Initialises the SDK for a parkway environment. It fetches that environment's config on an IO
 * scope and applies it to SDKRuntime. It then either reports success at once or first shows the
 * user agreement on the main thread and, if a channel flag is set, runs a channel init. Failures
 * end in onInitFail, which passes an error code to the game's parkInitCallback on the UI thread. A
 * declined agreement ends with no callback.
 */
package com.galnotra.sdk.base.strategy

import android.app.Activity
import com.galnotra.sdk.InitializeFunnel
import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.account.login.mno.MnoLoginManager
import com.galnotra.sdk.base.SDKRuntime
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.douyin.DouYinManager
import com.galnotra.sdk.base.vip.LilithVip
import com.galnotra.sdk.common.util.AppUtils
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.runOnUiThread
import com.galnotra.sdk.compliance.useragreement.ProtocolUI
import com.galnotra.sdk.compliance.useragreement.UserAgreementStatus
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.core.bean.ParkWayInfo
import com.galnotra.sdk.core.bean.ReportJsonInfo
import com.galnotra.sdk.parkway.ConfigPair
import com.galnotra.sdk.parkway.GetParkwayConfigException
import com.galnotra.sdk.parkway.ParkwayConfigManager
import com.galnotra.sdk.presetdata.PresetDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object InitManager {

    private const val TAG = "InitManager"

    /**
     * SupervisorJob keeps one failed launch from cancelling later init calls on this scope.
     */
    private val initScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun initParkWayConfigInfo(activity: Activity?, parkWayEnvId: String): Job {
        return initScope.launch {
            LLog.d(TAG, "initParkWay: $parkWayEnvId ${System.currentTimeMillis()}")
            InitializeFunnel.callInitialize(
                if (ParkwayConfigManager.shouldUpdateConfig(parkWayEnvId)) 1 else 2
            )

            val configPair: ConfigPair<ParkWayInfo, ReportJsonInfo> = try {
                ParkwayConfigManager.getConfig(parkWayEnvId)
            } catch (e: GetParkwayConfigException) {
                LLog.e(TAG, "get parkway config fail", e)
                onInitFail(e.errCode)
                return@launch
            } catch (e: Throwable) {
                LLog.e(TAG, "get parkway config fail", e)
                onInitFail("-1")
                return@launch
            }

            // Polling is scheduled only after a successful first fetch.
            ParkwayConfigManager.scheduleRemoteConfigPolling()

            val parkWayInfo: ParkWayInfo = configPair.parkwayConfig
            val reportJsonInfo: ReportJsonInfo = configPair.reportConfig

            val instance = SDKRuntime.getInstance()
            PresetDataManager.notifyInitFinish()
            LilithVip.init()
            instance.initParkWaySwitch(instance.writableConfigInfo, parkWayInfo)
            instance.initConfigInfo(instance.configParmsInfo, parkWayInfo)
            instance.initReportJsonInfo(instance.configParmsInfo, reportJsonInfo)
            instance.initDependencies(instance.isForeign())
            AppUtils.showDebugInfo(instance.applicationContext)
            // Builds without UI skip the agreement and the channel init and succeed straight away.
            if (LilithSDK.getInstance().isWithoutUIVersion()) {
                onInitSuccess()
            } else {
                showProtocolIfNeeded(activity)
            }
        }
    }

    private fun showProtocolIfNeeded(activity: Activity?): Job {
        // The agreement UI needs the main thread, so this work leaves the IO scope for a new
        // MainScope.
        return MainScope().launch {
            val protocolStatus: UserAgreementStatus = try {
                ProtocolUI.showProtocolIfNeeded(SDKRuntime.getInstance().applicationContext)
            } catch (e: Exception) {
                handleShowProtocolError(e)
                return@launch
            }

            // A declined agreement ends init without calling initSuccess or initFail.
            if (!protocolStatus.isAccepted()) {
                return@launch
            }

            LLog.setSLSLogLevel(SDKConfig.configParams.slsLogLevel)
            if (SDKRuntime.getInstance().configParmsInfo.isDouYinChannelAvailable()) {
                // The channel init needs an Activity; without one, init fails with a fixed code.
                if (activity != null) {
                    DouYinManager.douYinInit(activity) { result, code, msg ->
                        if (result) {
                            onInitSuccess()
                        } else {
                            val errorCode = code.toString()
                            onInitFail(errorCode)
                        }
                    }
                } else {
                    onInitFail("10001002")
                }
            } else {
                onInitSuccess()
            }
        }
    }

    private fun handleShowProtocolError(e: Exception) {
        LLog.e(TAG, "showProtocol error", e)
        // A GeneralException passes its errCode, while any other exception reports "-1".
        val errorCode = if (e is GeneralException) e.errCode else -1
        onInitFail(errorCode.toString())
    }

    private fun onInitSuccess() {
        LLog.d(TAG, "onParkwayInitSuccess")
        val context = SDKRuntime.getInstance().applicationContext
        // The game hears of the success on the UI thread, like initFail below.
        runOnUiThread {
            LilithSDK.getInstance().parkInitCallback?.initSuccess()
        }
        // Once the game is told of success, a main-scope coroutine initialises MnoLoginManager and
        // then calls accelerate, in that order.
        MainScope().launch {
            launch {
                MnoLoginManager.getInstance().init(context)
                MnoLoginManager.getInstance().accelerate()
            }
        }
    }

    private fun onInitFail(errorCode: String?) {
        LLog.d(TAG, "onParkwayInitFail: $errorCode")

        runOnUiThread {
            // A null errorCode reaches the callback as an empty string.
            LilithSDK.getInstance().parkInitCallback?.initFail(errorCode.orEmpty())
        }
    }
}
