package com.galnotra.sdk.base.handler;

import android.content.Context;

import java.util.Map;

/**
 * Common params for a game running in the DouYin cloud: the usual ones, with cloud_platform
 * naming DouYin.
 */
public class DouYinRequestParamsWrapper extends RealRequestParamsWrapper {
    private static final String CLOUD_PLATFORM = "douyin";

    public DouYinRequestParamsWrapper(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> wrapRequestParams(Map<String, String> orignalParams) {
        Map<String, String> params = super.wrapRequestParams(orignalParams);
        params.put("cloud_platform", CLOUD_PLATFORM);
        return params;
    }
}
