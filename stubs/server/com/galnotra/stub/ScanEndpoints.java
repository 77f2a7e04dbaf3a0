/*
 * Stand-in for the account-detail and real-name endpoints of the SDK's backend, answering from
 * the accounts that AccountEndpoints keeps in memory:
 *   POST /v2/api/sdk/account/user  (app_id, app_uid, app_token, type=binding_info)
 *        -> {"bindings": [login type ids]} (guest/auto types left out; empty = unbound);
 *        1001 missing params, 11025 token invalid, 11006 banned (state "account.forbidden_uid"),
 *        11030 deleted (account in deletion).
 *   /api/300 real-name check (identity_name, identity_code Base64 as ExtendParmsEncode sends them)
 *        -> {"is_rn", "is_adult" (18 by the ID number's birth date), "can_play", "age_level"
 *        (1 under 8, 2 for 8 to under 16, 3 for 16 to under 18, as the SDK reads it; 0, UserInfo's
 *        default, for an adult)}, kept on the account for its later login replies.
 *        Tests steer: state "identify.captcha_code" (Integer) answers that code with
 *        data.captcha_url = state "identify.captcha_url" (or "") unless captcha_ticket is sent;
 *        state "identify.fail_code" (Integer) refuses every check with that code.
 */
package com.galnotra.stub;

import static com.galnotra.stub.AccountEndpoints.loggedIn;
import static com.galnotra.stub.AccountEndpoints.param;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

final class ScanEndpoints {
    static final String USER_DETAIL = "/v2/api/sdk/account/user";
    static final int ERR_PARAMS = 1001;
    static final int ERR_BANNED = 11006;
    static final int ERR_TOKEN_INVALID = 11025;
    static final int ERR_DELETED = 11030;

    private ScanEndpoints() {
    }

    static void register(StubBackend b) {
        b.route(USER_DETAIL, r -> userDetail(b, r));
        ApiRoutes.cmd(b, 300, r -> identify(b, r));
    }

    private static JSONObject userDetail(StubBackend b, StubBackend.Request r) throws Exception {
        String uid = param(r, "app_uid");
        if (uid.isEmpty() || param(r, "app_token").isEmpty() || param(r, "type").isEmpty()) {
            return StubBackend.reply(ERR_PARAMS, "parameter error", null);
        }
        AccountEndpoints.Account a = loggedIn(b, r);
        if (a == null) {
            return StubBackend.reply(ERR_TOKEN_INVALID, "app token invalid", null);
        }
        if (uid.equals(String.valueOf(b.state.get("account.forbidden_uid")))) {
            return StubBackend.reply(ERR_BANNED, "user banned", null);
        }
        if (a.inDeletion) {
            return StubBackend.reply(ERR_DELETED, "account deleted", null);
        }
        JSONArray bindings = new JSONArray();
        for (Integer type : a.bindings.keySet()) {
            if (type != AccountEndpoints.TYPE_AUTO && type != AccountEndpoints.TYPE_QUICK) {
                bindings.put(type);
            }
        }
        return StubBackend.ok(new JSONObject().put("bindings", bindings));
    }

    private static JSONObject identify(StubBackend b, StubBackend.Request r) throws Exception {
        AccountEndpoints.Account a = loggedIn(b, r);
        if (a == null) {
            return StubBackend.reply(ERR_TOKEN_INVALID, "app token invalid", null);
        }
        Object captcha = b.state.get("identify.captcha_code");
        if (captcha != null && param(r, "captcha_ticket").isEmpty()) {
            Object url = b.state.get("identify.captcha_url");
            return StubBackend.reply(((Number) captcha).intValue(), "captcha required",
                    new JSONObject().put("captcha_url", url == null ? "" : String.valueOf(url)));
        }
        Object fail = b.state.get("identify.fail_code");
        if (fail != null) {
            return StubBackend.reply(((Number) fail).intValue(), "identify refused", null);
        }
        String name = decode(param(r, "identity_name"));
        String id = decode(param(r, "identity_code"));
        if (name.isEmpty() || id.length() != 18) {
            return StubBackend.reply(ERR_PARAMS, "parameter error", null);
        }
        int age = Period.between(LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE),
                LocalDate.now()).getYears();
        a.realName = true;
        a.adult = age >= 18;
        a.ageLevel = age >= 18 ? 0 : age >= 16 ? 3 : age >= 8 ? 2 : 1;
        return StubBackend.ok(new JSONObject()
                .put("is_rn", true)
                .put("is_adult", a.adult)
                .put("can_play", true)
                .put("age_level", a.ageLevel));
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
