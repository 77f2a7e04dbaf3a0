package com.galnotra.stub;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the customer-service (PSP) server, its upload storage, and the SDK API's game-data
 * commands: /psp/web-mono-ingame (the page), /psp/unread, /psp/upload_url, /psp/upload (PUT),
 * /psp/log_status, /api/332 (custom data), /api/333 (LAB params: the group from the user and the
 * parameter key), /api/322 (device score: 40-99 from the device model and OS version sent).
 * State key the tests may set: "psp_unread" (Integer).
 */
final class PspEndpoints {
    /**
     * Static rather than kept in StubBackend.state, so upload ids keep counting across runs
     * instead of restarting at 1 when the state is cleared.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private PspEndpoints() {
    }

    static void register(StubBackend b) {
        b.route("/psp/web-mono-ingame", r -> page());
        b.route("/psp/unread", r -> StubBackend.ok(new JSONObject().put("count", intState(b, "psp_unread", 0))));
        b.route("/psp/upload_url", r -> {
            int id = NEXT_ID.getAndIncrement();
            return StubBackend.ok(new JSONObject()
                    .put("upload_url", StubBackend.BASE_URL + "/psp/upload?id=" + id)
                    .put("get_url", StubBackend.BASE_URL + "/psp/file?id=" + id));
        });
        b.route("/psp/upload", r -> {
            if (!"PUT".equals(r.method) || r.params.get("id") == null) {
                return StubBackend.reply(1, "PUT with id expected", null);
            }
            b.state.put("psp_file_" + r.params.get("id"), r.body);
            return StubBackend.ok(new JSONObject().put("id", r.params.get("id")));
        });
        b.route("/psp/log_status", r -> {
            b.state.put("psp_log_status_" + r.params.get("task_id"), r.params.get("status") + " " + r.params.get("get_url"));
            return StubBackend.ok(null);
        });
        b.route("/api/332", r -> customData(b, r));
        b.route("/api/333", r -> StubBackend.ok(new JSONObject().put("lab_data", new JSONObject()
                .put("group", Math.floorMod((r.params.get("app_uid") + "/" + r.params.get("params_key")).hashCode(), 2) == 0 ? "A" : "B")
                .put("params_key", r.params.get("params_key")))));
        b.route("/api/322", r -> StubBackend.ok(new JSONObject().put("mobile_score",
                40 + Math.floorMod((r.params.get("device_model") + "/" + r.params.get("os_version")).hashCode(), 60))));
    }

    /** action = load | save | delete, per app_uid; save merges the custom_data JSON into the record. */
    private static JSONObject customData(StubBackend b, StubBackend.Request r) throws Exception {
        String uid = r.params.get("app_uid");
        if (uid == null || uid.isEmpty()) {
            return StubBackend.reply(2, "app_uid missing", null);
        }
        String key = "custom_data_" + uid;
        JSONObject record = b.state.containsKey(key) ? (JSONObject) b.state.get(key) : new JSONObject();
        String action = String.valueOf(r.params.get("action"));
        switch (action) {
            case "load":
                return StubBackend.ok(new JSONObject().put("custom_data_map", record));
            case "save":
                JSONObject add = new JSONObject(r.params.getOrDefault("custom_data", "{}"));
                for (String k : add.keySet()) {
                    record.put(k, add.get(k));
                }
                b.state.put(key, record);
                return StubBackend.ok(null);
            case "delete":
                b.state.remove(key);
                return StubBackend.ok(null);
            default:
                return StubBackend.reply(3, "unknown action " + action, null);
        }
    }

    private static int intState(StubBackend b, String key, int def) {
        Object v = b.state.get(key);
        return v instanceof Integer ? (Integer) v : def;
    }

    /** The page is sent as the body: a JSONObject whose text is the HTML. */
    private static JSONObject page() {
        return new JSONObject() {
            @Override
            public String toString() {
                return PAGE;
            }
        };
    }

    private static final String PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Customer service</title></head>\n"
            + "<body><h3>Customer service (stand-in)</h3>\n"
            + "<button onclick=\"location.href='jsbridge://lilith_psp_select_image?handler=select'\">Pick a file</button>\n"
            + "<button onclick=\"upload()\">Upload it</button>\n"
            + "<button onclick=\"parkJSBridge.triggerLogTask(JSON.stringify({task_id:'t1'}))\">Send log</button>\n"
            + "<pre id=\"out\"></pre>\n<script>\n"
            + "var picked = null;\n"
            + "function out(s) { document.getElementById('out').textContent += s + '\\n'; }\n"
            + "function api(path) { return fetch(path, {method: 'POST'}).then(function (r) { return r.json(); }); }\n"
            + "window.lilith_native_router = { goBack: function () { if (history.length > 1) { history.back(); return true; } return false; } };\n"
            + "window.showLoading = function (k) { out('loading ' + k); };\n"
            + "window.hideLoading = function () { out('loaded'); };\n"
            + "window.Bridge = { postMessage: function (m) {\n"
            + "  out(JSON.stringify(m));\n"
            + "  if (m.handler === 'select' && m.data.selected && m.data.files.length) { picked = m.data.files[0].uri; }\n"
            + "} };\n"
            + "function upload() {\n"
            + "  if (!picked) { out('pick a file first'); return; }\n"
            + "  api('/psp/upload_url').then(function (r) {\n"
            + "    LilithPSPJsBridge.postRequest('upload', JSON.stringify({path: picked, upload_url: r.data.upload_url, get_url: r.data.get_url}));\n"
            + "    location.href = 'jsbridge://lilith_psp_upload_image?handler=upload';\n"
            + "  });\n"
            + "}\n"
            + "function getUploadUrl(callId, params) {\n"
            + "  api('/psp/upload_url').then(function (r) {\n"
            + "    parkJSBridge.setUploadUrl(JSON.stringify({call_id: callId, ret: r.err_code, data: r.data}));\n"
            + "  });\n"
            + "}\n"
            + "</script></body></html>\n";
}
