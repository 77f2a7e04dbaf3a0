/*
 * Stand-in for the Alipay pay SDK (alipaysdk, not served on Maven Central), only the members the
 * SDK calls. There is no Alipay app or cashier here: every payment comes back as cancelled by the
 * user (resultStatus 6001), i.e. unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Pays the signed order; the answer's resultStatus is "9000" when paid, "6001" when cancelled. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        return result;
    }
}
