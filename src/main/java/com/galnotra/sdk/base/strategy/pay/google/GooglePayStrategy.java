/*
 * Buys one Play product through a chain of callbacks on a single BaseBillingUpdateListener. The
 * product id comes from the init info's pay_item_id and is queried as SUBS when mSkuItemType is 2,
 * otherwise as INAPP. Once Play knows the product, placeOrder asks the pay backend for an order id
 * and open id, stores them on the GoogleOrder, and starts the billing flow with the same listener,
 * which then receives the purchase outcome. A completed purchase is reported to the backend, whose
 * pay_value joins the success info. Every failure along the chain ends in notifyFail with the
 * failing step's code.
 */
package com.galnotra.sdk.base.strategy.pay.google;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.galnotra.sdk.base.handler.HandlerFactory;
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.base.strategy.pay.PayRequestHandler;
import com.galnotra.sdk.base.strategy.pay.google.billing.BaseBillingUpdateListener;
import com.galnotra.sdk.base.strategy.pay.google.billing.BillingManager;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.common.constant.ObserverConstants;
import com.galnotra.sdk.common.constant.PayType;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play purchase (registered by name for TYPE_GOOGLE): product details from Play, the order
 * from the pay backend (cmd 326: order id and open id), Play's billing flow, then the purchase is
 * reported to the backend (GooglePlayPayManager.reportPurchase, cmd 327). Any failure on the way,
 * e.g. Play's billing service being unavailable (3), ends in onFail with that code.
 */
public class GooglePayStrategy extends BasePayStrategy {
    /** ITEM_UNAVAILABLE: Play does not know the product */
    private static final int ERR_NO_PRODUCT = BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;

    public GooglePayStrategy(Activity activity, PayType payType, PayListener listener) {
        super(activity, payType, listener);
    }

    @Override
    public void pay() {
        final boolean subs = mSkuItemType == 2;
        final GoogleOrder order = new GoogleOrder(mInitInfo.get("pay_item_id"),
                subs ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP);
        final BillingManager billingManager = new BillingManager(mActivity.getApplicationContext());
        billingManager.querySkuDetailAsync(order.getProductType(), BillingManager.FROM_DO_PAY,
                Collections.singletonMap(order.getProductId(), order), null, new BaseBillingUpdateListener() {
                    @Override
                    public void onQueryProductDetailFailure(int code, String msg) {
                        notifyFail(code);
                    }

                    @Override
                    public void onQueryProductDetailSuccess(int from, List<GoogleOrder> orders, List<ProductDetails> details) {
                        // An empty list means Play returned none of the requested products. That
                        // fails with ITEM_UNAVAILABLE rather than with a Play response code.
                        if (orders.isEmpty()) {
                            notifyFail(ERR_NO_PRODUCT);
                        } else {
                            // Handing this same listener on lets the billing flow started in
                            // placeOrder deliver its purchase to the callbacks below.
                            placeOrder(billingManager, order, details, this);
                        }
                    }

                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases, GoogleOrder paid) {
                        // Only the first purchase is reported and its quantity used. The backend's
                        // pay_value lets notifyPayFinish parse the int sent to observers: "600"
                        // becomes 600, and a non-numeric value leaves 0.
                        GooglePlayPayManager.reportPurchase(purchases.get(0), subs, result -> {
                            JSONObject data = dataOrFail(result);
                            if (data != null) {
                                Map<String, String> info = new HashMap<>();
                                info.put("pay_value", data.optString("pay_value"));
                                info.put("pay_item_quantity", String.valueOf(purchases.get(0).getQuantity()));
                                notifySuccess(info);
                            }
                        });
                    }

                    @Override
                    public void onPurchasesCancel(List<Purchase> purchases) {
                        // A cancel fails with USER_CANCELED whatever the purchases list holds.
                        notifyFail(BillingClient.BillingResponseCode.USER_CANCELED);
                    }

                    @Override
                    public void onPurchasesFailure(BillingResult billingResult, List<Purchase> purchases, GoogleOrder paid) {
                        notifyFail(billingResult.getResponseCode());
                    }
                });
    }

    private void placeOrder(BillingManager billingManager, GoogleOrder order, List<ProductDetails> details,
                            BaseBillingUpdateListener listener) {
        HandlerFactory.get(PayRequestHandler.class).send(ObserverConstants.CMD_GET_GOOGLE_PAY_PRODUCT_ORDER_ID,
                new HashMap<>(mInitInfo), result -> {
                    JSONObject data = dataOrFail(result);
                    if (data != null) {
                        // The order id and open id are set only after the backend answers, so the
                        // billing flow starts with both filled. A backend error stops the chain
                        // here after notifyFail.
                        order.setLilithOrderId(data.optString("order_id"));
                        order.setOpenId(data.optString("open_id"));
                        billingManager.startPayBill(mActivity, order, details, listener);
                    }
                });
    }
}
