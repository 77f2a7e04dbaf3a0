package com.galnotra.sdk.base.strategy;

import android.app.Activity;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.base.strategy.login.LoginDependencyManager;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.payment.dependency.PayDependencyManager;

/**
 * Where SDKConfigManager registers the login and pay strategies of the build. It hands each
 * registration on to the registry that the lookups read: LoginDependencyManager for login,
 * PayDependencyManager for pay (which keeps a pay type only while its switch is on).
 */
public class DependencyManager {
    private static final DependencyManager INSTANCE = new DependencyManager();

    public static DependencyManager getInstance() {
        return INSTANCE;
    }

    private DependencyManager() {
    }

    public void put(LoginType type, Class<? extends BaseLoginStrategy> strategyClass) {
        LoginDependencyManager.getInstance().put(type, strategyClass);
    }

    public void put(LoginType type, String className) {
        LoginDependencyManager.getInstance().put(type, className);
    }

    public void put(PayType type, String className) {
        PayDependencyManager.getInstance().put(type, className);
    }

    /** The strategy that runs a share/platform action (ActionHandleActivity); null when not installed or switched off. */
    public BaseLoginStrategy getShareStrategy(Activity activity, LoginType type, BaseLoginStrategy.PreLoginListener listener) {
        return LoginDependencyManager.getInstance().getLoginStrategy(activity, type, listener);
    }
}
