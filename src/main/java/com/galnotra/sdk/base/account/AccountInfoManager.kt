/*
 * Fetches a user's account details from the SDK host over HTTP and reports the outcome through an
 * AccountInfoCallback. The request is a form POST of app id, the auto-login user's uid and token,
 * and the search type, sent asynchronously on a lazily built OkHttp client. When a response
 * arrives, its body is parsed into a JsonResponse, the proto result listeners are notified with
 * the same params, and on errCode 0 the data is mapped to AccountInfo with Gson.
 */
package com.galnotra.sdk.base.account

import com.google.gson.Gson
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.handler.BaseProtoHandler
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.base.network.JsonResponse
import com.galnotra.sdk.common.util.LLog
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal object AccountInfoManager {
    private const val TAG = "AccountInfoManager"

    /**
     * Built on first use, then shared by every later request.
     */
    private val okHttpClient: OkHttpClient by lazy { HttpUrlManger.createOkHttpClient() }

    /**
     * Reported as the error code on network failure and on any exception while handling a 2xx
     * response.
     */
    private const val USER_ERROR = 90000001
    private const val USER_DETAIL = "/v2/api/sdk/account/user"

    fun getAccountInfo(
        autoLoginUser: AutoLoginUser,
        type: AccountSearchType,
        callback: AccountInfoCallback
    ) {
        val accountInfoUrl =
            HttpUrl.get(SDKConfig.configParams.sdkHostList[0])
                .resolve(USER_DETAIL)
                .toString()
        // Form fields follow this map's insertion order, and the same map is handed to the proto
        // listeners.
        val params = mapOf(
            "app_id" to SDKConfig.configParams.appId,
            "app_uid" to autoLoginUser.appUid.toString(),
            "app_token" to autoLoginUser.appToken,
            "type" to type.type
        )
        val formBody = FormBody.Builder().addAll(params).build()
        val request = Request.Builder()
            .url(accountInfoUrl)
            .post(formBody)
            .build()
        // OkHttp runs both callbacks on its own worker thread, so callback.onResult is not called
        // on the main thread.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LLog.e(TAG, "getAccountInfo onFailure $e")
                callback.onResult(false, USER_ERROR, null)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    try {
                        val jsonResponse =
                            JsonResponse.parseData(USER_DETAIL, response.body()?.string())
                        // The listeners hear every parsed response, successful or not, before the
                        // caller's callback runs.
                        BaseProtoHandler.callProtoResultListeners(params, jsonResponse)
                        if (jsonResponse.errCode == 0) {
                            // A null data field throws here and ends in the catch below, reported
                            // as USER_ERROR.
                            check(jsonResponse.data != null) { "accountInfo jsonResponse data is null" }
                            val accountInfo: AccountInfo = Gson().fromJson(
                                jsonResponse.data.toString(),
                                AccountInfo::class.java
                            )
                            LLog.d(TAG, "accountInfo = $accountInfo")
                            callback.onResult(true, 0, accountInfo)
                        } else {
                            callback.onResult(false, jsonResponse.errCode, null)
                        }
                    } catch (e: Exception) {
                        LLog.re(TAG, "accountInfo exception $e")
                        callback.onResult(false, USER_ERROR, null)
                    }
                } else {
                    // The raw HTTP status, such as 404, becomes the error code, so callers can
                    // receive HTTP statuses, server errCodes or USER_ERROR.
                    response.close()
                    callback.onResult(false, response.code(), null)
                }
            }
        })
    }


    private fun FormBody.Builder.addAll(params: Map<String, String?>): FormBody.Builder {
        for (entry in params) {
            this.add(entry.key, entry.value)
        }
        return this
    }
}
