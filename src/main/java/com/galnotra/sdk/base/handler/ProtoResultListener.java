package com.galnotra.sdk.base.handler;

import com.galnotra.sdk.base.network.JsonResponse;

import java.util.Map;

/**
 * Sees every parsed SDK server reply together with its request parameters, before the request's
 * own handler does (registered with BaseProtoHandler.addProtoResultListener). Called on a
 * background thread.
 */
public interface ProtoResultListener {
    void onProtoResult(Map<String, String> requestParams, JsonResponse response);
}
