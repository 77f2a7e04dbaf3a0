/*
 * Stand-in for the SDK's account backend (login, bind, verification codes, passwords, account
 * deletion), in memory. A new guest gets a new app uid and token; an email login or bind needs the
 * last code sent to that email; a third-party login finds or creates the user of (type, player_id).
 * Tests steer the error cases through StubBackend.state:
 *   "account.captcha_code"  (Integer) a login/bind without captcha_ticket gets this code (135/136/11027/11028)
 *   "account.forbidden_uid" (app uid)  a login of this user gets 137 with data.app_uid
 * and read "account.code.<account>" for the code sent to an account.
 */
package com.galnotra.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class AccountEndpoints {
    static final int ERR_TOKEN_INVALID = 11025;
    static final int ERR_FORBIDDEN = 137;
    static final int ERR_IN_DELETION = 11030;
    static final int ERR_WRONG_CODE = 11012;
    static final int ERR_WRONG_PASSWORD = 11013;
    static final int ERR_ALREADY_BOUND = 11008;
    static final int ERR_NO_ACCOUNT = 11014;
    static final int ERR_PARAMS = 1001;

    static final int TYPE_AUTO = 0;
    private static final int TYPE_EMAIL = 1;
    static final int TYPE_QUICK = 2;
    private static final int TYPE_MOBILE = 3;
    /** The number a one-key (carrier) login token stands for: there is no carrier here, so one number. */
    static final String ONE_KEY_NUMBER = "13800138000";

    /** One account: its bindings are (type, player id) pairs. */
    static final class Account {
        final long appUid;
        /**
         * The token is made once per account and never changes, so every later login of the same
         * account answers the same token.
         */
        final String appToken = UUID.randomUUID().toString();
        final Map<Integer, String> bindings = new ConcurrentHashMap<>();
        String password;
        boolean inDeletion;
        /** Real-name state: unverified until /api/300 succeeds for the account (ScanEndpoints). */
        boolean realName;
        boolean adult;
        int ageLevel;

        Account(long appUid) {
            this.appUid = appUid;
        }
    }

    /** The accounts of one StubBackend run (kept in its state, so StubBackend.start() clears them). */
    static final class Accounts {
        final AtomicLong nextUid = new AtomicLong(100000);
        final Map<Long, Account> byUid = new ConcurrentHashMap<>();

        Account create() {
            Account a = new Account(nextUid.incrementAndGet());
            byUid.put(a.appUid, a);
            return a;
        }

        Account find(int type, String playerId) {
            for (Account a : byUid.values()) {
                if (playerId.equals(a.bindings.get(type))) {
                    return a;
                }
            }
            return null;
        }
    }

    private AccountEndpoints() {
    }

    static void register(StubBackend b) {
        b.route("/api/1", r -> login(b, r));
        b.route("/api/2", r -> bind(b, r));
        b.route("/api/614", r -> sendCode(b, r));
        b.route("/api/305", r -> {
            Account a = accounts(b).find(TYPE_EMAIL, param(r, "account"));
            return StubBackend.ok(new JSONObject().put("exists", a != null).put("has_pass", a != null && a.password != null));
        });
        b.route("/api/330", r -> resetByCode(b, r));
        b.route("/api/331", r -> {
            Account a = accounts(b).find(TYPE_EMAIL, param(r, "account"));
            if (a == null || a.password == null || !a.password.equals(param(r, "old_pwd"))) {
                return StubBackend.reply(ERR_WRONG_PASSWORD, "wrong password", null);
            }
            a.password = param(r, "new_pwd");
            return StubBackend.ok(null);
        });
        b.route("/api/335", r -> {
            Account a = loggedIn(b, r);
            if (a == null) {
                return StubBackend.reply(ERR_TOKEN_INVALID, "app token invalid", null);
            }
            return checkCodeAndSetPassword(b, r, a);
        });
        b.route("/api/316", r -> setInDeletion(b, r, true));
        b.route("/api/317", r -> setInDeletion(b, r, false));
    }

    private static JSONObject login(StubBackend b, StubBackend.Request r) throws Exception {
        JSONObject captcha = captchaError(b, r);
        if (captcha != null) {
            return captcha;
        }
        Accounts accounts = accounts(b);
        int type = intParam(r, "type");
        String playerId = param(r, "player_id");
        String pass = param(r, "pass");
        if (type == TYPE_MOBILE && "2".equals(param(r, "login_mode")) && !pass.isEmpty()) {
            playerId = ONE_KEY_NUMBER; // one-key login: pass is the carrier token, player_id is empty
        }
        Account a;
        boolean isReg = false;
        if (type == TYPE_AUTO) {
            a = loggedIn(b, r);
            if (a == null) {
                return StubBackend.reply(ERR_TOKEN_INVALID, "app token invalid", null);
            }
        } else if (type == TYPE_QUICK) {
            a = accounts.create();
            a.bindings.put(TYPE_QUICK, a.appToken);
            isReg = true;
        } else if (type == TYPE_EMAIL) {
            a = accounts.find(TYPE_EMAIL, playerId);
            if (intParam(r, "auth_type") == 0) {
                if (a == null || a.password == null || !a.password.equals(pass)) {
                    return StubBackend.reply(ERR_WRONG_PASSWORD, "wrong account or password", null);
                }
            } else {
                if (!codeMatches(b, playerId, pass)) {
                    return StubBackend.reply(ERR_WRONG_CODE, "wrong verification code", null);
                }
                if (a == null) {
                    a = accounts.create();
                    a.bindings.put(TYPE_EMAIL, playerId);
                    isReg = true;
                }
            }
        } else if (type > TYPE_EMAIL && !playerId.isEmpty() && !pass.isEmpty()) {
            a = accounts.find(type, playerId);
            if (a == null) {
                a = accounts.create();
                a.bindings.put(type, playerId);
                isReg = true;
            }
        } else {
            return StubBackend.reply(ERR_PARAMS, "bad login params", null);
        }
        Object forbidden = b.state.get("account.forbidden_uid");
        if (forbidden != null && String.valueOf(forbidden).equals(String.valueOf(a.appUid))) {
            return StubBackend.reply(ERR_FORBIDDEN, "user forbidden", new JSONObject().put("app_uid", a.appUid));
        }
        if (a.inDeletion) {
            return StubBackend.reply(ERR_IN_DELETION, "account in deletion",
                    new JSONObject().put("app_uid", a.appUid).put("app_token", a.appToken));
        }
        return StubBackend.ok(user(a, isReg));
    }

    private static JSONObject bind(StubBackend b, StubBackend.Request r) throws Exception {
        JSONObject captcha = captchaError(b, r);
        if (captcha != null) {
            return captcha;
        }
        Account a = loggedIn(b, r);
        if (a == null) {
            return StubBackend.reply(ERR_TOKEN_INVALID, "app token invalid", null);
        }
        int type = intParam(r, "type");
        String playerId = param(r, "player_id");
        if (type <= TYPE_QUICK && type != TYPE_EMAIL || playerId.isEmpty()) {
            return StubBackend.reply(ERR_PARAMS, "bad bind params", null);
        }
        if (type == TYPE_EMAIL && !codeMatches(b, playerId, param(r, "pass"))) {
            return StubBackend.reply(ERR_WRONG_CODE, "wrong verification code", null);
        }
        Account other = accounts(b).find(type, playerId);
        if (other != null && other != a) {
            return StubBackend.reply(ERR_ALREADY_BOUND, "account already bound to another user", null);
        }
        a.bindings.put(type, playerId);
        return StubBackend.ok(user(a, false));
    }

    private static JSONObject sendCode(StubBackend b, StubBackend.Request r) throws Exception {
        String account = param(r, "account");
        if (account.isEmpty()) {
            return StubBackend.reply(ERR_PARAMS, "no account", null);
        }
        // The code is only kept in StubBackend.state under account.code.<account>; nothing is sent
        // to the account, and a new call replaces the earlier code.
        String code = String.format("%06d", new Random().nextInt(1000000));
        b.state.put("account.code." + account, code);
        return StubBackend.ok(null);
    }

    private static JSONObject resetByCode(StubBackend b, StubBackend.Request r) throws Exception {
        Account a = accounts(b).find(TYPE_EMAIL, param(r, "account"));
        if (a == null) {
            return StubBackend.reply(ERR_NO_ACCOUNT, "no such account", null);
        }
        return checkCodeAndSetPassword(b, r, a);
    }

    private static JSONObject checkCodeAndSetPassword(StubBackend b, StubBackend.Request r, Account a) throws Exception {
        if (!codeMatches(b, param(r, "account"), param(r, "code"))) {
            return StubBackend.reply(ERR_WRONG_CODE, "wrong verification code", null);
        }
        a.password = param(r, "pwd");
        return StubBackend.ok(null);
    }

    private static JSONObject setInDeletion(StubBackend b, StubBackend.Request r, boolean inDeletion) throws Exception {
        // Deletion only sets a flag that login then answers with 11030; the account and its
        // bindings stay, and /api/317 clears the flag again.
        Account a = accounts(b).byUid.get(longParam(r, "app_uid"));
        if (a == null || !a.appToken.equals(param(r, "app_token"))) {
            return StubBackend.reply(ERR_TOKEN_INVALID, "app token invalid", null);
        }
        a.inDeletion = inDeletion;
        return StubBackend.ok(null);
    }

    /** The captcha error a test asked for, unless the request carries a captcha answer. */
    private static JSONObject captchaError(StubBackend b, StubBackend.Request r) throws Exception {
        Object code = b.state.get("account.captcha_code");
        // Any non-empty captcha_ticket clears the error; the ticket itself is never checked.
        if (code == null || !param(r, "captcha_ticket").isEmpty()) {
            return null;
        }
        return StubBackend.reply(((Number) code).intValue(), "captcha required",
                new JSONObject().put("captcha_url", "").put("login_mode", 1));
    }

    /** The account of the request's app_uid when its app_token matches. */
    static Account loggedIn(StubBackend b, StubBackend.Request r) {
        Account a = accounts(b).byUid.get(longParam(r, "app_uid"));
        return a != null && a.appToken.equals(param(r, "app_token")) ? a : null;
    }

    private static boolean codeMatches(StubBackend b, String account, String code) {
        Object sent = b.state.get("account.code." + account);
        // A matched code is not removed, so it keeps passing until a new code is sent for that
        // account; an empty code never matches.
        return sent != null && !code.isEmpty() && sent.equals(code);
    }

    /** The login reply's user (the SDK's UserPropertyConversion). */
    private static JSONObject user(Account a, boolean isReg) throws Exception {
        JSONArray bindings = new JSONArray();
        JSONArray lilithBindings = new JSONArray();
        for (Map.Entry<Integer, String> e : a.bindings.entrySet()) {
            bindings.put(e.getKey());
            if (e.getKey() == TYPE_EMAIL) {
                lilithBindings.put(new JSONObject().put("id", e.getValue()).put("type", TYPE_EMAIL)
                        .put("access_token", "lilith-" + a.appToken).put("lilith_id", a.appUid)
                        .put("has_pass", a.password != null));
            }
        }
        // Identity, region and charge limit are fixed here: can_play is always true, region is
        // always US and charge_limit always says safe, whatever the account.
        return new JSONObject()
                .put("app_uid", a.appUid)
                .put("app_token", a.appToken)
                .put("is_reg", isReg)
                .put("bindings", bindings)
                .put("lilith_bindings", lilithBindings)
                .put("identity", new JSONObject().put("is_adult", a.adult).put("is_rn", a.realName)
                        .put("age_level", a.ageLevel).put("can_play", true))
                .put("region", "US")
                .put("charge_limit", new JSONObject().put("is_safe", 1).put("limit_devices", 0));
    }

    private static Accounts accounts(StubBackend b) {
        return (Accounts) b.state.computeIfAbsent("account", k -> new Accounts());
    }

    static String param(StubBackend.Request r, String key) {
        String v = r.params.get(key);
        return v == null ? "" : v.trim();
    }

    private static int intParam(StubBackend.Request r, String key) {
        try {
            return Integer.parseInt(param(r, key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static long longParam(StubBackend.Request r, String key) {
        try {
            return Long.parseLong(param(r, key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
