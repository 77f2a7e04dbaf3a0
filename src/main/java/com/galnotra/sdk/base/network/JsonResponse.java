package com.galnotra.sdk.base.network;

import org.json.JSONObject;

/**
 * A parsed SDK server reply: {"err_code": int, "err_msg": str, "data": {...}}.
 */
public class JsonResponse {
    /** errCode when the body is missing or not a JSON object. */
    public static final int ERR_BAD_RESPONSE = -2;

    private final String path;
    private final int errCode;
    private final String errMsg;
    private final JSONObject data;
    private final JSONObject result;

    public JsonResponse(String path, int errCode, String errMsg, JSONObject data, JSONObject result) {
        this.path = path;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.data = data;
        this.result = result;
    }

    /**
     * Parses a reply body. A body that is not a JSON object gives errCode ERR_BAD_RESPONSE and
     * no data; a reply without err_code counts as failed too.
     */
    public static JsonResponse parseData(String path, String body) {
        JSONObject json;
        try {
            json = new JSONObject(body == null ? "" : body);
        } catch (Exception e) {
            return new JsonResponse(path, ERR_BAD_RESPONSE, "bad response: " + e.getMessage(), null, null);
        }
        int errCode = json.optInt("err_code", ERR_BAD_RESPONSE);
        return new JsonResponse(path, errCode, json.optString("err_msg", ""), json.optJSONObject("data"), json);
    }

    /** 0 when the server accepted the request. */
    public int getErrCode() {
        return errCode;
    }

    /** The reply's "data" object, or null. */
    public JSONObject getData() {
        return data;
    }

    /** The whole reply, or null when it could not be parsed. */
    public JSONObject getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "JsonResponse{path=" + path + ", errCode=" + errCode + ", errMsg=" + errMsg + ", data=" + data + "}";
    }
}
