package com.galnotra.sdk.report.purchase;

import com.galnotra.sdk.logalihelper.AliLogTrackInteriorManager;

import java.util.HashMap;

/**
 * Sends purchase (revenue) events to the DAP log channel of the SDK's log service.
 */
public final class PurchaseReportManager {

    private static final String MODULE = "dap_purchase";

    private PurchaseReportManager() {
    }

    /** Never throws: a failure is only printed. */
    public static void reportDapPurchaseLog(String eventName, String version, String currency, double revenue, String ext) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("version", version);
            params.put("currency", currency);
            params.put("revenue", String.valueOf(revenue));
            params.put("ext", ext);
            AliLogTrackInteriorManager.getInstance().uploadLogWithParameters(eventName, MODULE, params, 0, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
