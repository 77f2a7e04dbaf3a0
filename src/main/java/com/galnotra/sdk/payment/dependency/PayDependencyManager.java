/*
 * Keeps a process-wide registry that maps each PayType to a BasePayStrategy subclass and builds
 * strategy instances from it on request. Classes are registered either by name through reflection
 * or directly, and every entry lands in one static map shared by all callers. getPayStrategy only
 * builds a strategy when the type is both registered and switched on in SDKConfig, so registration
 * must come before lookup. The config check runs at registration by name and again at lookup.
 */
package com.galnotra.sdk.payment.dependency;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.Map;

public class PayDependencyManager {
    private static final String TAG = "PayDependencyManager";
    private static final PayDependencyManager INSTANCE = new PayDependencyManager();
    /**
     * Holds one class per PayType, so a later put for the same type replaces the earlier entry;
     * both put overloads only store subclasses of BasePayStrategy.
     */
    private static final Map<PayType, Class> sPayMap = new HashMap<>();

    public static PayDependencyManager getInstance() {
        return INSTANCE;
    }


    private PayDependencyManager() {
    }

    /**
     * Registers only if the type is enabled in config at the time of the call, so config must
     * already be loaded. A class that cannot be found is logged at debug level and nothing is
     * stored. The unchecked cast is screened by the overload below, which drops classes that do
     * not extend BasePayStrategy.
     */
    public final void put(PayType payType, String className) {
        if (payType != null && isPayValid(payType)) {
            try {
                put(payType, (Class) Class.forName(className));
            } catch (ClassNotFoundException e) {
                LLog.d(TAG, "there is no " + className);
            }

        }
    }

    /**
     * Unlike the by-name overload, this one does not consult the config switches.
     */
    public final void put(PayType payType, Class<? extends BasePayStrategy> strategyCls) {
        if (payType != null && strategyCls != null && BasePayStrategy.class.isAssignableFrom(strategyCls)) {
            sPayMap.put(payType, strategyCls);
        }
    }


    /**
     * Returns null when activity or type is null, when the type is switched off now, or when no
     * suitable class is registered. A type registered while enabled and later disabled therefore
     * also yields null.
     */
    public final BasePayStrategy getPayStrategy(Activity activity, PayType payType, BasePayStrategy.PayListener listener) {
        if (activity != null && payType != null) {
            if (!isPayValid(payType)) {
                return null;
            } else {
                Class payClass = sPayMap.get(payType);
                return payClass != null && BasePayStrategy.class.isAssignableFrom(payClass) ? BasePayStrategy.createStrategy(activity, payType, payClass, listener) : null;
            }
        } else {
            return null;
        }
    }


    /**
     * Checks registration only, not the config switches; a null type finds no HashMap entry and
     * gives false.
     */
    public boolean isModuleValid(PayType payType) {
        Class payClass = sPayMap.get(payType);
        return payClass != null && BasePayStrategy.class.isAssignableFrom(payClass);
    }

    /**
     * Each case reads a boolean switch from the read-only config bundle, defaulting to false when
     * the key is absent. TYPE_WECHAT also needs a non-empty app id, so a true switch with an empty
     * id gives false. The two TYPE_DOUYIN cases need the channel to be available as well,
     * TYPE_VIRTUAL follows isPublication alone, and any other type is false.
     */
    public boolean isPayValid(PayType payType) {
        Bundle config = SDKConfig.INSTANCE.getReadOnlyConfigBundle();
        ConfigParmsInfo configParams = SDKConfig.INSTANCE.getConfigParams();
        switch(payType) {
            case TYPE_ALI:
            case TYPE_ALI_ACL:
                return config.getBoolean("lilith_sdk_switch_p_ali", false);
            case TYPE_WECHAT:
                return config.getBoolean("lilith_sdk_switch_p_wt", false) && this.checkParam(configParams.getWechatAppId());
            case TYPE_GOOGLE:
                return config.getBoolean("lilith_sdk_switch_p_g", false);
            case TYPE_VIRTUAL:
                return SDKConfig.INSTANCE.isPublication();
            case TYPE_DOUYIN_CLOUD_GAME:
            case TYPE_DOUYIN:
                return configParams.isDouYinChannelAvailable() && config.getBoolean("lilith_sdk_switch_p_dy", false);
            case TYPE_ALI_SIGN_CONTRACT:
                return config.getBoolean("lilith_sdk_switcher_pay_ali_sign_contract", false);
            default:
                return false;
        }
    }

    /**
     * True only for a non-null, non-empty string.
     */
    private boolean checkParam(String parma) {
        return !TextUtils.isEmpty(parma);
    }
}
