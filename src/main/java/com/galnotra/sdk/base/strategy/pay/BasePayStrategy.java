package com.galnotra.sdk.base.strategy.pay;

import android.app.Activity;

import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.common.constant.BroadcastConstants;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.core.async.CallResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One payment of one pay type: built by PayDependencyManager (createStrategy) with the activity
 * and the listener, given the request's init info, then pay(). The result goes to the listener
 * with the init info plus what the payment added (so call_id, pay_item_id... come back), and to
 * the game's SDKObserver.onPayFinish through the public observable as
 * Object[]{TYPE_PAY, success, payValue (int), productId, payType}.
 */
public abstract class BasePayStrategy {
    private static final String TAG = "BasePayStrategy";

    public interface PayListener {
        void onSuccess(int errCode, Map<String, String> info, BasePayStrategy strategy);

        void onFail(int errCode, Map<String, String> info, BasePayStrategy strategy);
    }

    protected final Activity mActivity;
    protected final PayType mPayType;
    private final PayListener mListener;
    protected final Map<String, String> mInitInfo = new HashMap<>();
    /** 1 = one-time product, 2 = subscription (store payments) */
    protected int mSkuItemType = 1;

    protected BasePayStrategy(Activity activity, PayType payType, PayListener listener) {
        mActivity = activity;
        mPayType = payType;
        mListener = listener;
    }

    /** Builds cls through its (Activity, PayType, PayListener) constructor; null if that fails. */
    public static BasePayStrategy createStrategy(Activity activity, PayType payType, Class cls, PayListener listener) {
        try {
            return (BasePayStrategy) cls.getConstructor(Activity.class, PayType.class, PayListener.class)
                    .newInstance(activity, payType, listener);
        } catch (Exception e) {
            LLog.re(TAG, "createStrategy " + cls + " failed: " + e);
            return null;
        }
    }

    public void setSkuItemType(int skuItemType) {
        mSkuItemType = skuItemType;
    }

    public void setInitInfo(Map<String, String> initInfo) {
        mInitInfo.putAll(initInfo);
    }

    public abstract void pay();

    protected void notifySuccess(Map<String, String> result) {
        Map<String, String> info = new HashMap<>(mInitInfo);
        info.putAll(result);
        notifyPayFinish(true, info);
        mListener.onSuccess(0, info, this);
    }

    protected void notifyFail(int errCode) {
        LLog.re(TAG, mPayType + " pay failed, errCode = " + errCode);
        Map<String, String> info = new HashMap<>(mInitInfo);
        notifyPayFinish(false, info);
        mListener.onFail(errCode, info, this);
    }

    /** The pay backend's reply data, or null after reporting its error code as this payment's failure. */
    protected JSONObject dataOrFail(CallResult<JSONObject, Map<String, String>> result) {
        if (result instanceof CallResult.Success) {
            return ((CallResult.Success<JSONObject, Map<String, String>>) result).getValue();
        }
        notifyFail(((CallResult.Error<JSONObject, Map<String, String>>) result).getCode());
        return null;
    }

    private void notifyPayFinish(boolean success, Map<String, String> info) {
        int value = 0;
        try {
            value = Integer.parseInt(info.get("pay_value"));
        } catch (Exception ignored) {
        }
        String productId = info.containsKey("pay_item_id") ? info.get("pay_item_id") : info.get("goods_id");
        Observables.getPublic().notifyObservers(
                new Object[]{BroadcastConstants.TYPE_PAY, success, value, productId, mPayType});
    }
}
