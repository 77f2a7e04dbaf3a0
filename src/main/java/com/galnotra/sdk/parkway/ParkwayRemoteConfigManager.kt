/*
 * Builds the request URL from a base URL in resources plus three query parameters, runs the
 * blocking call on the IO dispatcher and unpacks the reply envelope into a RawConfig. It must be
 * called from a coroutine; withContext keeps the blocking execute off the calling thread.
 */
package com.galnotra.sdk.parkway

import com.galnotra.sdk.base.config.AndroidResConfig
import com.galnotra.sdk.base.config.SDKConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Fetches the config from the config server named by the string resource lilith_sdk_parkway_url:
 * GET <url>/parkway/config?env_id=..&foreign=..&farlight=.. answering
 * {"err_code":0,"data":{"config":{..},"report":"..","timestamp":ms,"tag":".."}}.
 */
class ParkwayRemoteConfigManager {

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    /** Throws GetParkwayConfigException for an HTTP error or a non-zero err_code, IOException when unreachable. */
    suspend fun getRawConfig(envId: String, isForeign: Boolean, isFarlight: Boolean): RawConfig =
        withContext(Dispatchers.IO) {
            val base = AndroidResConfig.getConfigValue(SDKConfig.context, "lilith_sdk_parkway_url", "")
            // A missing resource fails with errCode "-1" before any network use.
            if (base.isNullOrEmpty()) throw GetParkwayConfigException("-1", "no lilith_sdk_parkway_url")
            // HttpUrl.get throws IllegalArgumentException for a malformed base URL, and the path
            // segments are appended to the base's own path.
            val url = HttpUrl.get(base).newBuilder()
                .addPathSegments("parkway/config")
                .addQueryParameter("env_id", envId)
                .addQueryParameter("foreign", isForeign.toString())
                .addQueryParameter("farlight", isFarlight.toString())
                .build()
            // use closes the response whether the block returns or throws.
            client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                val body = response.body()?.string().orEmpty()
                if (!response.isSuccessful) {
                    throw GetParkwayConfigException(response.code().toString(), "config server: $body")
                }
                val json = JSONObject(body)
                // A reply without err_code counts as -1 and therefore as a failure.
                val errCode = json.optInt("err_code", -1)
                if (errCode != 0) throw GetParkwayConfigException(errCode.toString(), json.optString("err_msg"))
                // A missing data or config object makes getJSONObject throw JSONException, which
                // reaches the caller as is.
                val data = json.getJSONObject("data")
                // Missing fields fall back to defaults: report becomes "{}", timestamp 0 and tag
                // "".
                RawConfig(
                    data.getJSONObject("config").toString(),
                    data.optString("report", "{}"),
                    data.optLong("timestamp"),
                    data.optString("tag")
                )
            }
        }
}
