package com.galnotra.sdk.base.strategy.pay.google;

import android.app.Activity;

import com.galnotra.sdk.base.manager.BaseManager;
import com.galnotra.sdk.common.util.LLog;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * ManagerCenter component 10: asks Google Play for an in-app review flow and shows it over the
 * game's activity (invoke "appReviewer"). When Play refuses, nothing is shown.
 */
public class GooglePlayReviewManager extends BaseManager {
    private static final String TAG = "GooglePlayReviewManager";

    public void appReviewer(final Activity activity) {
        final ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewManager.launchReviewFlow(activity, task.getResult());
            } else {
                LLog.re(TAG, "requestReviewFlow failed");
            }
        });
    }
}
