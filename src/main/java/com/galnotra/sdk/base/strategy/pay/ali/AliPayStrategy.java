/*
 * Pays an order through Alipay in two steps. First the pay backend signs the order through
 * PayRequestHandler; then PayTask.payV2 runs with the signed order_info. Only status 9000 calls
 * notifySuccess, which adds the backend's serial; any other status ends in notifyFail.
 */
package com.galnotra.sdk.base.strategy.pay.ali;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.handler.HandlerFactory;
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.base.strategy.pay.PayRequestHandler;
import com.galnotra.sdk.common.constant.ObserverConstants;
import com.galnotra.sdk.common.constant.PayType;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay payment (registered by name for TYPE_ALI and TYPE_ALI_ACL): the pay backend signs the
 * order (cmd 40, data.order_info), Alipay's PayTask pays it off the main thread. resultStatus 9000
 * is paid; any other status (6001 = the user cancelled) is the failure code.
 */
public class AliPayStrategy extends BasePayStrategy {
    private static final String PAID = "9000";

    public AliPayStrategy(Activity activity, PayType payType, PayListener listener) {
        super(activity, payType, listener);
    }

    @Override
    public void pay() {
        // A copy of mInitInfo is sent because send adds call_id, app_uid and app_token to its
        // params. The copy keeps those keys out of the info that is later merged into the result.
        HandlerFactory.get(PayRequestHandler.class).send(ObserverConstants.CMD_PAY_SIGN, new HashMap<>(mInitInfo), result -> {
            final JSONObject order = dataOrFail(result);
            if (order == null) {
                return;
            }
            // payV2 blocks until the payment ends, so it runs on a worker thread and the outcome
            // is posted back to the UI thread.
            SDKRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(() -> {
                final Map<String, String> answer = new PayTask(mActivity).payV2(order.optString("order_info"), true);
                mActivity.runOnUiThread(() -> {
                    String status = answer.get("resultStatus");
                    if (PAID.equals(status)) {
                        Map<String, String> info = new HashMap<>();
                        info.put("serial", order.optString("serial"));
                        notifySuccess(info);
                    } else {
                        // The status becomes the failure code, so "6001" fails with 6001; a
                        // missing or non-numeric status stays -1.
                        int code = -1;
                        try {
                            code = Integer.parseInt(status);
                        } catch (Exception ignored) {
                        }
                        notifyFail(code);
                    }
                });
            });
        });
    }
}
