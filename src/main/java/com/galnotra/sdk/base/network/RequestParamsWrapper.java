package com.galnotra.sdk.base.network;

import java.util.Map;

/**
 * Adds the common parameters (device, app, user) to every SDK server request.
 */
public interface RequestParamsWrapper {

    /**
     * The common parameters alone.
     */
    Map<String, Object> getCommonParams();

    /**
     * A new map holding the request's own parameters plus the common ones, as strings.
     */
    Map<String, String> wrapRequestParams(Map<String, String> orignalParams);
}
