/*
 * Asks Play for the product details of every key in the orders map, all under one product type. It
 * writes name, title, description and prices into the matching GoogleOrder objects in place. It
 * then reports the filled orders, or Play's failure code and message, to the listener.
 */
package com.galnotra.sdk.base.strategy.pay.google.billing.task;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.galnotra.sdk.base.strategy.pay.google.billing.BaseBillingUpdateListener;
import com.galnotra.sdk.base.strategy.pay.google.model.DisposableGoods;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.base.strategy.pay.google.model.SubscriptionCombineItem;
import com.galnotra.sdk.base.strategy.pay.google.model.SubscriptionGoods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Queries Play's product details for the orders' product ids (the map's keys), fills each known
 * order with name, title, description and price, and hands them to the listener.
 */
public class QuerySkuDetailTask extends BaseTask {
    private final String type;
    private final int from;
    private final Map<String, GoogleOrder> orders;
    private final BaseBillingUpdateListener listener;

    /**
     * unConsumeList is accepted but not kept. from is passed back unchanged so the listener can
     * tell where the query came from.
     */
    public QuerySkuDetailTask(BillingClient billingClient, @BillingClient.ProductType String type, int from,
                              Map<String, GoogleOrder> unFinishOrderMap, List<Purchase> unConsumeList,
                              BaseBillingUpdateListener listener) {
        super(billingClient);
        this.type = type;
        this.from = from;
        // The map is kept, not copied, so the caller's GoogleOrder objects are the ones filled.
        this.orders = unFinishOrderMap;
        this.listener = listener;
    }

    @Override
    public void run() {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // Builds one product entry per key, all with the same type. An empty map sends an empty
        // product list.
        for (String productId : orders.keySet()) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(type).build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        billingClient.queryProductDetailsAsync(params, (billingResult, details) -> {
            // On any non-OK code no order is filled and the success callback is not called.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                listener.onQueryProductDetailFailure(billingResult.getResponseCode(), billingResult.getDebugMessage());
                return;
            }
            List<GoogleOrder> found = new ArrayList<>();
            for (ProductDetails detail : details) {
                // Details whose id is not a key are skipped, and found follows the order of Play's
                // details list.
                GoogleOrder order = orders.get(detail.getProductId());
                if (order != null) {
                    fill(order, detail);
                    found.add(order);
                }
            }
            // details is passed unfiltered, including any entry that matched no order.
            listener.onQueryProductDetailSuccess(from, found, details);
        });
    }

    private static void fill(GoogleOrder order, ProductDetails detail) {
        order.setName(detail.getName());
        order.setTitle(detail.getTitle());
        order.setDescription(detail.getDescription());
        // Set only when Play returns a one-time offer; otherwise the order's one-time goods are
        // left untouched.
        ProductDetails.OneTimePurchaseOfferDetails oneTime = detail.getOneTimePurchaseOfferDetails();
        if (oneTime != null) {
            order.setDisposableGoods(new DisposableGoods(oneTime.getFormattedPrice(), oneTime.getPriceCurrencyCode()));
        }
        if (detail.getSubscriptionOfferDetails() != null) {
            List<SubscriptionCombineItem> items = new ArrayList<>();
            for (ProductDetails.SubscriptionOfferDetails offer : detail.getSubscriptionOfferDetails()) {
                // Only the first pricing phase of each offer is read. Its amount is in micros, so
                // 4990000 stands for 4.99 in the currency code.
                ProductDetails.PricingPhase phase = offer.getPricingPhases().getPricingPhaseList().get(0);
                // Adds one item per offer, tagged with its base plan id.
                items.add(new SubscriptionCombineItem(detail.getProductId(), offer.getBasePlanId(),
                        phase.getPriceAmountMicros(), phase.getPriceCurrencyCode()));
            }
            // All offers of the product go into a single SubscriptionGoods inside a one-element
            // list. The ArrayList copy makes that list modifiable.
            order.setSubscriptionGoods(new ArrayList<>(Collections.singletonList(new SubscriptionGoods(items))));
        }
    }
}
