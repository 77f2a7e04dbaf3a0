package com.galnotra.sdk.base.strategy.pay.wechat;

import android.app.Activity;

import com.galnotra.sdk.base.handler.HandlerFactory;
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.base.strategy.pay.PayRequestHandler;
import com.galnotra.sdk.common.constant.ObserverConstants;
import com.galnotra.sdk.common.constant.PayType;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * WeChat payment (registered by name for TYPE_WECHAT): the pay backend signs the order (cmd 40:
 * appid, partnerid, prepayid, package, noncestr, timestamp, sign), the WeChat app pays it and
 * answers through the game's WXPayEntryActivity, which hands the answer's errCode to onPayResp
 * (0 = paid, -2 = the user cancelled). When WeChat does not take the request the user cannot pay:
 * the payment ends as cancelled.
 */
public class WechatPayStrategy extends BasePayStrategy {
    private static final int ERR_USER_CANCEL = -2;
    private static WechatPayStrategy sPaying;

    public WechatPayStrategy(Activity activity, PayType payType, PayListener listener) {
        super(activity, payType, listener);
    }

    @Override
    public void pay() {
        HandlerFactory.get(PayRequestHandler.class).send(ObserverConstants.CMD_PAY_SIGN, new HashMap<>(mInitInfo), result -> {
            JSONObject order = dataOrFail(result);
            if (order == null) {
                return;
            }
            PayReq req = new PayReq();
            req.appId = order.optString("appid");
            req.partnerId = order.optString("partnerid");
            req.prepayId = order.optString("prepayid");
            req.packageValue = order.optString("package");
            req.nonceStr = order.optString("noncestr");
            req.timeStamp = order.optString("timestamp");
            req.sign = order.optString("sign");
            IWXAPI api = WXAPIFactory.createWXAPI(mActivity, req.appId);
            api.registerApp(req.appId);
            sPaying = this;
            if (!api.sendReq(req)) {
                onPayResp(ERR_USER_CANCEL);
            }
        });
    }

    /** The WeChat app's answer to the payment in progress (from the game's WXPayEntryActivity). */
    public static void onPayResp(int errCode) {
        WechatPayStrategy strategy = sPaying;
        sPaying = null;
        if (strategy == null) {
            return;
        }
        if (errCode == 0) {
            strategy.notifySuccess(new HashMap<>());
        } else {
            strategy.notifyFail(errCode);
        }
    }
}
