package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** The one-key (carrier) login section: the ids of the providers to use, in order. */
public class MianyanConfigBean implements Serializable {
    @SerializedName("provider_list")
    private List<Integer> providerList;

    public List<Integer> getProviderList() {
        return providerList;
    }
}
