package com.galnotra.sdk.base.strategy.pay.google.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;

import java.util.List;

/**
 * Receives what BillingManager and its tasks learn from Google Play. Every method does nothing
 * unless overridden, so a caller overrides only the answers it waits for.
 */
public abstract class BaseBillingUpdateListener {

    /** Connecting to Play or querying product details failed (e.g. 3 = billing unavailable). */
    public void onQueryProductDetailFailure(int code, String msg) {
    }

    /** The product details of a query; orders are the queried ones that Play knows, filled in. */
    public void onQueryProductDetailSuccess(int from, List<GoogleOrder> orders, List<ProductDetails> details) {
    }

    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases, GoogleOrder order) {
    }

    public void onPurchasesCancel(List<Purchase> purchases) {
    }

    public void onPurchasesFailure(BillingResult billingResult, List<Purchase> purchases, GoogleOrder order) {
    }

    /** Purchases that are paid but not yet consumed (one-time) or acknowledged (subscriptions). */
    public void onQueryUnHandledPurchases(List<Purchase> inapp, List<Purchase> subs) {
    }
}
