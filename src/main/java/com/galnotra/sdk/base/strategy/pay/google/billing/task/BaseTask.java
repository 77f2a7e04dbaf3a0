package com.galnotra.sdk.base.strategy.pay.google.billing.task;

import com.android.billingclient.api.BillingClient;

/**
 * A billing request run on the short-task executor once the client is connected; BillingManager
 * hands the connected client over before running it.
 */
public abstract class BaseTask implements Runnable {
    protected BillingClient billingClient;

    protected BaseTask(BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    public void setBillingClient(BillingClient billingClient) {
        this.billingClient = billingClient;
    }
}
