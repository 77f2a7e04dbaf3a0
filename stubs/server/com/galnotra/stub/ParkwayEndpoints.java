package com.galnotra.stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the remote config server ("parkway"): GET /parkway/config?env_id=..&foreign=..&farlight=..
 * answers {"err_code":0,"data":{"config":{..},"report":"..","timestamp":ms,"tag":".."}}, computed from
 * the request. Env ids: "dev" (test environment) and "prod" (release) give a valid config whose hosts
 * are this server's own address (the request's Host); "bad" gives a config without an app id, which
 * the SDK rejects; any other env id answers err_code 404.
 */
final class ParkwayEndpoints {
    private ParkwayEndpoints() {
    }

    /** The FeatureSwitchBean keys that are on (1); the SDK reads a key left out as 0 (off). */
    private static final String ON_ALWAYS = " login_auto login_quick login_lilith login_qrcode visitors_scan_code_and_authorize_login sdk_sls ";
    private static final String ON_FOREIGN = " p_google login_google login_facebook ";
    private static final String ON_DOMESTIC = " p_ali p_wechat login_wechat login_qq login_mobile ";

    static void register(StubBackend backend) {
        backend.route("/parkway/config", ParkwayEndpoints::config);
    }

    private static JSONObject config(StubBackend.Request request) throws Exception {
        String envId = request.params.getOrDefault("env_id", "");
        boolean foreign = Boolean.parseBoolean(request.params.get("foreign"));
        String appId;
        String gameId;
        switch (envId) {
            case "dev": appId = "10001"; gameId = "20001"; break;
            case "prod": appId = "10002"; gameId = "20002"; break;
            case "bad": appId = ""; gameId = ""; break;
            default: return StubBackend.reply(404, "unknown env_id: " + envId, null);
        }
        String base = "http://" + (request.host != null ? request.host : "127.0.0.1:" + StubBackend.PORT);

        JSONObject baseUrl = new JSONObject();
        for (String key : new String[]{"park_h5_host", "park_ipv6", "park_captcha", "diagnose", "sdk", "qrcode_login",
                "file_upload", "device_score", "h5_cashier", "plutomall_server", "device_manager"}) {
            baseUrl.put(key, base);
        }
        baseUrl.put("sdk_server_list", new JSONArray().put(base));
        baseUrl.put("web_urls", new JSONArray().put(base));

        JSONObject switches = new JSONObject();
        String on = ON_ALWAYS + (foreign ? ON_FOREIGN : ON_DOMESTIC) + ("dev".equals(envId) ? " is_debug report_adjust report_apps_flyer " : "");
        for (String key : on.trim().split(" +")) {
            switches.put(key, 1);
        }

        JSONObject config = new JSONObject()
                .put("pack_info", new JSONObject().put("pack_name", "com.galnotra.sdk").put("channel_id", "0"))
                .put("app_info", new JSONObject().put("app_id", appId).put("game_id", gameId))
                .put("base_url", baseUrl)
                .put("meta_info", new JSONObject().put("environment", "prod".equals(envId) ? "prod" : "test"))
                .put("sls_log", new JSONObject().put("log_level", "info"))
                .put("feature_switch", switches)
                .put("adjust", new JSONObject().put("app_token", "stubadjtoken"))
                .put("appsflyer", new JSONObject().put("dev_key", "stubAfDevKey"))
                .put("weibo", new JSONObject().put("app_key", "wb" + appId).put("redirect_url", base + "/weibo"))
                .put("wechat", new JSONObject().put("app_id", "wx_stub_app")) // the appid PayEndpoints signs with
                .put("user_agreement", new JSONObject()
                        .put("term_url", base + "/terms").put("privacy_url", base + "/privacy"));
        if ("dev".equals(envId)) { // one-key (carrier) login: ChuangLan (vendor id 1)
            config.put("mianyan_config", new JSONObject().put("provider_list", new JSONArray().put(1)))
                    .put("chuanglan", new JSONObject().put("app_id", "cl-" + appId));
        }
        JSONObject report = new JSONObject()
                .put("adjust", new JSONObject().put("login", new JSONObject().put("token", "lgn001"))
                        .put("activation", new JSONObject().put("token", "act001"))
                        .put("Purchase", new JSONObject().put("token", "pur001")))
                .put("facebook", new JSONObject())
                .put("appsflyer", new JSONObject().put("login", "af_login").put("Purchase", "Purchase"))
                .put("firebase", new JSONObject()).put("kuaishou", new JSONObject()).put("tiktok", new JSONObject());
        // The timestamp is the time of each request while the tag depends only on the env id (prod
        // always gives prod-1), so repeated fetches for one env differ only in timestamp.
        return StubBackend.ok(new JSONObject()
                .put("config", config)
                .put("report", report.toString())
                .put("timestamp", System.currentTimeMillis())
                .put("tag", envId + "-1"));
    }
}
