/*
 * Wraps the Google Play Billing client for SDK payments: it connects to Play, runs query tasks on
 * the SDK's short-task executor and launches the purchase flow. The client, the order being paid
 * and the listener waiting for the result are static, so all instances share them.
 * executeServiceRequest runs a task at once when the client is ready. Otherwise it connects first
 * and runs the task only after setup succeeds. startPayBill stores the order and listener before
 * launching, and onPurchasesUpdated later passes the outcome to that listener together with the
 * stored order.
 */
package com.galnotra.sdk.base.strategy.pay.google.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.strategy.pay.google.billing.task.BaseTask;
import com.galnotra.sdk.base.strategy.pay.google.billing.task.QuerySkuDetailTask;
import com.galnotra.sdk.base.strategy.pay.google.billing.task.QueryUnHandledPurchaseTask;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.base.strategy.pay.google.util.GooglePayUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.core.async.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Play delivers purchase results to onPurchasesUpdated of the instance registered as listener when
 * the shared client was built.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";
    /**
     * Built once, by the first instance that calls initBillingClient. That instance stays the
     * listener and hands purchase results to the listener of the latest startPayBill.
     */
    private static BillingClient mBillingClient;
    /**
     * Read only by initBillingClient, to build the shared client.
     */
    private final Context context;
    //临时保存正在支付的订单信息，用于在onPurchasesUpdated中回调
    private static GoogleOrder globalTempPurchasedOrder;

    /**
     * Set by every startPayBill and read by onPurchasesUpdated, so a later payment from any
     * instance replaces the listener of an earlier one still in flight.
     */
    private static BaseBillingUpdateListener billingUpdatesListener;


    /**
     * Values for the from argument of querySkuDetailAsync, handed unchanged to QuerySkuDetailTask.
     */
    public static final int FROM_DO_PAY = 1;
    //查询列表
    public static final int FROM_QUERY_ITEM = 2;
    //再次点击充值
    public static final int FROM_AGAIN_ITEM = 3;


    public BillingManager(Context context) {
        this.context = context;
    }

    /**
     * Builds the client only while the static field is null, so repeated calls, from any instance,
     * reuse one client and one listener.
     */
    public void initBillingClient() {
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(this).build();
        }
    }

    /**
     * @param baseTask 任务
     * @param listener 连接失败时回调
     */
    public void startServiceConnection(final BaseTask baseTask, BaseBillingUpdateListener listener) {
        // Makes sure a client exists before connecting, because callers such as
        // querySkuDetailAsync may reach here before any explicit init.
        initBillingClient();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On OK the task gets the connected client and runs on the short-task executor; a
                // null task just leaves the connection open.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LLog.d(TAG, "Google Play Connect Success!!!");
                    if (baseTask != null) {
                        baseTask.setBillingClient(mBillingClient);
                        SDKRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(baseTask);
                    }
                } else {
                    // Any setup failure reaches the listener as onQueryProductDetailFailure with
                    // Play's response code and an empty message, whatever the request was, and the
                    // task is dropped.
                    if (listener != null) {
                        listener.onQueryProductDetailFailure(billingResult.getResponseCode(), "");
                    }
                    LLog.re("startServiceConnection", "Google Play Connect Fail!!! >> " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logs; the next executeServiceRequest sees isReady false and reconnects.
                LLog.re("startServiceConnection", "Google Play Disconnected!!! >> ");
            }
        });
    }

    /**
     * querySkuDetailAsync
     *
     * @param type         商品类型 "inapp" 或 "subs"
     * @param from         FROM_DO_PAY / FROM_QUERY_ITEM / FROM_AGAIN_ITEM
     * @param listener     BaseBillingUpdateListener
     */
    public void querySkuDetailAsync(@BillingClient.ProductType String type, int from, Map<String, GoogleOrder> unFinishOrderMap, List<Purchase> unConsumeList,
                                    BaseBillingUpdateListener listener) {
        // The task is built with the current client, which may still be null;
        // executeServiceRequest or the connection callback sets the client again before running
        // it. The same listener also receives connection failures.
        executeServiceRequest(new QuerySkuDetailTask(mBillingClient, type, from, unFinishOrderMap, unConsumeList, listener),
                listener);
    }

    public void startPayBill(final Activity activity, final GoogleOrder purchase, final List<ProductDetails> productDetails, BaseBillingUpdateListener billingUpdatesListener) {
        // Stored before the UI-thread work runs, so onPurchasesUpdated, including the early error
        // call below, reports to this listener.
        this.billingUpdatesListener = billingUpdatesListener;
        //在UI线程中拉起支付
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One entry per product detail of the chosen type; a null productDetails list
                // launches nothing and reports nothing.
                List<BillingFlowParams.ProductDetailsParams> mProductListParams = new ArrayList<>();
                if (productDetails != null) {
                    for (ProductDetails productDetail : productDetails) {
                        //判断是消耗商品还是订阅商品
                        if (purchase.getProductTypeValue() == 1) {
                            // Type value 1 adds the product with no offer token.
                            mProductListParams.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetail).build());
                        }
                        if (purchase.getProductTypeValue() == 2) {
                            // Type value 2 adds the product with the cheapest offer token from
                            // GooglePayUtils, and skips it when no token comes back. For example,
                            // two subscription details where one has no offers give one entry. Any
                            // other type value adds nothing, so the list stays empty.
                            String offerToken = GooglePayUtils.getLeastPricedOfferToken(productDetail.getSubscriptionOfferDetails());
                            LLog.d(TAG, "offer.leaseToken() >> " + offerToken);
                            if (!TextUtils.isEmpty(offerToken))
                                mProductListParams.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetail).setOfferToken(offerToken).build());
                        }
                    }
                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                    if (purchase != null) {
                        BillingFlowParams flowParams = null;
                        // Both a product id and at least one params entry are needed; otherwise
                        // flowParams stays null.
                        if (!TextUtils.isEmpty(purchase.getProductId()) && !mProductListParams.isEmpty()) {
                            if (purchase.getProductId().contentEquals("com.lilithgame.wrapper.t2.rew")) {
                                flowParams = builder.setObfuscatedAccountId(purchase.getOpenId())
                                        .setProductDetailsParamsList(mProductListParams)
                                        .setIsOfferPersonalized(purchase.isOfferPersonalized())
                                        .build();

                            } else if (!TextUtils.isEmpty(purchase.getLilithOrderId())) {
                                flowParams = builder.setObfuscatedAccountId(purchase.getOpenId())
                                        .setObfuscatedProfileId(purchase.getLilithOrderId())
                                        .setProductDetailsParamsList(mProductListParams)
                                        .setIsOfferPersonalized(purchase.isOfferPersonalized())
                                        .build();
                            }

                        }

                        // Saved before launching so that onPurchasesUpdated can pass the order on
                        // with a successful result.
                        globalTempPurchasedOrder = purchase;
                        // Without a product to buy, or an order id for a normal product, there is
                        // no flow to launch: the order fails with Play's DEVELOPER_ERROR.
                        if (flowParams == null) {
                            // Passing null purchases sends this through the last branch of
                            // onPurchasesUpdated, so the listener gets onPurchasesFailure.
                            onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.DEVELOPER_ERROR).build(), null);
                            return;
                        }
                        // The response code is only logged; the purchase outcome arrives later
                        // through onPurchasesUpdated.
                        BillingResult billingResult = mBillingClient.launchBillingFlow(activity, flowParams);
                        LLog.reportTraceLog(TAG,"startPayBill 支付响应码::--->[responseCode:  " + billingResult.getResponseCode());
                    }

                }
            }
        });
    }


    /**
     * No listener is given for connection failure, so if Play can't be reached the query is only
     * logged.
     */
    public void queryAllUnFinishedPurchases(final BaseBillingUpdateListener listener) {
        executeServiceRequest(new QueryUnHandledPurchaseTask(mBillingClient, listener),
                null);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        LLog.d(TAG, "startPayBill finish 支付响应码 >>  " + billingResult.getResponseCode());
        // Success needs both OK and a non-null list. OK with a null list falls to the failure
        // branch.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            if (billingUpdatesListener != null) {
                billingUpdatesListener.onPurchasesUpdated(billingResult, purchases, globalTempPurchasedOrder);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancel passes the purchases list as received, which may be null.
            if (billingUpdatesListener != null) {
                billingUpdatesListener.onPurchasesCancel(purchases);
            }
        } else {
            if (billingUpdatesListener != null) {
                // Every other code, including the DEVELOPER_ERROR raised in startPayBill, is
                // reported with a null order.
                billingUpdatesListener.onPurchasesFailure(billingResult, purchases, null);
            }
        }
    }

    public void executeServiceRequest(final BaseTask task, BaseBillingUpdateListener billingUpdatesListener) {
        // A ready client runs the task at once. A null or disconnected client goes through
        // startServiceConnection, which builds the client if needed and runs the task only if
        // setup succeeds.
        if (mBillingClient != null && mBillingClient.isReady()) {
            task.setBillingClient(mBillingClient);
            SDKRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(task);
        } else {
            LLog.re(TAG, "mBillingClient is null or not ready " + mBillingClient);
            startServiceConnection(task, billingUpdatesListener);
        }
    }

    public void destroy() {
        LLog.d(TAG, "Destroying the manager.");
        // The connection is ended and the static client cleared only while it is ready; clearing
        // it lets the next initBillingClient build a fresh client.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Connects first, as the other requests do. The callback always gets Success, with an empty
     * country code when no config comes back or Play can't be reached, whatever the response code.
     */
    public void queryBillingConfig(ResultCallback<String, String> resultCallback) {
        // The anonymous task reads billingClient, which is set on the task just before it runs.
        executeServiceRequest(new BaseTask(mBillingClient) {
            @Override
            public void run() {
                GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
                billingClient.getBillingConfigAsync(params, (billingResult, billingConfig) -> {
                    LLog.d(TAG, "queryBillingConfig resultCode = " + billingResult.getResponseCode() + "countryCode = " + (billingConfig == null ? "" : billingConfig.getCountryCode()));
                    // A missing config gives an empty country code; the response code is only
                    // logged.
                    resultCallback.onComplete(new CallResult.Success<>(billingConfig != null ? billingConfig.getCountryCode() : ""));
                });
            }
        }, new BaseBillingUpdateListener() {
            @Override
            public void onQueryProductDetailFailure(int code, String msg) {
                // A failed connection also completes with Success and an empty string, so callers
                // can't tell it from a missing country code.
                resultCallback.onComplete(new CallResult.Success<>(""));
            }
        });
    }


}
