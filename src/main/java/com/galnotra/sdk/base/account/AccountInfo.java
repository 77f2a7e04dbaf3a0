package com.galnotra.sdk.base.account;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Account details from POST /v2/api/sdk/account/user (Gson target of AccountInfoManager).
 */
public class AccountInfo {
    /** Login type ids bound to the account; empty means an unbound (guest) account. */
    @SerializedName("bindings")
    private List<Integer> bindingTypes;

    public List<Integer> getBindingTypes() {
        return bindingTypes;
    }

    @Override
    public String toString() {
        return "AccountInfo{bindingTypes=" + bindingTypes + "}";
    }
}
