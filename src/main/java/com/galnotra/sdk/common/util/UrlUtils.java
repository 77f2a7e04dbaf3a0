/*
 * Provides static URL helpers: a same-origin test comparing scheme, host and effective port; a
 * query-parameter reader that turns any failure into an empty string; and a WebView check on the
 * Chrome major version in its user agent.
 */
package com.galnotra.sdk.common.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

    /**
     * 判断 originalUrl 是否和 targetUrl 同源
     *  @param originalUrl 起始URL
     *  @param targetUrl 要检测的目标URL
     *  @return 如果两个URL协议、域名和端口号相同，则返回true；否则返回false
     */
    public static boolean areSameOrigin(String originalUrl, String targetUrl) {
        // 结果标志，假设两个URL不同源
        boolean sameOrigin = false;

        // 解析传递进来的URL
        if(originalUrl != null && targetUrl != null) {
            Uri originalUri = Uri.parse(originalUrl);
            Uri targetUri = Uri.parse(targetUrl);

            // 获取协议、域名和端口号
            String originalScheme = originalUri.getScheme();
            String originalHost = originalUri.getHost();
            // A URL without a scheme or host, such as a relative path, can never share an origin,
            // so the method answers false at once.
            if(originalScheme == null || originalHost == null) {
                return false;
            }

            String targetScheme = targetUri.getScheme();
            String targetHost = targetUri.getHost();
            if(targetScheme == null || targetHost == null) {
                return false;
            }

            int originalDefaultPort = getDefaultPort(originalScheme);
            int originalPort = originalUri.getPort();
            int targetDefaultPort = getDefaultPort(targetScheme);
            int targetPort = targetUri.getPort();

            // 比较协议和域名是否相同
            if (originalScheme.equals(targetScheme) && originalHost.equals(targetHost)) {
                // 如果协议和域名都相同，继续比较端口号（考虑对端口号的规则处理）
                if ((originalPort == targetPort) ||
                    (originalPort == -1 && targetPort == targetDefaultPort) ||
                    (targetPort == -1 && originalPort == originalDefaultPort)) {
                    sameOrigin = true;
                }
            }
        }

        // 返回最终比较结果
        return sameOrigin;
    }

    private static int getDefaultPort(String scheme) {
        switch (scheme) {
            case "http":
                return 80;
            case "https":
                return 443;
            default:
                // Scheme matching is case-sensitive, so anything other than lowercase http and
                // https gets -1, and then only identical ports match.
                return -1; // 对于没有默认端口的其他协议
        }
    }

    /**
     * 获取url中参数字段
     */
    public static String getQueryParams(String url, String key) {
        // Returns an empty string rather than null when the key is absent, its value is empty, or
        // parsing throws.
        String v = "";
        try {
            Uri uri = Uri.parse(url);
            if (!TextUtils.isEmpty(uri.getQueryParameter(key))) {
                v = uri.getQueryParameter(key);
            }
        } catch (Exception e) {
        }
        return v;
    }

    /**
     * 检查 WebView 的 Chrome 主版本号是否不低于 64，此方法会创建 WebView，开销较大
     */
    public static boolean checkChromeValid(Context ctx) {
        // 检验WebView版本信息
        WebView webView = new WebView(ctx);
        String userAgent = webView.getSettings().getUserAgentString();
        webView.destroy();

        // 正则表达式来匹配Chrome的版本号
        Pattern pattern = Pattern.compile("Chrome/([0-9]+)\\.([0-9]+)\\.([0-9]+)\\.([0-9]+)");
        Matcher matcher = pattern.matcher(userAgent);

        try {
            // 查找匹配项中的版本号
            if (matcher.find()) {
                // Group 1 is the major version: a user agent containing Chrome/63.0.3239.111
                // yields 63, which is below 64 and gives false.
                String majorVersion = matcher.group(1);

                Integer majVersion = null;
                if (majorVersion != null) {
                    majVersion = Integer.parseInt(majorVersion);
                }

                if (majVersion != null && majVersion.intValue() < 64) {
                    return false;
                }
            }
        } catch (Exception e) { }
        // A user agent with no Chrome token, or a parse failure, counts as valid.
        return true;
    }

}
