/*
 * Bridges the game and Google Play for store payments: each public method is reached by name
 * through BaseManager.invoke and builds a fresh BillingManager for its request. reportPurchase
 * sends a Play purchase to the pay backend through PayRequestHandler and, on success, stores it in
 * sVerified under the order id. consumePurchased later takes matching entries out and finishes
 * them with Play. getUnHandledTransactions lists the stored order ids. sVerified is static and
 * shared by all instances, and every read or write of it holds its own lock, since reply callbacks
 * and game calls can run on different threads.
 */
package com.galnotra.sdk.base.strategy.pay.google;

import android.os.Bundle;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.galnotra.sdk.SDKRemoteCallback;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.handler.HandlerFactory;
import com.galnotra.sdk.base.manager.BaseManager;
import com.galnotra.sdk.base.strategy.pay.PayRequestHandler;
import com.galnotra.sdk.base.strategy.pay.google.billing.BaseBillingUpdateListener;
import com.galnotra.sdk.base.strategy.pay.google.billing.BillingManager;
import com.galnotra.sdk.base.strategy.pay.google.billing.task.ConsumePurchaseTask;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.common.constant.ObserverConstants;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.core.async.ResultCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ManagerCenter component 0: the Google Play store, reached by BaseManager.invoke with the names
 * of its public methods. Purchases the pay backend has verified stay here as unhandled
 * transactions (by the SDK order id) until the game, having delivered the goods, consumes them.
 */
public class GooglePlayPayManager extends BaseManager {
    private static final String TAG = "GooglePlayPayManager";

    /** A verified purchase waiting for consumePurchased. */
    private static final class Verified {
        final Purchase purchase;
        final boolean subs;
        /**
         * Holds the reply's "context" value, which is "" when the reply has none; consumePurchased
         * compares it with the game's ext.
         */
        final String ext;

        Verified(Purchase purchase, boolean subs, String ext) {
            this.purchase = purchase;
            this.subs = subs;
            this.ext = ext;
        }
    }

    /** SDK order id -> verified purchase */
    private static final Map<String, Verified> sVerified = new LinkedHashMap<>();

    /**
     * Each call builds a new manager and calls initBillingClient before returning it, so callers
     * can queue work on it at once.
     */
    private static BillingManager billingManager() {
        BillingManager manager = new BillingManager(SDKRuntime.getInstance().getApplicationContext());
        manager.initBillingClient();
        return manager;
    }

    /**
     * Reports a Play purchase to the pay backend (cmd 327) which verifies it; once verified it is
     * kept as unhandled until consumed. The callback gets the reply data (pay_value, context...).
     */
    static void reportPurchase(Purchase purchase, boolean subs, ResultCallback<JSONObject, Map<String, String>> callback) {
        // The order id sent is the profile id stored on the purchase's account identifiers; it is
        // "" when there are no identifiers, and the next lines also turn a null id into "".
        final String orderId = purchase.getAccountIdentifiers() == null ? ""
                : purchase.getAccountIdentifiers().getObfuscatedProfileId();
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId == null ? "" : orderId);
        // Only the first product of the purchase is sent as the item id.
        params.put("pay_item_id", purchase.getProducts().get(0));
        params.put("purchase_token", purchase.getPurchaseToken());
        params.put("purchase_data", purchase.getOriginalJson());
        params.put("signature", purchase.getSignature());
        // PayRequestHandler adds call_id and the current user; with nobody logged in, the callback
        // gets error -3 and no request is sent.
        HandlerFactory.get(PayRequestHandler.class).send(ObserverConstants.CMD_GET_GOOGLE_PAY_PURCHASE_ORDER, params,
                result -> {
                    // An error reply stores nothing, so the purchase stays unconsumed with Play
                    // and a later resetWorker can report it again.
                    if (result instanceof CallResult.Success) {
                        JSONObject data = ((CallResult.Success<JSONObject, Map<String, String>>) result).getValue();
                        synchronized (sVerified) {
                            // The key is the backend's order_id, else the local id. Re-reporting
                            // under the same key replaces the entry but keeps its place in the
                            // LinkedHashMap, so the list of unhandled ids stays oldest first.
                            sVerified.put(data.optString("order_id", orderId), new Verified(purchase, subs, data.optString("context")));
                        }
                    }
                    // Runs for success and error alike, and after the store, so a caller told of
                    // success already finds the id in getUnHandledTransactions.
                    callback.onComplete(result);
                });
    }

    public void getBillingConfig(ResultCallback<String, String> callback) {
        billingManager().queryBillingConfig(callback);
    }

    /** Answers (true, 0, Bundle{google_orders: ArrayList<GoogleOrder>}) or (false, Play's code, null). */
    public void queryItems(String type, String[] productIds, final SDKRemoteCallback callback) {
        // One order per product id; a repeated id collapses into a single entry.
        Map<String, GoogleOrder> orders = new HashMap<>();
        for (String productId : productIds) {
            orders.put(productId, new GoogleOrder(productId, type));
        }
        billingManager().querySkuDetailAsync(type, BillingManager.FROM_QUERY_ITEM, orders, null, new BaseBillingUpdateListener() {
            @Override
            public void onQueryProductDetailFailure(int code, String msg) {
                // code is Play's response code, passed through unchanged.
                callback.onCallback(false, code, null);
            }

            @Override
            public void onQueryProductDetailSuccess(int from, List<GoogleOrder> found, List<ProductDetails> details) {
                Bundle bundle = new Bundle();
                // The found orders are copied into an ArrayList, which is Serializable as
                // putSerializable requires. Ids that Play does not know are simply absent.
                bundle.putSerializable("google_orders", new ArrayList<>(found));
                callback.onCallback(true, 0, bundle);
            }
        });
    }

    /** Looks for paid purchases Play still holds unfinished and reports them to the backend again. */
    public void resetWorker() {
        billingManager().queryAllUnFinishedPurchases(new BaseBillingUpdateListener() {
            @Override
            public void onQueryUnHandledPurchases(List<Purchase> inapp, List<Purchase> subs) {
                // The subs flag set here later decides whether ConsumePurchaseTask consumes or
                // acknowledges the purchase.
                report(inapp, false);
                report(subs, true);
            }
        });
    }

    /** Consumes the verified purchases matching productIds[i] with the pass-through exts[i]. */
    public void consumePurchased(String[] productIds, String[] exts) {
        BillingManager manager = billingManager();
        synchronized (sVerified) {
            // The two arrays are paired by index, and the shorter one sets the count. For example,
            // productIds {a, b} with exts {x} handles only a with x.
            for (int i = 0; i < productIds.length && i < exts.length; i++) {
                // The loop walks a copy of the entries, so removing one inside it cannot throw
                // ConcurrentModificationException. The oldest match wins, and the break limits
                // each pair to one purchase.
                for (Map.Entry<String, Verified> entry : new ArrayList<>(sVerified.entrySet())) {
                    Verified verified = entry.getValue();
                    if (verified.purchase.getProducts().contains(productIds[i]) && exts[i].equals(verified.ext)) {
                        sVerified.remove(entry.getKey());
                        // The task gets no client here. Its run uses billingClient, so a client
                        // must be set through setBillingClient before it runs.
                        manager.executeServiceRequest(new ConsumePurchaseTask(null, verified.purchase, verified.subs), null);
                        break;
                    }
                }
            }
        }
    }

    public List<String> getUnHandledTransactions() {
        synchronized (sVerified) {
            // Returns a copy taken under the lock, so later changes to sVerified do not show in
            // the caller's list.
            return new ArrayList<>(sVerified.keySet());
        }
    }

    private static void report(List<Purchase> purchases, boolean subs) {
        for (Purchase purchase : purchases) {
            // The result is only logged; on success reportPurchase has already stored the purchase
            // for consumePurchased.
            reportPurchase(purchase, subs, result -> LLog.d(TAG, "resetWorker " + purchase.getProducts() + " -> " + result));
        }
    }
}
