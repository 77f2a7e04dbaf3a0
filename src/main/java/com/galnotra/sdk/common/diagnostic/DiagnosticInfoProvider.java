/*
 * Service (registered through ServiceManager) for diagnosis facts. Nothing in this build reads it,
 * so it declares no members yet.
 */
package com.galnotra.sdk.common.diagnostic;

public interface DiagnosticInfoProvider {
}
