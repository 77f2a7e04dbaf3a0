/*
 * Stand-in for the WeChat OpenSDK: the handle on the WeChat app.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** false when the WeChat app did not take the request. */
    boolean sendReq(BaseReq req);
}
