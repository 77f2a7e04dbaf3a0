package com.galnotra.sdk.compliance.identify.interfaces;

import com.galnotra.sdk.base.model.User;

/**
 * Result of {@link IIdentify#identify}: the current user (its UserInfo updated) or an error code.
 */
public interface IdentifyCallback {
    void onSuccess(User user);

    void onFail(int errCode, String errMsg);
}
