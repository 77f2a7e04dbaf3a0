/*
 * Sends a request for A/B-test parameters built from three caller strings and forwards every
 * reply, whatever its cmd, to the public observers as one message.
 */
package com.galnotra.sdk.gamekit.lab

import android.os.Bundle
import com.galnotra.sdk.base.handler.BaseProtoHandler
import com.galnotra.sdk.base.handler.HandlerFactory
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.common.constant.BroadcastConstants
import com.galnotra.sdk.common.constant.ObserverConstants
import org.json.JSONObject

/**
 * A/B-test parameters from the SDK server (CMD 333). The result goes to the public observers as
 * Object[]{TYPE_LAB_DATA, success, errCode, String labDataJson} ("{}" on failure).
 */
object LABManager {

    fun getLABParams(attributes: String?, apiKey: String?, paramsKey: String?) {
        val params = HashMap<String, String>()
        // Null arguments become empty strings, so each request carries all three keys.
        params["attributes"] = attributes ?: ""
        params["api_key"] = apiKey ?: ""
        params["params_key"] = paramsKey ?: ""
        HandlerFactory.get(LabHandler::class.java).send(params)
    }

    class LabHandler : BaseProtoHandler() {
        fun send(params: HashMap<String, String>) {
            sendHttpsRequest(ObserverConstants.CMD_GET_LAB_DATA, params)
        }

        override fun onReceive(
            cmd: Int,
            requestAttrs: MutableMap<String, String>?,
            resultBundle: Bundle?,
            bSuccess: Boolean,
            errCode: Int,
            data: JSONObject?,
            result: JSONObject?
        ) {
            // Only the ATTR_LAB_DATA object is forwarded, serialized back to text, so a success
            // reply without that object also yields "{}" while bSuccess stays as received.
            val lab = data?.optJSONObject(BroadcastConstants.ATTR_LAB_DATA)?.toString() ?: "{}"
            Observables.getPublic().notifyObservers(arrayOf<Any>(BroadcastConstants.TYPE_LAB_DATA, bSuccess, errCode, lab))
        }
    }
}
