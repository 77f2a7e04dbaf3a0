package com.galnotra.sdk;

import java.util.Locale;

/** The customer-service module as the game sees it (LilithSDK.getCustomerServiceProxy()). */
public interface CustomerServiceProxy {

    void setLocale(Locale locale);

    void setCustomerServiceDebug(boolean debug);

    void setUpCustomerService(String appId, CustomerServiceInterface.CustomerServiceListener listener);

    void showCustomerServicePage(String pspData);
}
