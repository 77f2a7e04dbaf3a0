/*
 * Stand-in for the WeChat OpenSDK (WeChat Pay, a billing service not rebuilt here): a request to the WeChat app.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
