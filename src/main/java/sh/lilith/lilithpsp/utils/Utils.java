/*
 * Builds the launch URL for an in-app web page and supplies assorted Android helpers around it.
 * createParams reads launch extras from the Activity's Intent, copies one field into the SdkConfig
 * singleton, strips shared keys out of the extInfo JSON with deleteCommonParams, flattens the rest
 * with jsonToUrlParms, and appends OS and device data to produce the final query string. The other
 * helpers cover resource and manifest metadata lookups, screen density and rotation, snackbar
 * handling, media size and dimension queries, package launching, and string checks and formatting.
 * Two static fields hold shared state. mDensity is cached by the first getScreenDensity call and
 * reused by dp2px and px2dp. sLastSnackBar is set by makeSnackbar and cleared by
 * dismissCurrentSnackbar, so at most one snackbar is tracked at a time.
 */
package sh.lilith.lilithpsp.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import sh.lilith.lilithpsp.UuidCallback;
import sh.lilith.lilithpsp.SdkConfig;
import sh.lilith.lilithpsp.ImageUploader;
import sh.lilith.lilithpsp.DeviceIdStore;
import sh.lilith.lilithpsp.DigestHelper;
import sh.lilith.lilithpsp.ImageSize;
import sh.lilith.lilithpsp.DeviceInfo;

/**
 * Every member is static, so callers use the class directly and it keeps no per-instance state.
 */
public class Utils {

    public static final String SALT_DIGEST = "2njn@dj5j2";

    // 聊天页图片默认描述最大边长
    public static final int CHAT_PAGE_MAX_IMAGE_SIDE = 120;

    /**
     * Matches '<', then any single character, then one or more non-'>' characters, then '>'. At
     * least two characters must therefore sit between the brackets: "<br>" and "</p>" match, but
     * "<b>" does not.
     */
    public static final Pattern sReplaceHtmlTagsPattern = Pattern.compile("<.[^>]+>");


    /**
     * -1f is the "not read yet" marker. getScreenDensity fills it in from the first Context it
     * receives and never refreshes it afterwards.
     */
    public static float mDensity = -1f;

    /**
     * 缓存Snakebar，用于关闭操作
     */
    public static Snackbar sLastSnackBar;


    /**
     * Requires an http, https or ftp scheme, then "://", a host label of letters, digits, '-' or
     * '_', a dot, more alphanumerics, and at least one further character.
     */
    public final static String PATTERN_URL_STRING = "^((http(s)?|ftp):\\/\\/[a-zA-Z0-9\\-_]+\\.[a-zA-Z0-9]+(.)+)+";
    public static final Pattern PATTERN_URL = Pattern.compile(PATTERN_URL_STRING);

    public static boolean isUrlText(String msg) {
        boolean result = false;
        if (msg != null && msg.length() != 0) {
            Matcher matcher = PATTERN_URL.matcher(msg);
            if (matcher != null && matcher.find() && matcher.start() == 0 && matcher.end() == msg.length()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Turns each signed byte into 0..255 by adding 256 to negatives, then writes two lowercase hex
     * digits, padding with '0' below 16. So byte -1 gives "ff", byte 10 gives "0a", and the output
     * is always twice as long as the input.
     */
    public static String bytesToHex(byte[] b) {
        StringBuffer buf = new StringBuffer();
        for (int j = 0; j < b.length; j++) {
            int i = b[j];
            if (i < 0)
                i += 256;
            if (i < 16)
                buf.append("0");
            buf.append(Integer.toHexString(i));
        }
        return buf.toString();
    }

    /**
     * Checks for substrings rather than the extension, and the check is case-sensitive. So
     * "movie.txt" is true because it contains "mov", while "CLIP.MP4" is false. A null name throws
     * NullPointerException.
     */
    public static boolean checkFileName(String fileName) {
        if (fileName.contains("mp4") || fileName.contains("mov") || fileName.contains("mkv") || fileName.contains("rmvb")
                || fileName.contains("flv") || fileName.contains("avi") || fileName.contains("mpg")) {
            return true;
        }
        return false;
    }

    /**
     * A null callback returns before anything is read or written. If no account UUID is stored
     * yet, one is generated and saved before the callback runs, so every later call reports that
     * same value. The account id is passed through as stored and may be empty.
     */
    public static void checkUUid(Context context, UuidCallback uuidCallback) {
        if (uuidCallback == null) {
            return;
        }
        String accountId = DeviceIdStore.getAccountId(context);
        String accountUUID = DeviceIdStore.getAccountUuid(context);
        if (TextUtils.isEmpty(accountUUID)) {
            accountUUID = getMD5RandomUUID();
            DeviceIdStore.saveAccountUuid(context, accountUUID);
        }
        uuidCallback.onResult(accountUUID, accountId);
    }

    /**
     * Returns null when the app_id or visitor_uid extra is missing. That check runs only after
     * extInfo has been parsed, so platName is updated even when the result is null.
     */
    public static String createParams(final Activity activity) {

        String url = SdkConfig.getInstance().getWebBaseUrl();
        String appId = activity.getIntent().getStringExtra("app_id");
        String visitorUid = activity.getIntent().getStringExtra("visitor_uid");
        String appToken = activity.getIntent().getStringExtra("app_token");
        String roleId = activity.getIntent().getStringExtra("role_id");
        String appUid = activity.getIntent().getStringExtra("app_uid");
        String locale = activity.getIntent().getStringExtra("locale");
        String pspAppId = activity.getIntent().getStringExtra("psp_appid");
        activity.getIntent().getStringExtra("total");

        // A missing lilith_sdk_isdebug extra is treated as 1.
        int lilithSdkIsdebug = activity.getIntent().getIntExtra("lilith_sdk_isdebug", 1);
        String lilith_sdk_isdebug = lilithSdkIsdebug + "";

        String extInfo = activity.getIntent().getStringExtra("extInfo");
        // extInfo is parsed here only to copy plat_name into the shared SdkConfig. A parse failure
        // is printed and leaves platName unchanged.
        try {
            if (!TextUtils.isEmpty(extInfo)) {
                JSONObject extInfoObject = new JSONObject(extInfo);
                SdkConfig.getInstance().platName = extInfoObject.optString("plat_name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // First, the keys this method appends itself are removed from extInfo so they are not sent
        // twice. The remainder is then flattened and prefixed with "&". For example,
        // {"plat_name":"x","app_id":"1"} becomes {"plat_name":"x"}, then "plat_name=x", then
        // "&plat_name=x". An object left empty becomes "{}", flattens to "", and contributes
        // nothing.
        if (TextUtils.isEmpty(extInfo)) {
            extInfo = "";
        } else {
            try {
                extInfo = deleteCommonParams(extInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String jsonToUrlParms = jsonToUrlParms(extInfo);
                if (!TextUtils.isEmpty(jsonToUrlParms)) {
                    extInfo = "&" + jsonToUrlParms;
                } else {
                    extInfo = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final String A = "&";
        final String connect = url.contains("?") ? A : "?";
        String os = getOsType();
        String os_version = getOsVersion();

        // 判断 appid 和 uid 是否为空
        final boolean bool = appId == null || visitorUid == null ? true : false;
        if (bool) {
            return null;
        }
        // 拼接参数
        StringBuilder builder = new StringBuilder();
        // Intent values go through Uri.encode. The OS fields, the flattened extInfo pairs and the
        // DeviceInfo values are appended as they are. The extInfo pairs sit between os and
        // lilith_sdk_isdebug.
        builder.append(url).append(connect).append("app_id=").append(Uri.encode(appId))
                .append(A).append("app_token=").append(Uri.encode(appToken))
                .append(A).append("visitor_uid=").append(Uri.encode(visitorUid))
                .append(A).append("app_uid=").append(Uri.encode(appUid))
                .append(A).append("role_id=").append(Uri.encode(roleId))
                .append(A).append("locale=").append(Uri.encode(locale))
                .append(A).append("psp_sdk_version=").append("1.1.24")
                .append(A).append("psp_appid=").append(Uri.encode(pspAppId))
                .append(A).append("os_version=").append(os_version)
                .append(A).append("os=").append(os)
                .append(extInfo)
                .append(A).append("lilith_sdk_isdebug=").append(lilith_sdk_isdebug)
                .append(A).append("app_version=").append(DeviceInfo.getAppVersion(activity.getApplicationContext()))
                .append(A).append("network=").append(DeviceInfo.getNetworkType(activity.getApplicationContext()))
                .append(A).append("device=").append(DeviceInfo.getDeviceModel());
        return builder.toString();
    }

    /**
     * Builds a readable dump with one "key: value" line per field, separated by blank lines.
     * Values are not encoded, and extInfo is shown raw without any key removal. There is no app_id
     * check here, so a missing extra prints as "null". Any exception empties the builder, and the
     * result is "".
     */
    public static String createParamsDebugInfo(final Activity activity) {
        StringBuilder builder = new StringBuilder();
        try {
            String appId = activity.getIntent().getStringExtra("app_id");
            String visitorUid = activity.getIntent().getStringExtra("visitor_uid");
            String appToken = activity.getIntent().getStringExtra("app_token");
            String roleId = activity.getIntent().getStringExtra("role_id");
            String appUid = activity.getIntent().getStringExtra("app_uid");
            String locale = activity.getIntent().getStringExtra("locale");
            String pspAppId = activity.getIntent().getStringExtra("psp_appid");
            int lilithSdkIsdebug = activity.getIntent().getIntExtra("lilith_sdk_isdebug", 1);
            String lilith_sdk_isdebug = lilithSdkIsdebug + "";
            String extInfo = activity.getIntent().getStringExtra("extInfo");

            String os = getOsType();
            String os_version = getOsVersion();

            builder
                    .append("\n\n").append("app_id: ").append(appId).append("\n")
                    .append("\n").append("app_token: ").append(appToken).append("\n")
                    .append("\n").append("visitor_uid: ").append(visitorUid).append("\n")
                    .append("\n").append("app_uid: ").append(appUid).append("\n")
                    .append("\n").append("role_id: ").append(roleId).append("\n")
                    .append("\n").append("psp_sdk_version: ").append("1.1.24").append("\n")
                    .append("\n").append("os_version: ").append(os_version).append("\n")
                    .append("\n").append("os: ").append(os).append("\n")
                    .append("\n").append("locale: ").append(locale).append("\n")
                    .append("\n").append("pspAppId: ").append(pspAppId).append("\n")
                    .append("\n").append("lilith_sdk_isdebug: ").append(lilith_sdk_isdebug).append("\n")
                    .append("\n").append("app_version: ").append(DeviceInfo.getAppVersion(activity.getApplicationContext())).append("\n")
                    .append("\n").append("network: ").append(DeviceInfo.getNetworkType(activity.getApplicationContext())).append("\n")
                    .append("\n").append("device: ").append(DeviceInfo.getDeviceModel()).append("\n")
                    .append("\n").append("extInfo: ").append(extInfo).append("\n");
        } catch (Exception e) {
            // 出错时返回空字符串
            builder.setLength(0);
        }
        return builder.toString();
    }

    /**
     * Removes the same fourteen keys that createParams appends, then re-serializes the object,
     * which org.json may do in a different key order. Input that is not valid JSON is returned
     * unchanged.
     */
    public static String deleteCommonParams(String extInfo) {
        try {
            JSONObject jsonObject1 = new JSONObject(extInfo);
            jsonObject1.remove("app_id");
            jsonObject1.remove("app_token");
            jsonObject1.remove("visitor_uid");
            jsonObject1.remove("app_uid");
            jsonObject1.remove("role_id");
            jsonObject1.remove("locale");
            jsonObject1.remove("psp_sdk_version");
            jsonObject1.remove("psp_appid");
            jsonObject1.remove("os_version");
            jsonObject1.remove("os");
            jsonObject1.remove("lilith_sdk_isdebug");
            jsonObject1.remove("app_version");
            jsonObject1.remove("network");
            jsonObject1.remove("device");
            return jsonObject1.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extInfo;
    }

    /**
     * 关闭Snackbar
     */
    public static void dismissCurrentSnackbar() {
        // Only a snackbar that is showing or queued is dismissed, but the field is cleared either
        // way, so a second call does nothing.
        if (sLastSnackBar != null && sLastSnackBar.isShownOrQueued()) {
            sLastSnackBar.dismiss();
        }
        sLastSnackBar = null;
    }

    public static int dp2px(Context context, float f) {
        // Rounds by adding 0.5 and truncating. At density 2.75, 16dp gives 44 + 0.5, which
        // truncates to 44.
        return (int) ((f * Utils.getScreenDensity(context)) + 0.5f);
    }


    /**
     * These are binary units: 1024, 1,048,576 and 1,073,741,824. The gigabyte value is 2^30 and
     * still fits in an int.
     */
    public static final int ONE_KILOBYTE = 1024;
    public static final int ONE_MEGABYTE = ONE_KILOBYTE * 1024;
    public static final int ONE_GIGABYTE = ONE_MEGABYTE * 1024;

    /**
     * Always prints one digit after the point, using DecimalFormat's default HALF_EVEN rounding.
     */
    public static final DecimalFormat ONE_DECIMAL_POINT_DF = new DecimalFormat("0.0");


    /**
     * Picks the largest unit that does not exceed the size. So 1023 gives "1023B", 1536 gives
     * "1.5K", and 1048576 gives "1.0M". Negative sizes fall through to the byte form.
     */
    public static String formatSizeInByte(long sizeInBytes) {
        if (sizeInBytes >= ONE_GIGABYTE) {
            return ONE_DECIMAL_POINT_DF.format(sizeInBytes / (double) ONE_GIGABYTE) + 'G';
        } else if (sizeInBytes >= ONE_MEGABYTE) {
            return ONE_DECIMAL_POINT_DF.format(sizeInBytes / (double) ONE_MEGABYTE) + 'M';
        } else if (sizeInBytes >= ONE_KILOBYTE) {
            return ONE_DECIMAL_POINT_DF.format(sizeInBytes / (double) ONE_KILOBYTE) + 'K';
        }
        return String.valueOf(sizeInBytes) + 'B';
    }

    /**
     * Requires an ASCII letter followed by 3 to 19 letters or digits, so the total length is 4 to
     * 20. For example, "a123" is true, "1abc" is false and "abc" is false.
     */
    public static boolean stringCanBeYyid(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        return text.matches("^[a-zA-Z][a-zA-Z0-9]{3,19}$");
    }

    public static boolean stringContainsOnlyLetterAndNumeric(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        // matches() must cover the whole string. The '*' would accept an empty string, but empty
        // input is already rejected above.
        return text.matches("^[a-zA-Z0-9]*");
    }

    /**
     * Draws 0..9999 from SecureRandom and left-pads the result with zeros to four digits. So 7
     * becomes "0007" and 1234 stays "1234".
     */
    public static String generate4RandomPwd() {
        StringBuffer sb = new StringBuffer();
        int capacity = 4;
        int i = new SecureRandom().nextInt(10000);
        sb.append(i);
        while (sb.length() < capacity) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    public static boolean stringContainsOnlySpaces(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0, len = str.length(); i < len; i++) {
            char ch = str.charAt(i);
            // Only ASCII space, ideographic space U+3000, LF and CR count as blank. A tab makes
            // the method return false, as do null and empty input.
            if (ch != 0x20 && ch != 0x3000 && ch != 0xa && ch != 0xd) {
                return false;
            }
        }
        return true;
    }

    /**
     * Splits on '&', sorts the pieces in case-sensitive String order, rejoins them and drops the
     * trailing '&', then hashes the result with the salt. For example, "b=2&a=1" hashes "a=1&b=2"
     * plus the salt. An empty string hashes the salt alone, and null throws. A doubled separator
     * keeps an empty piece that sorts first, so "a=1&&b=2" becomes "&a=1&b=2".
     */
    public static String generateObfuscatedDigest(String params) {
        String newParams = "";

        if (params.length() > 0) {
            List<String> list = new ArrayList<>(Arrays.asList(params.split("&")));
            Collections.sort(list);
            StringBuilder sb = new StringBuilder();
            for (String item : list) {
                sb.append(item).append('&');
            }
            sb.delete(sb.length() - 1, sb.length());
            newParams = sb.toString();
        }

        return DigestHelper.digest(newParams + SALT_DIGEST);
    }

    /**
     * Reads the manifest meta-data bundle and casts the raw stored object to T without checking. A
     * wrong stored type fails only where the caller assigns the result. A key missing from an
     * existing bundle yields null from Bundle.get rather than defValue.
     */
    public static final <T> T getMetaValue(Context context, String key,
                                           Class<T> type, T defValue) {
        if (context == null || TextUtils.isEmpty(key))
            return defValue;

        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            if (applicationInfo != null && applicationInfo.metaData != null) {
                //noinspection unchecked
                return (T) applicationInfo.metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return defValue;
    }

    public static final boolean getConfigValue(Context context, String name,
                                               boolean defValue) {
        // The boolean and int overloads unbox the generic result. That result is either a resource
        // value or the boxed defValue, and is never null.
        return getConfigValue(context, name, Boolean.class, defValue);
    }

    public static final int getConfigValue(Context context, String name,
                                           int defValue) {
        return getConfigValue(context, name, Integer.class, defValue);
    }

    public static final String getConfigValue(Context context, String name,
                                              String defValue) {
        return getConfigValue(context, name, String.class, defValue);
    }


    /**
     * Maps the requested class to a resource type name: "string", "integer" or "bool". Long also
     * maps to "integer", and its value is still produced by getInteger as an Integer. A null or
     * unsupported class throws IllegalArgumentException, even before context is checked.
     */
    public static final <T> T getConfigValue(Context context, String name,
                                             Class<T> type, T defValue) {
        String resType = null;
        if (type != null) {
            if (String.class.isAssignableFrom(type)) {
                resType = "string";
            } else if (Integer.class.isAssignableFrom(type)
                    || Long.class.isAssignableFrom(type)) {
                resType = "integer";
            } else if (Boolean.class.isAssignableFrom(type)) {
                resType = "bool";
            }
        }

        if (TextUtils.isEmpty(resType)) {
            throw new IllegalArgumentException("return type not valid...");
        }

        if (context == null || TextUtils.isEmpty(name)) {
            return defValue;
        }

        Resources resources = context.getResources();
        // Looks the resource up by name in the app's own package. That lets the hosting app
        // override a value by defining a resource with the same name and type. A result of 0 means
        // no such resource, and defValue is returned.
        int resId = resources.getIdentifier(name, resType,
                context.getPackageName());

        if (resId > 0) {
            try {
                if ("string".equals(resType)) {
                    //noinspection unchecked
                    return (T) resources.getString(resId);
                } else if ("integer".equals(resType)) {
                    //noinspection unchecked
                    return (T) Integer.valueOf(resources.getInteger(resId));
                } else if ("bool".equals(resType)) {
                    //noinspection unchecked
                    return (T) Boolean.valueOf(resources.getBoolean(resId));
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        return defValue;
    }

    /**
     * Works out the device's natural orientation from the current rotation and configuration.
     * Landscape at rotation 0 or 180, as on a tablet, or portrait at rotation 90 or 270, means the
     * natural orientation is landscape. A phone turned to 90 and showing landscape reports
     * portrait.
     */
    public static int getDeviceDefaultOrientation(Context context) {
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Configuration config = context.getResources().getConfiguration();

        int rotation = windowManager.getDefaultDisplay().getRotation();

        if (((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180
        ) && config.orientation == Configuration.ORIENTATION_LANDSCAPE)

                ||

                ((rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270
                ) && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }

    /**
     * normalConfigOrientation is true for portrait-natural devices. When it is false, each
     * rotation maps to the orientation 90 degrees on, so a landscape-natural device at ROTATION_0
     * gives LANDSCAPE and at ROTATION_270 gives PORTRAIT. -1 comes back only for a rotation
     * outside the four Surface constants.
     */
    public static int getDeviceOrientation(final Activity activity, final boolean normalConfigOrientation) {
        int ret = -1;
        WindowManager windowManager = activity.getWindowManager();

        final int rotation = windowManager.getDefaultDisplay().getRotation();

        if (rotation == Surface.ROTATION_0 && normalConfigOrientation ||
                rotation == Surface.ROTATION_270 && !normalConfigOrientation) {
            ret = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (rotation == Surface.ROTATION_180 && normalConfigOrientation ||
                rotation == Surface.ROTATION_90 && !normalConfigOrientation) {
            ret = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (rotation == Surface.ROTATION_90 && normalConfigOrientation ||
                rotation == Surface.ROTATION_0 && !normalConfigOrientation) {
            ret = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (rotation == Surface.ROTATION_270 && normalConfigOrientation ||
                rotation == Surface.ROTATION_180 && !normalConfigOrientation) {
            ret = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        return ret;
    }

    public static <T> T firstNonNull(T first, T second) {
        return first != null ? first : second;
    }

    public static String getHttpUrlParamValueByKey(String url, String key) {
        String value = "";
        // The cheap substring test skips URL parsing when the key cannot be present at all.
        if (TextUtils.isEmpty(url)
                || TextUtils.isEmpty(key)
                || !url.contains(key)) {
            return value;
        }
        try {
            URL httpUrl = new URL(url);
            // Only the query part is searched; the path and the fragment are ignored.
            String query = httpUrl.getQuery();

            if (!TextUtils.isEmpty(query) && query.contains(key)) {
                String[] params = query.split("&");

                for (int i = 0; i < params.length; i++) {
                    String param = params[i];
                    if (TextUtils.isEmpty(param) || !param.contains(key)) {
                        continue;
                    }
                    String[] splits = param.split("=", 2);
                    if (splits.length == 2
                            && key.equals(splits[0])
                            && !TextUtils.isEmpty(splits[1])) {
                        return splits[1];
                    }
                }
            }
        } catch (MalformedURLException e) {
        }
        return value;
    }

    public static String getOsType() {
        String os = "android";
        try {
            // isHarmonyOS already catches every Throwable itself, so this outer catch only guards
            // against future changes to it.
            if (isHarmonyOS()) {
                os = "harmony";
            }
        } catch (Exception e) {
        }
        return os;
    }

    public static String getOsVersion() {
        try {
            if (isHarmonyOS()) {
                // Returns the property value, which is "" when the property is unset; only a false
                // Harmony check falls back to DeviceInfo.
                return getHarmonyVersion();
            }
        } catch (Exception e) {
        }
        return DeviceInfo.getSystemVersion();
    }

    /**
     * Reads the channel_id key from the channel.properties asset. The second asset and its
     * lilith.uni.channel key are tried only when opening or loading the first one throws
     * IOException. If the first file exists but lacks the key, the result is "". A null context
     * also gives "".
     */
    public static final String getChannelID(Context context) {
        if (context == null) {
            return "";
        }
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets()
                    .open("channel.properties");
            Properties properties = new Properties();
            properties.load(inputStream);
            String channelFieldValue = properties.getProperty(
                    "channel_id", "");
            return channelFieldValue;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                // The first stream is closed before the variable is reused, so the finally block
                // then closes only the second stream.
                if (inputStream != null) {
                    inputStream.close();
                }
                inputStream = context.getAssets()
                        .open("lilith_uni_channel.properties");
                Properties properties = new Properties();
                properties.load(inputStream);
                String channelFieldValue = properties.getProperty(
                        "lilith.uni.channel", "");
                return channelFieldValue;
            } catch (IOException e2) {
                e2.printStackTrace();
            }

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * 是否是华为鸿蒙系统
     *
     * @return true 表示是华为鸿蒙系统；false 表示不是或无法判断
     */
    public static boolean isHarmonyOS() {
        boolean result = false;
        try {
            //com.huawei.system.BuildEx 的 getOsBrand 方法，区分华为手机是鸿蒙还是安卓
            Class<?> cls = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is static, so the receiver passed to invoke is ignored. On devices
            // without the class, Class.forName throws, the Throwable is swallowed, and the result
            // stays false. A non-String return value also compares unequal.
            Object invoke = cls.getMethod("getOsBrand").invoke(cls);
            result = "harmony".equals(invoke);
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 获得鸿蒙版本号
     *
     * @return 鸿蒙版本号，获取失败时返回空字符串
     */
    public static String getHarmonyVersion() {
        return getProp("hw_sc.build.platform.version", "");
    }

    public static String getProp(String key, String defValue) {
        String value = defValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            // SystemProperties.get is a static method that is not public API, so it is reached by
            // reflection. An empty value or any reflection failure leaves the result at defValue.
            value = (String) get.invoke(c, key);
            if (TextUtils.isEmpty(value)) {
                value = defValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getIsDebugUrl(Context context) {
        // Returns this built-in default only while the "is_Debug" key has never been written to
        // the "<package>.url" preferences file.
        String webhost = "http://psp-test.example/web-mono-ingame";
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + ".url", Context.MODE_PRIVATE);
        return preferences.getString("is_Debug", webhost);

    }

    public static String getMD5RandomUUID() {
        String s = "";
        try {
            String uuid = "" + UUID.randomUUID().toString();
            // Hashes the 36-character UUID text with MD5 and hex-encodes it, giving 32 lowercase
            // hex characters, or "" if MD5 is unavailable. The text is ASCII, so the default
            // charset used by getBytes does not affect the result.
            MessageDigest md = MessageDigest.getInstance("MD5");
            s = bytesToHex(md.digest(uuid.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static ImageSize parseImageSizeFromUrl(String url) {
        final Pattern pattern;
        // URLs starting with "/" are searched for "dimens=WxH" anywhere in them. Other URLs need
        // "_WxH." as in "pic_640x480.jpg", which gives 640x480. No match gives 0x0. A digit run
        // too large for int makes parseInt throw NumberFormatException.
        if (url.startsWith("/")) {
            pattern = sPatternDimens1;
        } else {
            pattern = sPatternDimens2;
        }

        Matcher match = pattern.matcher(url);

        if (match.find()) {
            return new ImageSize(Integer.parseInt(match.group(1)),
                    Integer.parseInt(match.group(2)));
        } else {
            return new ImageSize(0, 0);
        }
    }

    /**
     * Both patterns are assigned during class initialization, so they are ready before
     * parseImageSizeFromUrl can first run, even though they are declared below it.
     */
    public static final Pattern sPatternDimens1 = Pattern
            .compile("dimens=([0-9]{1,})x([0-9]{1,})");
    public static final Pattern sPatternDimens2 = Pattern
            .compile("_([0-9]{1,})x([0-9]{1,})\\.");

    public static float getScreenDensity(Context context) {
        // The density is read once and kept, so a later display or density change is not reflected
        // until the process restarts.
        if (mDensity == -1f) {
            mDensity = context.getResources().getDisplayMetrics().density;
        }
        return mDensity;
    }

    public static String getFilterTextFromEditText(EditText editText) {
        if (editText == null) {
            return "";
        }
        Editable text = editText.getText();
        if (text == null) {
            return "";
        }
        // Trimming happens before the replacements, so leading and trailing line breaks vanish
        // while inner ones become spaces. For example, "  hi\r\nyo " becomes "hi  yo".
        return text.toString()
                .trim()
                .replace('\n', ' ')
                .replace('\r', ' ');
    }


    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        // True when at least one activity can handle the intent.
        return list.size() > 0;
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static Pair<Long, ImageSize> getImageSize(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only bounds are decoded, so no pixel buffer is allocated. If the file cannot be decoded,
        // BitmapFactory leaves outWidth and outHeight at -1.
        options.inJustDecodeBounds = true;

        final int width;
        final int height;
        String realPath = "";
        try {
            // The path comes from ImageUploader. A missing file reports length 0 instead of
            // throwing.
            realPath = ImageUploader.getInstance().getFilePath(uri);
            File file = new File(realPath);
            final long size = file.length();
            // 只解析图片尺寸，不加载像素
            BitmapFactory.decodeFile(
                    file.getAbsolutePath(),
                    options);
            height = options.outHeight;
            width = options.outWidth;

            // The size in bytes is returned as read, but the dimensions are scaled down by
            // BitmapUtils to ImageUploader.maxSize before being returned.
            ImageSize wh = BitmapUtils.getScaledSize(
                    new ImageSize(width, height),
                    ImageUploader.maxSize);

            return new Pair<>(size, wh);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any exception along the way produces this zero pair.
        return new Pair<>(0L, new ImageSize(0, 0));
    }

    //检测是否第一次显示
    public static boolean isShowFirstDialog(Context context) {
        // Read from a bool resource that the app may override, defaulting to true. This is
        // independent of the preference flag written by saveIsFirstShow.
        return Utils.getConfigValue(context, "lilith_sdk_is_show_psp_first_dialog", true);
    }

    //保存是否第一次显示，如果展示过了，第二次就再也不展示了
    public static void saveIsFirstShow(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + ".psp_show", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously. getIsFirstShow returns false until this has run once, and
        // true afterwards.
        editor.putBoolean("is_show", true);
        editor.commit();
    }

    public static boolean getIsFirstShow(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + ".psp_show", Context.MODE_PRIVATE);
        return preferences.getBoolean("is_show", false);
    }

    public static int px2dp(Context context, float f) {
        // Same round-half-up truncation as dp2px, with the division done in the other direction.
        return (int) ((f / Utils.getScreenDensity(context)) + 0.5f);
    }


    public static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Both the process name and the pid must match, so secondary processes named
            // "package:suffix" return false.
            if (info.processName.equals(mainProcessName) && info.pid == myPid) {
                return true;
            }
        }
        return false;
    }

    public static String getFileName(Context context, Uri uri) {
        String result = null;
        if (uri == null || uri.getScheme() == null) {
            return null;
        }
        // Only content URIs query the provider for DISPLAY_NAME. If that column is missing,
        // getString throws, the exception is caught, and the path fallback below takes over.
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver()
                    .query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor
                            .getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            if (result != null) {
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            }
        }
        return result;
    }

    public static Snackbar makeSnackbar(Activity activity, String message) {
        // 关闭掉之前的Snackbar
        dismissCurrentSnackbar();

        // The snackbar is only created and registered here; the caller must still call show(), and
        // it stays up for LENGTH_LONG.
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                message, Snackbar.LENGTH_LONG);

        View view = snackbar.getView();
        // R is the material library's R, so snackbar_text is that library's text view id. Its text
        // is capped at three lines.
        TextView tv = view.findViewById(R.id.snackbar_text);
        tv.setMaxLines(3);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the snackbar dismisses it through the shared field rather than through
                // this instance.
                dismissCurrentSnackbar();
            }
        });

        snackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onShown(final Snackbar snackbar) {
                View view = snackbar.getView();
                // Forces a layout and redraw as soon as the snackbar appears.
                view.requestLayout();
                view.invalidate();
            }
        });
        sLastSnackBar = snackbar;
        return snackbar;
    }

    /**
     * An unknown package is logged and nothing starts. Otherwise the first launcher activity of
     * the package is started. FLAG_ACTIVITY_NEW_TASK allows a non-Activity context to start it.
     */
    public static void openApp(Context context, String packageName) {
        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);

            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageinfo.packageName);

            List<ResolveInfo> resolveinfoList = context.getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);

            if (resolveinfoList == null || resolveinfoList.size() == 0) {
                return;
            }

            ResolveInfo resolveinfo = resolveinfoList.iterator().next();

            if (resolveinfo != null) {

                String pkgName = resolveinfo.activityInfo.packageName;

                String className = resolveinfo.activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName(pkgName, className);
                intent.setComponent(cn);
                context.startActivity(intent);

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // Checks at most 100 running services and compares their full class names. From
            // Android 8.0 on, getRunningServices returns only the caller's own services.
            List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(100);
            if (services != null && services.size() > 0) {
                for (int i = 0; i < services.size(); i++) {
                    String className = services.get(i).service.getClassName();
                    if (serviceName.equals(className)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 解析失败时返回默认值
     */
    public static int parseIntQuietly(String value, int defVal) {
        // Null, decimal or out-of-range text all throw NumberFormatException and give defVal. For
        // example, "12" gives 12, while "1.5" and "99999999999" give defVal.
        int result = defVal;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String jsonToUrlParms(final String extInfo) {
        if (!TextUtils.isEmpty(extInfo)) {
            // Rewrites the text without parsing it: braces and every double quote are dropped, ':'
            // becomes '=' and ',' becomes '&'. So {"a":"1","b":2} gives "a=1&b=2". Any ':' or ','
            // inside a value is rewritten too, so "t":"1,2" gives "t=1&2". Values are not
            // URL-encoded.
            final String pharse = extInfo
                    .replaceAll("\\{", "")
                    .replaceAll("\\}", "")
                    .replaceAll(":", "=")
                    .replaceAll(",", "&")
                    .replaceAll("\\\"", "");
            return pharse;
        }
        return "";
    }

    public static CharSequence replaceTextWithDrawable(Context context, String text, String target, int drawableRes) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        if (!TextUtils.isEmpty(target) && drawableRes > 0) {
            // Only the first occurrence of target gets the image span. A missing target, an empty
            // target or a non-positive resource id returns the original String.
            int start = text.indexOf(target);
            if (start < 0) {
                return text;
            }
            SpannableString spannable = new SpannableString(text);
            ImageSpan span = new ImageSpan(context, drawableRes);
            spannable.setSpan(span, start, start + target.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannable;
        }
        return text;
    }

    /**
     * 按最长边等比缩放到指定边长
     */
    public static ImageSize scaleSize(ImageSize size, int maxSide) {
        if (maxSide != 0 && size.width != 0 && size.height != 0) {
            // The scale is maxSide divided by the longer side, so sizes are enlarged as well as
            // reduced. For example, 240x120 with maxSide 120 gives a scale of 0.5 and becomes
            // 120x60. The passed instance itself is modified and returned. A zero dimension or
            // zero maxSide leaves it unchanged.
            float scale = maxSide / (size.width > size.height ? (float) size.width : size.height);
            size.width = (int) (size.width * scale);
            size.height = (int) (size.height * scale);
        }
        return size;
    }


    /**
     * 从uri获取真实路径
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String result = null;

        Cursor cursor = null;
        try {
            // Asks the provider for the DATA column. An empty cursor leaves the result null. An
            // exception returns the URI's own path instead.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = contentUri.getPath();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static JSONObject getVideoInfo(Context context, JSONObject obj, Uri uri) {
        JSONObject object = obj;
        try {
            // All metadata reads happen before any put, so a missing value or a failed query adds
            // none of the four keys. The passed object is modified and returned.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(context, uri);
            int width = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            mmr.release();

            String[] proj = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE};
            Cursor mVideoCursor = context.getContentResolver().query(uri, proj, null, null, null);
            mVideoCursor.moveToFirst();
            // The size is stored as the provider's text for the SIZE column.
            String size = mVideoCursor.getString(1);
            mVideoCursor.close();
            object.put("width", width);
            object.put("height", height);
            object.put("rotation", rotation);
            object.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * 获取视频文件的大小（MB），失败时返回50
     */
    public static int readVideoSize(Context context, Uri uri) {
        int fileSize = 50;
        try {
            String[] proj = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE};
            Cursor mVideoCursor = context.getContentResolver().query(uri, proj, null, null, null);
            mVideoCursor.moveToFirst();
            // Integer division truncates, so 52,428,799 bytes give 49. Any failure, including a
            // null or empty cursor, gives 50.
            fileSize = mVideoCursor.getInt(1) / ONE_MEGABYTE;
            mVideoCursor.close();
        } catch (Exception e) {
            fileSize = 50;
        }
        return fileSize;
    }


    public static int getVersionCode(Context context) {
        try {
            // Returns 0 when the package info cannot be read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            // Returns null when the package info cannot be read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Strips only what sReplaceHtmlTagsPattern matches. A null argument throws.
     */
    public static String removeHtmlTags(String htmlText) {
        // 过滤html特殊字符<xxxx>
        return sReplaceHtmlTagsPattern.matcher(htmlText).replaceAll("");
    }


    public static String urlEncode(String data) {
        String result = data;
        try {
            // Uses form encoding, so a space becomes "+". If UTF-8 were unsupported, the input
            // would be returned unchanged.
            result = URLEncoder.encode(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String urlDecode(String data) {
        String result = data;
        try {
            // Also turns "+" back into a space. A malformed "%" sequence throws
            // IllegalArgumentException, which is not caught here.
            result = URLDecoder.decode(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Follows the same steps as openApp: find the first launcher activity of the package and start
     * it in a new task, or do nothing if there is none.
     */
    public static void startTargetApp(Context context, String packageName) {
        try {
            PackageInfo packageinfo = null;
            packageinfo = context.getPackageManager().getPackageInfo(packageName, 0);

            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageinfo.packageName);

            List<ResolveInfo> resolveinfoList = context.getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);

            if (resolveinfoList == null || resolveinfoList.size() == 0) {
                return;
            }

            ResolveInfo resolveinfo = resolveinfoList.iterator().next();

            if (resolveinfo != null) {
                String pkgName = resolveinfo.activityInfo.packageName;
                String className = resolveinfo.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName(pkgName, className);
                intent.setComponent(cn);
                context.startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static PackageInfo getPackageInfo(Context context, final String packageName) {
        PackageInfo pi = null;
        try {
            // Returns null when the package is not installed or not visible to this app.
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return pi;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        return packageInfo != null;
    }

    public static void uninstallPkg(Activity activity, String pkgName) {
        // Opens the system uninstall screen for this package URI. Nothing checks first whether the
        // package is installed.
        Uri uri = Uri.fromParts("package", pkgName, null);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        activity.startActivity(intent);
    }
}
