/*
 * Connects a web page's JavaScript calls to the SDK. Each JSCall-named method receives a JSON
 * payload and a Callback, then turns the payload into SDK calls for language, login, SKU queries,
 * payment, customer service, reporting, terms and device info. The constructor registers an
 * observer with the SDK singleton. Through it, login, pay and bind results are pushed to the page
 * via callReceiver under the names login, pay and link, and customer-service notification counts
 * go out as receive_notification. Of the JSCall methods, only query_skus and get_device_info reply
 * through the given callback. get_device_info gathers most fields on the calling thread, fetches
 * the advertising ID on a short-task executor, and posts the reply to the main looper.
 */
package com.galnotra.sdk.base.js;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galnotra.sdk.CustomerServiceInterface;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.LilithSDKWebApi;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.SDKRemoteCallback;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.model.SkuItem;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为 LilithSDK 提供的 js 交互
 */
@Deprecated
public class LilithSDKJSInterface extends JSInterfaceObj implements CustomerServiceInterface.CustomerServiceListener {

    public LilithSDKJSInterface(Activity activity, LilithSDKWebApi.ILilithWebView webView) {
        // Field initializers run after the super call but before the rest of the constructor body,
        // so observer is already built when it is registered on the next line.
        super(activity, webView);
        LilithSDK.getInstance().addSDKObserver(observer);
    }

    /**
     * Each event builds a JSON object and sends it to the page with callReceiver. A JSONException
     * is only logged, and the partly filled object is still sent.
     */
    private final SDKObserver observer = new SDKObserver() {
        @Override
        public void onLoginFinish(long appUid, String appToken, LoginType loginType) {
            JSONObject js = new JSONObject();
            try {
                JSONObject type = new JSONObject();
                type.put("loginTypeValue", loginType.getLoginType());
                type.put("authTypeValue", loginType.getAuthType());
                js.put("loginType", type);
                // The uid is sent as a string so every digit of the long survives. A JavaScript
                // number cannot hold integers above 2^53 exactly.
                js.put("appUid", String.valueOf(appUid));
                js.put("appToken", appToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callReceiver("login", js);
        }

        @Override
        public void onLoginFailed(LoginType loginType, int errCode) {
            JSONObject js = new JSONObject();
            try {
                JSONObject err = new JSONObject();
                err.put("code", errCode);
                err.put("message", "");
                js.put("error", err);

                JSONObject type = new JSONObject();
                type.put("loginTypeValue", loginType.getLoginType());
                type.put("authTypeValue", loginType.getAuthType());
                js.put("loginType", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callReceiver("login", js);
        }

        @Override
        public void onPayFinish(boolean bSuccess, int payValue, String productId, PayType payType) {
            JSONObject js = new JSONObject();
            try {
                js.put("payValue", payValue);
                js.put("productId", productId);
                js.put("payType", payType.getPayType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!bSuccess) {
                try {
                    JSONObject err = new JSONObject();
                    err.put("code", -1);
                    err.put("message", "Pay failed");
                    js.put("error", err);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            callReceiver("pay", js);
        }

        @Override
        public void onBindFinish(boolean bSuccess, long appUid, String appToken, LoginType type) {
            JSONObject js = new JSONObject();
            if (bSuccess) {
                try {
                    JSONObject bindType = new JSONObject();
                    bindType.put("loginTypeValue", type.getLoginType());
                    bindType.put("authTypeValue", type.getAuthType());
                    js.put("loginType", bindType);
                    js.put("appUid", String.valueOf(appUid));
                    js.put("appToken", appToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    JSONObject err = new JSONObject();
                    err.put("code", -1);
                    err.put("message", "Link failed");
                    js.put("error", err);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            callReceiver("link", js);
        }
    };

    @JSCall(name = "set_language")
    public void setLanguage(JSONObject data, Callback callback) {
        if (null != data) {
            if (data.has("language")) {
                String languageCode = data.optString("language");
                String[] code = languageCode.split("_");
                if (code.length > 0) {
                    String language = code[0];
                    Locale locale = null;
                    if (code.length > 1) {
                        String country = code[1];
                        locale = new Locale(language, country);
                    }
                    else {
                        locale = new Locale(language);
                    }
                    LilithSDK.getInstance().setLocale(locale);
                }
            }
        }
    }

    @JSCall(name = "login")
    public void login(JSONObject data, Callback callback) {
        LilithSDK.getInstance().startLogin(getActivity());
    }

    @JSCall(name = "query_skus")
    public void querySkus(JSONObject data, final Callback callback) {
        String[] queryIds = null;
        if (null != data) {
            if (data.has("productIds")) {
                JSONArray queryProductIds = data.optJSONArray("productIds");
                if (null != queryProductIds && queryProductIds.length() > 0) {
                    queryIds = new String[queryProductIds.length()];
                    for (int i = 0; i < queryProductIds.length(); i++) {
                        queryIds[i] = queryProductIds.optString(i);
                    }
                }
            }
        }

        // The anonymous callback needs an effectively final reference to the requested ids for its
        // error reply.
        final String[] finalItems = queryIds;
        SDKRemoteCallback remoteCallback = null;

        // With no JavaScript callback, null is handed to the SDK and no reply is built.
        if (null != callback) {
            remoteCallback = new SDKRemoteCallback() {
                @Override
                public void onCallback(boolean bSuccess, int errCode, Bundle bundle) {
                    // The success reply needs all three: bSuccess, a bundle with a "skus" entry,
                    // and a non-null, non-empty list. Anything else falls through to the error
                    // reply.
                    if (bSuccess && bundle != null && bundle.containsKey("skus")) {
                        List<SkuItem> data = (List<SkuItem>) bundle.getSerializable("skus");
                        if (null != data && !data.isEmpty()) {
                            JSONArray skuList = new JSONArray();
                            for (SkuItem skuItem : data) {
                                if (null != skuItem) {
                                    // Maps the store type to a number: "inapp" gives 0, "subs"
                                    // gives 1, and any other type gives -1.
                                    int iType = -1;
                                    if ("inapp".equals(skuItem.getType())) {
                                        iType = 0;
                                    } else if ("subs".equals(skuItem.getType())) {
                                        iType = 1;
                                    }

                                    JSONObject skuObj = new JSONObject();
                                    try {
                                        skuObj.put("title", skuItem.getTitle());
                                        skuObj.put("description", skuItem.getDescription());
                                        // formatPrice carries getPrice as the SKU item returns it.
                                        skuObj.put("formatPrice", skuItem.getPrice());
                                        skuObj.put("productId", skuItem.getSku());
                                        skuObj.put("itemType", iType);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    skuList.put(skuObj);
                                }
                            }

                            JSONObject callbackData = new JSONObject();
                            try {
                                callbackData.put("skuList", skuList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onCallback("query_skus", getWebView(), callbackData);
                            // Returning here stops the error reply below from also being sent.
                            return;
                        }
                    }

                    // error
                    JSONArray invalidProductIds = new JSONArray();
                    // The error reply lists every requested id as invalid, or an empty array when
                    // none were requested.
                    if (finalItems != null && finalItems.length > 0) {
                        for (String id : finalItems) {
                            invalidProductIds.put(id);
                        }
                    }

                    JSONObject callbackData = new JSONObject();
                    try {
                        callbackData.put("invalidProductIds", invalidProductIds);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onCallback("query_skus", getWebView(), callbackData);
                }
            };
        }

        LilithSDK.getInstance().querySkuItemDetails(queryIds, remoteCallback);
    }

    @JSCall(name = "pay")
    public void pay(JSONObject data, Callback callback) {
        String productId = null;
        String ext = null;
        if (null != data) {
            // A missing key leaves the value null for startPay.
            productId = data.has("productId") ? data.optString("productId") : null;
            ext = data.has("ext") ? data.optString("ext") : null;
        }

        LilithSDK.getInstance().startPay(getActivity(), productId, ext);

    }

    private Bundle customerServiceJSONToBunde(JSONObject data) {
        Bundle bundle = new Bundle();
        if (null != data) {
            if (data.has("tags")) {
                JSONArray tagArray = data.optJSONArray("tags");
                if (null != tagArray && tagArray.length() > 0) {
                    ArrayList<String> tags = new ArrayList<>();
                    for (int i = 0; i < tagArray.length(); i++) {
                        String tag = tagArray.optString(i);
                        if (null != tag) {
                            tags.add(tag);
                        }
                    }
                    bundle.putStringArrayList("tags", tags);
                }
            }

            if (data.has("attributes")) {
                JSONObject attrObj = data.optJSONObject("attributes");
                if (null != attrObj) {

                    Iterator<String> itr = attrObj.keys();
                    while (null != itr && itr.hasNext()) {
                        String key = itr.next();
                        Object obj = attrObj.opt(key);
                        if (obj instanceof String) {
                            bundle.putString(key, (String) obj);
                        } else if (obj instanceof Integer) {
                            bundle.putInt(key, (int)obj);
                        } else if (obj instanceof Double) {
                            bundle.putDouble(key, (double)obj);
                        } else if (obj instanceof Long) {
                            bundle.putLong(key, (long)obj);
                        } else if (obj instanceof Boolean) {
                            bundle.putBoolean(key, (boolean)obj);
                        }
                    }
                }
            }
        }
        return bundle;
    }

    @JSCall(name = "conversation")
    public void showConversation(JSONObject data, Callback callback) {
        // Forwards the whole payload as one JSON string, or "" when it is null. The faq call below
        // does exactly the same.
        LilithSDK.getInstance().showCustomerServicePage(null == data ? "" : data.toString());
    }

    @JSCall(name = "faq")
    public void showFAQs(JSONObject data, Callback callback) {
        LilithSDK.getInstance().showCustomerServicePage(null == data ? "" : data.toString());
    }

    @JSCall(name="ua_report")
    public void uaReport(JSONObject data, Callback callback) {
        if (null != data) {
            String[] extras = null;
            // Array elements are turned into strings. Missing or empty args become null extras,
            // and a missing name or token reaches the SDK as "" through optString.
            if (data.has("args")) {
                JSONArray args = data.optJSONArray("args");
                if (null != args && args.length() > 0) {
                    extras = new String[args.length()];
                    for (int i = 0; i < args.length(); i++) {
                        extras[i] = args.optString(i);
                    }
                }
            }

            LilithSDK.getInstance().report(data.optString("name"), data.optString("token"), extras);
        }
    }

    @JSCall(name="ua_report_revenue")
    public void uaReportRevenue(JSONObject data, Callback callback) {
        if (null != data) {
            String[] extras = null;
            if (data.has("args")) {
                JSONArray args = data.optJSONArray("args");
                if (null != args && args.length() > 0) {
                    extras = new String[args.length()];
                    for (int i = 0; i < args.length(); i++) {
                        extras[i] = args.optString(i);
                    }
                }
            }

            // optDouble returns NaN when revenue is missing or not numeric, and that NaN is
            // forwarded as is.
            LilithSDK.getInstance().reportWithRevenue(data.optString("name"), data.optString("token"), data.optString("currency"), data.optDouble("revenue"), extras);
        }
    }

    @JSCall(name="get_device_info")
    public void getDeviceInfo(JSONObject data, final Callback callback) {
        // Final because the background task below adds to it before the reply is delivered.
        final JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("os_version", DeviceUtils.getOSVersion());
            // Always "android" here, with no check for other OS types.
            deviceInfo.put("os_type", "android");
            deviceInfo.put("device_model", DeviceUtils.getDeviceModel());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Activity activity = getActivity();
        if (null != activity) {
            try {
                deviceInfo.put("package_name", activity.getPackageName());
                deviceInfo.put("android_id", DeviceUtils.getAndroidId(activity));
                // Both keys hold the same version code, converted to a string.
                deviceInfo.put("app_versoin", String.valueOf(AppUtils.getVersionCode(activity)));
                deviceInfo.put("app_version", String.valueOf(AppUtils.getVersionCode(activity)));
                deviceInfo.put("new_package_name", DeviceUtils.getCbtPackageName());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only null is filtered, so an empty app id or game id is still sent.
            String appId = LilithSDK.getInstance().getAppId();
            if (null != appId) {
                try {
                    deviceInfo.put("app_id", appId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String gameId = LilithSDK.getInstance().getGameId();
            if (null != gameId) {
                try {
                    deviceInfo.put("game_id", gameId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String channelId = AppUtils.getChannelID(activity);
            if (null != channelId) {
                try {
                    deviceInfo.put("channel_id", channelId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Moves the advertising-ID lookup off the calling thread. The reply is sent even without
        // an activity, then carrying only the OS and model fields.
        SDKRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != activity) {
                        deviceInfo.put("google_aid", DeviceUtils.getGoogleAdId(activity));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Delivers the callback on the main thread. The callback null check happens only
                // here, so the lookup still runs when nobody listens.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onCallback("get_device_info", getWebView(), deviceInfo);
                        }
                    }
                });
            }
        });
    }

    @JSCall(name="terms_of_service")
    public void showTermsOfService(JSONObject data, Callback callback) {
        LilithSDK.getInstance().startProtocolView(getActivity());
    }

    @JSCall(name="report")
    public void report(JSONObject data, Callback callback) {
        // Unlike the ua reports, this sends only name and extras, through the SDK's immediate
        // report, with no token. A null payload is ignored.
        if (null != data) {
            String[] extras = null;
            if (data.has("args")) {
                JSONArray args = data.optJSONArray("args");
                if (null != args && args.length() > 0) {
                    extras = new String[args.length()];
                    for (int i = 0; i < args.length(); i++) {
                        extras[i] = args.optString(i);
                    }
                }
            }

            LilithSDK.getInstance().reportToLilithImmediate(data.optString("name"), extras);
        }
    }

    @Override
    public void onReceiveNotification(int count) {
        JSONObject js = new JSONObject();
        try {
            // The count is forwarded unchanged to the page's receive_notification receiver.
            js.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callReceiver("receive_notification", js);
    }
}
