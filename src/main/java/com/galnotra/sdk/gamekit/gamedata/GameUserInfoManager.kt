/*
 * Sends load, save and delete requests for the current user's custom data through one handler type
 * and turns each reply into a public observer message. Each public method goes through send, which
 * needs a current user; without one it reports failure at once with error code -3 and sends
 * nothing. The handler's onReceive maps the "action" value back to a message type and calls
 * notify, so the action string set in send is what routes a reply to its type.
 */
package com.galnotra.sdk.gamekit.gamedata

import android.os.Bundle
import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.base.handler.BaseProtoHandler
import com.galnotra.sdk.base.handler.HandlerFactory
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.common.constant.BroadcastConstants
import com.galnotra.sdk.common.constant.ObserverConstants
import com.galnotra.sdk.common.util.LLog
import org.json.JSONObject

/**
 * The game's custom data kept on the SDK server for the current user (CMD 332, param "action" =
 * load / save / delete). Results go to the public observers as
 * Object[]{TYPE_LOAD_CUSTOM_DATA, success, errCode, HashMap<String,String> data},
 * Object[]{TYPE_SAVE_CUSTOM_DATA, success, errCode} and Object[]{TYPE_DELETE_CUSTOM_DATA, success, errCode}.
 */
object GameUserInfoManager {
    private const val TAG = "GameUserInfoManager"

    fun loadRecord() {
        send("load", BroadcastConstants.TYPE_LOAD_CUSTOM_DATA, null)
    }

    fun saveRecord(customData: Map<String, String>?) {
        // A null map is sent as the JSON text {} rather than skipped; a map such as level→3
        // becomes the string {"level":"3"}.
        send("save", BroadcastConstants.TYPE_SAVE_CUSTOM_DATA, JSONObject(customData ?: emptyMap<String, String>()).toString())
    }

    fun deleteRecord() {
        send("delete", BroadcastConstants.TYPE_DELETE_CUSTOM_DATA, null)
    }

    private fun send(action: String, type: Int, data: String?) {
        val user = LilithSDK.getInstance().queryCurrentUser()
        if (user == null) {
            LLog.d(TAG, "$action: no user")
            notify(type, false, -3, null)
            return
        }
        val params = HashMap<String, String>()
        params["action"] = action
        params["app_uid"] = user.appUid.toString()
        params["app_token"] = user.appToken ?: ""
        // Only save passes data, so load and delete requests carry no custom_data key.
        if (data != null) {
            params["custom_data"] = data
        }
        HandlerFactory.get(CustomDataHandler::class.java).send(params)
    }

    internal fun notify(type: Int, success: Boolean, errCode: Int, data: JSONObject?) {
        // Only a load message has a fourth element, and it is a map, empty when data is null or
        // lacks the ATTR_CUSTOM_DATA_MAP object. Observers can therefore cast it without a null
        // check, and optString turns non-string values to text, so 5 arrives as "5".
        val msg: Array<Any> = if (type == BroadcastConstants.TYPE_LOAD_CUSTOM_DATA) {
            val map = HashMap<String, String>()
            data?.optJSONObject(BroadcastConstants.ATTR_CUSTOM_DATA_MAP)?.let { obj ->
                obj.keys().forEach { map[it] = obj.optString(it) }
            }
            arrayOf(type, success, errCode, map)
        } else {
            arrayOf(type, success, errCode)
        }
        Observables.getPublic().notifyObservers(msg)
    }

    class CustomDataHandler : BaseProtoHandler() {
        fun send(params: HashMap<String, String>) {
            sendHttpsRequest(ObserverConstants.CMD_GET_AND_UPLOAD_CUSTOM_DATA, params)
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
            // The action is matched against the three values send uses; null requestAttrs or any
            // other value returns without notifying anyone.
            val type = when (requestAttrs?.get("action")) {
                "load" -> BroadcastConstants.TYPE_LOAD_CUSTOM_DATA
                "save" -> BroadcastConstants.TYPE_SAVE_CUSTOM_DATA
                "delete" -> BroadcastConstants.TYPE_DELETE_CUSTOM_DATA
                else -> return
            }
            notify(type, bSuccess, errCode, data)
        }
    }
}
