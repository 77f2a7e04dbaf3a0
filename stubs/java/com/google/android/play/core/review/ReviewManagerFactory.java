/*
 * Stand-in for Google Play's in-app review library (Play Store
 * service), only the members the SDK calls. There is no Play Store here: every review
 * request fails, so no review flow is ever shown.
 */
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
