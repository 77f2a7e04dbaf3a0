/*
 * Service (registered through ServiceManager) that collects app, SDK and device facts for
 * diagnosis.
 */
package com.galnotra.sdk.common.diagnostic;

import java.util.Map;

public interface DiagnosticInfoProvider {

    Map<String, String> getDiagnosticInfo();
}
