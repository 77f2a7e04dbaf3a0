/*
 * Gson model of the one-key login app id; it stays empty when its JSON key is absent.
 */
package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The ChuangLan one-key login section. */
public class ChuanglanBean implements Serializable {
    @SerializedName("app_id")
    private String appId = "";

    public String getAppId() {
        return appId;
    }
}
