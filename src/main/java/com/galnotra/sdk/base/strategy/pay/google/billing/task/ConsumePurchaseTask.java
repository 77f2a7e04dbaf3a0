/*
 * Finishes one purchase with Play through the connected client by its purchase token. A
 * subscription is acknowledged and a one-time product is consumed; in both cases only Play's
 * response code is logged.
 */
package com.galnotra.sdk.base.strategy.pay.google.billing.task;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.galnotra.sdk.common.util.LLog;

/**
 * Finishes a delivered purchase with Play: a one-time product is consumed (it can be bought
 * again), a subscription is acknowledged.
 */
public class ConsumePurchaseTask extends BaseTask {
    private static final String TAG = "ConsumePurchaseTask";
    private final Purchase purchase;
    private final boolean subscription;

    public ConsumePurchaseTask(BillingClient billingClient, Purchase purchase, boolean subscription) {
        super(billingClient);
        this.purchase = purchase;
        this.subscription = subscription;
    }

    @Override
    public void run() {
        // The flag comes from how the purchase was reported (Verified.subs). Consuming a
        // subscription or acknowledging a one-time product would be the wrong Play call.
        if (subscription) {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(),
                    result -> LLog.d(TAG, "acknowledge " + purchase.getProducts() + " -> " + result.getResponseCode()));
        } else {
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    (result, token) -> LLog.d(TAG, "consume " + purchase.getProducts() + " -> " + result.getResponseCode()));
        }
    }
}
