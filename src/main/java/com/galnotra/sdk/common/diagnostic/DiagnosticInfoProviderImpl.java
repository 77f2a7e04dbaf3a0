/*
 * Default DiagnosticInfoProvider, registered by LilithSDKModuleLoader.
 */
package com.galnotra.sdk.common.diagnostic;

public class DiagnosticInfoProviderImpl implements DiagnosticInfoProvider {
}
