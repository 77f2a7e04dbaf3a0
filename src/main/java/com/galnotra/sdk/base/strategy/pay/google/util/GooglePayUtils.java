package com.galnotra.sdk.base.strategy.pay.google.util;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Helpers for reading Google Play product details.
 */
public class GooglePayUtils {

    /**
     * The offer token of the subscription offer whose first pricing phase is cheapest, or "" when
     * there is no offer.
     */
    public static String getLeastPricedOfferToken(List<ProductDetails.SubscriptionOfferDetails> offers) {
        String token = "";
        long least = Long.MAX_VALUE;
        if (offers == null) {
            return token;
        }
        for (ProductDetails.SubscriptionOfferDetails offer : offers) {
            List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
            if (!phases.isEmpty() && phases.get(0).getPriceAmountMicros() < least) {
                least = phases.get(0).getPriceAmountMicros();
                token = offer.getOfferToken();
            }
        }
        return token;
    }
}
