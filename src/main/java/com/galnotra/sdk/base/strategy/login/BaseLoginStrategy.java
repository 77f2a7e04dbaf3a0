package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;
import android.os.Bundle;

import com.galnotra.sdk.common.constant.LoginType;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * A login type's authorization: startActionReAuth gets the credentials (e.g. from a third-party
 * SDK) and reports them to the PreLoginListener as the server login parameters.
 */
public abstract class BaseLoginStrategy {

    /**
     * Receives the authorization result. By default onPreLoginFinish hands it on to onSuccess or
     * onFail.
     */
    public interface PreLoginListener {
        default void onPreLoginFinish(BaseLoginStrategy strategy, boolean success, int errCode, Map<String, String> authInfo) {
            if (success) {
                onSuccess(0, authInfo, strategy);
            } else {
                onFail(errCode, authInfo, strategy);
            }
        }

        default void onSuccess(int loginState, Map<String, String> extra, BaseLoginStrategy strategy) {
        }

        default void onFail(int errorCode, Map<String, String> extra, BaseLoginStrategy strategy) {
        }
    }

    /** Result of doAction (share and other actions of the platform). */
    public interface ActionListener {
        void onResult(boolean isSuccess, int code, Bundle data);
    }

    private final Activity mActivity;
    private final LoginType mLoginType;
    private final PreLoginListener mListener;

    protected BaseLoginStrategy(Activity activity, LoginType loginType, PreLoginListener listener) {
        mActivity = activity;
        mLoginType = loginType;
        mListener = listener;
    }

    /** Creates a strategy through its (Activity, LoginType, PreLoginListener) constructor; null on failure. */
    static BaseLoginStrategy createStrategy(Activity activity, LoginType loginType,
                                            Class<? extends BaseLoginStrategy> cls, PreLoginListener listener) {
        try {
            Constructor<? extends BaseLoginStrategy> constructor =
                    cls.getDeclaredConstructor(Activity.class, LoginType.class, PreLoginListener.class);
            constructor.setAccessible(true);
            return constructor.newInstance(activity, loginType, listener);
        } catch (Exception e) {
            return null;
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    public LoginType getLoginType() {
        return mLoginType;
    }

    /**
     * Starts the authorization; the result arrives through notifyPreLoginFinish.
     *
     * @param actionId 0 for a login
     * @param bundle   extra input of the strategy, may be null
     */
    public abstract void startActionReAuth(int actionId, Bundle bundle);

    /** Runs a platform action such as a share; a strategy without actions answers failure. */
    public void doAction(int actionId, Bundle bundle, ActionListener listener) {
        listener.onResult(false, -1, null);
    }

    /**
     * Reports the authorization result; on success "type" and "auth_type" of this login type are
     * added to authInfo unless present.
     */
    protected final void notifyPreLoginFinish(boolean success, int errCode, Map<String, String> authInfo) {
        Map<String, String> info = authInfo;
        if (success) {
            info = new HashMap<>();
            info.put("type", String.valueOf(mLoginType.getLoginType()));
            info.put("auth_type", String.valueOf(mLoginType.getAuthType()));
            if (authInfo != null) {
                info.putAll(authInfo);
            }
        }
        if (mListener != null) {
            mListener.onPreLoginFinish(this, success, errCode, info);
        }
    }
}
