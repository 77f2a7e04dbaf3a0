/*
 * Device facts sent with requests and reports. OS type/version lookups are shared with the
 * customer-service module's Utils. Ids the app may not read (IMEI, ad id without Play services,
 * MAC) come back as "".
 */
package com.galnotra.sdk.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

import sh.lilith.lilithpsp.utils.Utils;

public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    public static boolean isHarmonyOS() {
        return Utils.isHarmonyOS();
    }

    public static String getOSVersion() {
        return Utils.getOsVersion();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String retrieveDeviceAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Google advertising id through Play services (AdvertisingIdClient, looked up by name);
     * "" when Play services are absent or the user limited ad tracking. Blocking: call it off
     * the main thread.
     */
    public static String getGoogleAdId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            if (info == null || (Boolean) info.getClass().getMethod("isLimitAdTrackingEnabled").invoke(info)) {
                return "";
            }
            Object id = info.getClass().getMethod("getId").invoke(info);
            return id == null ? "" : id.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * IMEI when the app holds READ_PHONE_STATE and the system still gives it, else "".
     */
    @SuppressWarnings("deprecation")
    public static String getDeviceId(Context context) {
        if (context == null || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Hardware address of wlan0 as aa:bb:cc:dd:ee:ff, or "".
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LLog.d(TAG, "getMacAddress: " + e);
        }
        return "";
    }

    /**
     * The package name the servers know this build by: the app's package name ("" without
     * context). Never null.
     */
    public static String getCbtPackageName() {
        Context context = com.galnotra.sdk.base.config.SDKConfig.INSTANCE.getContext();
        return context == null ? "" : context.getPackageName();
    }

    /**
     * Keeps letters, digits, '.', '_' and '-' (e.g. of Build.BRAND); other characters become '_'.
     */
    public static String replaceChar(String value) {
        if (value == null) {
            return "";
        }
        return value.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * Language code of the SDK's own pages and config: Chinese gives zh_CN (simplified) or zh_TW
     * (traditional: Hant script or TW/HK/MO), every other language its ISO code (e.g. en, ja).
     */
    public static String getLilithLanguageCode(Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        if (!"zh".equals(language)) {
            return TextUtils.isEmpty(language) ? "en" : language;
        }
        String country = locale.getCountry();
        if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
            return "zh_TW";
        }
        return "zh_CN";
    }

    public static boolean isEmulatorByDeviceCheck() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        String product = String.valueOf(Build.PRODUCT);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || product.startsWith("sdk") || product.contains("emulator");
    }
}
