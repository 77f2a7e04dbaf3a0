/*
 * Gson model of the one-key login secret; the field stays empty when its JSON key is absent.
 */
package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The AliYun one-key login section. */
public class AliYunBean implements Serializable {
    @SerializedName("secret")
    private String secret = "";

    public String getSecret() {
        return secret;
    }
}
