package com.galnotra.sdk.payment.tpp.internal.handler;

import com.galnotra.sdk.base.handler.BaseProtoHandler;
import com.galnotra.sdk.base.strategy.pay.PayRequestHandler;
import com.galnotra.sdk.common.constant.ObserverConstants;

import java.util.Map;

/**
 * Asks the pay backend for a scan-to-pay order's status (cmd 608, serials = the order's serial).
 * The reply goes to the internal observers (PayOrderStatusObserver) with the request's attributes,
 * which keep the caller's call_id and the serials the status list is matched against.
 */
public class PayOrderStatusHandler extends BaseProtoHandler {

    public void sendPayOrderStatus(String orderNo, Map<String, String> attrs) {
        attrs.put("serials", orderNo == null ? "" : orderNo);
        if (PayRequestHandler.putUser(attrs)) {
            sendHttpsRequest(ObserverConstants.CMD_SCAN_PAY_STATUS, attrs);
        } else {
            notifyObservers(ObserverConstants.CMD_SCAN_PAY_STATUS, false, PayRequestHandler.ERR_NO_USER, attrs);
        }
    }
}
