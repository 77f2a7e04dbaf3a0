package com.galnotra.sdk.base.strategy.pay.google.billing.task;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.galnotra.sdk.base.strategy.pay.google.billing.BaseBillingUpdateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Play for the user's one-time purchases, then subscriptions, and hands the paid ones that
 * are not yet consumed (one-time) or acknowledged (subscriptions) to the listener.
 */
public class QueryUnHandledPurchaseTask extends BaseTask {
    private final BaseBillingUpdateListener listener;

    public QueryUnHandledPurchaseTask(BillingClient billingClient, BaseBillingUpdateListener listener) {
        super(billingClient);
        this.listener = listener;
    }

    @Override
    public void run() {
        final List<Purchase> inapp = new ArrayList<>();
        final List<Purchase> subs = new ArrayList<>();
        query(BillingClient.ProductType.INAPP, inapp,
                () -> query(BillingClient.ProductType.SUBS, subs,
                        () -> listener.onQueryUnHandledPurchases(inapp, subs)));
    }

    private void query(String type, List<Purchase> into, Runnable then) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(type).build();
        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && (BillingClient.ProductType.INAPP.equals(type) || !purchase.isAcknowledged())) {
                    into.add(purchase);
                }
            }
            then.run();
        });
    }
}
