/*
 * Helpers shared by the report paths.
 */
package com.galnotra.sdk.common.util;

import java.util.concurrent.atomic.AtomicInteger;

public class CommonReportUtils {

    private static final AtomicInteger sSessionId = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000) * 1000);

    /**
     * A new id for one account UI session (e.g. a startLogin call), unique within the process.
     */
    public static int getNewSessionId() {
        return sSessionId.incrementAndGet();
    }
}
