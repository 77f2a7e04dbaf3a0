/*
 * Keeps, per login type, which strategy class is installed and decides whether a strategy may be
 * built from it, using the remote config's switches. Registration fills a static map through
 * either put overload. getLoginStrategy first checks the switch (isLoginValid), then the
 * registration (isModuleValid), and then builds a fresh instance through
 * BaseLoginStrategy.createStrategy. A later put for the same type replaces the earlier class.
 */
package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;
import android.os.Bundle;

import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The login strategies installed in this build (registered by SDKConfigManager through
 * DependencyManager) and the login switches of the remote config.
 */
public class LoginDependencyManager {
    private static final String TAG = "LoginDependencyManager";
    private static final LoginDependencyManager INSTANCE = new LoginDependencyManager();
    /**
     * A thread-safe map, so registration and lookup may run on different threads. As a
     * ConcurrentHashMap it rejects null keys and values, which the null check in put keeps out.
     */
    private static final Map<LoginType, Class<? extends BaseLoginStrategy>> sLoginMap = new ConcurrentHashMap<>();

    public static LoginDependencyManager getInstance() {
        return INSTANCE;
    }

    private LoginDependencyManager() {
    }

    /** Registers a strategy by class name; a class absent from the build is skipped. */
    @SuppressWarnings("unchecked")
    public final void put(LoginType loginType, String className) {
        try {
            Class<?> cls = Class.forName(className);
            // A class that exists but is not a BaseLoginStrategy is skipped without a log, unlike
            // a missing class.
            if (BaseLoginStrategy.class.isAssignableFrom(cls)) {
                put(loginType, (Class<? extends BaseLoginStrategy>) cls);
            }
        } catch (ClassNotFoundException e) {
            LLog.d(TAG, "there is no " + className);
        }
    }

    public final void put(LoginType loginType, Class<? extends BaseLoginStrategy> strategyCls) {
        if (loginType != null && strategyCls != null) {
            sLoginMap.put(loginType, strategyCls);
        }
    }

    /** A new strategy for the type, or null when it is switched off or not installed. */
    public BaseLoginStrategy getLoginStrategy(Activity activity, LoginType loginType, BaseLoginStrategy.PreLoginListener listener) {
        // The null check must come first, because isLoginValid switches on the enum and a switch
        // on null throws NullPointerException. Passing isModuleValid also guarantees that the map
        // lookup below yields a class.
        if (loginType == null || !isLoginValid(loginType) || !isModuleValid(loginType)) {
            return null;
        }
        // This can still be null when the class lacks the (Activity, LoginType, PreLoginListener)
        // constructor or that constructor throws, since createStrategy swallows the exception.
        return BaseLoginStrategy.createStrategy(activity, loginType, sLoginMap.get(loginType), listener);
    }

    public boolean isModuleValid(LoginType loginType) {
        return loginType != null && sLoginMap.containsKey(loginType);
    }

    /** The remote config's switch for the type; types without a switch are on. */
    public boolean isLoginValid(LoginType loginType) {
        Bundle config = SDKConfig.INSTANCE.getReadOnlyConfigBundle();
        // A listed type whose key is missing from the config counts as off (default false).
        // TYPE_LILITH_LOGIN and TYPE_EMAIL_LOGIN read one shared key, so they are switched
        // together.
        switch (loginType) {
            case TYPE_NONE:
                return false;
            case TYPE_AUTO_LOGIN:
                return config.getBoolean("lilith_sdk_switcher_login_auto", false);
            case TYPE_QUICK_LOGIN:
                return config.getBoolean("lilith_sdk_switcher_login_quick", false);
            case TYPE_LILITH_LOGIN:
            case TYPE_EMAIL_LOGIN:
                return config.getBoolean("lilith_sdk_switcher_login_lilith", false);
            case TYPE_GOOGLE_LOGIN:
                return config.getBoolean("lilith_sdk_switcher_login_google", false);
            case TYPE_FACEBOOK_LOGIN:
                return config.getBoolean("lilith_sdk_switcher_login_fb", false);
            case TYPE_TWITTER_LOGIN:
                return config.getBoolean("lilith_sdk_switcher_login_twitter", false);
            case TYPE_TIKTOK_LOGIN:
                return config.getBoolean("lilith_sdk_switcher_login_tiktok", false);
            case TYPE_STEAM_LOGIN:
                return config.getBoolean("lilith_sdk_switcher_login_steam", false);
            case TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN:
                return config.getBoolean("lilith_sdk_switcher_login_google_play_games_services", false);
            case TYPE_WECHAT_LOGIN:
                return config.getBoolean("lilith_sdk_switcher_login_wechat", false);
            case TYPE_QQ_LOGIN:
                return config.getBoolean("lilith_sdk_switcher_login_qq", false);
            case TYPE_WEIBO_LOGIN:
                return config.getBoolean("lilith_sdk_switcher_login_weibo", false);
            default:
                return true;
        }
    }
}
