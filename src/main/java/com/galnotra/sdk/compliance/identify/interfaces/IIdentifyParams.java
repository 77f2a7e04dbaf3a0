package com.galnotra.sdk.compliance.identify.interfaces;

/**
 * What the user typed for the real-name check.
 */
public interface IIdentifyParams {
    String getName();

    String getIdNumber();
}
