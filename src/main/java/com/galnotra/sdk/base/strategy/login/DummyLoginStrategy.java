package com.galnotra.sdk.base.strategy.login;

import android.os.Bundle;

import com.galnotra.sdk.common.constant.LoginType;

/**
 * Carries only a login type, for credentials that were obtained elsewhere (e.g. one-key login);
 * it cannot authorize again.
 */
public class DummyLoginStrategy extends BaseLoginStrategy {

    public DummyLoginStrategy(LoginType loginType) {
        super(null, loginType, null);
    }

    @Override
    public void startActionReAuth(int actionId, Bundle bundle) {
        notifyPreLoginFinish(false, -1, null);
    }
}
