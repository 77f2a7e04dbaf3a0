package com.galnotra.sdk.base.model;

import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.PublisherType;

import java.util.Locale;

/**
 * What the game passes to LilithSDK.initSDKConfig: the parkway environment id, the publisher, the
 * area and the locale. Any of them may be null; SDKConfig then uses its defaults.
 */
public class LLHConfiguration {
    private String envId;
    private PublisherType publisherType;
    private AreaCodeType areaCodeType;
    private Locale locale;

    public LLHConfiguration() {
    }

    public LLHConfiguration(String envId, PublisherType publisherType, AreaCodeType areaCodeType, Locale locale) {
        this.envId = envId;
        this.publisherType = publisherType;
        this.areaCodeType = areaCodeType;
        this.locale = locale;
    }

    public String getEnvId() { return envId; }
    public PublisherType getPublisherType() { return publisherType; }
    public AreaCodeType getAreaCodeType() { return areaCodeType; }
    public Locale getLocale() { return locale; }
}
