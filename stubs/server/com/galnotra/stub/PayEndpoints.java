/*
 * Stand-in for the SDK's pay backend, in memory: Google Play orders (326, priced from PRICES; an
 * unknown product answers 4, Play's ITEM_UNAVAILABLE, as GooglePayStrategy reports it) and purchase reports
 * (327), third-party pay signing for Alipay/WeChat (40), scan-to-pay orders with QR code, serial
 * and expiry (607) and their status (608). Every command needs app_uid and app_token (else 11025).
 * Tests steer it through StubBackend.state:
 *   "pay.limit_code"    (Integer) 40 and 607 answer this code (13039 monthly cap, 13040 single cap)
 *   "pay.scan_ttl"      (Integer) seconds a scan order lives (default 300; <= 0: no expiry)
 * and may set an order's "status" (1 = paid) in "pay.orders" (serial -> order).
 */
package com.galnotra.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class PayEndpoints {
    static final int ERR_TOKEN_INVALID = 11025;
    static final int ERR_PARAMS = 1001;
    static final int ERR_NO_ORDER = 13004;
    static final int ERR_NO_PRODUCT = 4;
    /** The Google Play products the stand-in sells: product id -> pay_value. */
    private static final Map<String, Integer> PRICES = Map.of("gem_1", 100, "gem_2", 500, "gem_3", 1000);

    private PayEndpoints() {
    }

    static void register(StubBackend b) {
        ApiRoutes.cmd(b, 326, r -> user(r) ? googleOrder(b, r) : denied());
        ApiRoutes.cmd(b, 327, r -> user(r) ? googlePurchase(b, r) : denied());
        ApiRoutes.cmd(b, 40, r -> user(r) ? limited(b, () -> paySign(b, r)) : denied());
        ApiRoutes.cmd(b, 607, r -> user(r) ? limited(b, () -> preCreateScan(b, r)) : denied());
        ApiRoutes.cmd(b, 608, r -> user(r) ? scanStatus(b, r) : denied());
    }

    private static JSONObject googleOrder(StubBackend b, StubBackend.Request r) throws Exception {
        String productId = r.params.getOrDefault("pay_item_id", "");
        if (productId.isEmpty()) {
            return StubBackend.reply(ERR_PARAMS, "pay_item_id missing", null);
        }
        if (!PRICES.containsKey(productId)) {
            return StubBackend.reply(ERR_NO_PRODUCT, "unknown product", null);
        }
        JSONObject order = newOrder(b, "G", r);
        order.put("pay_value", PRICES.get(productId));
        return StubBackend.ok(new JSONObject().put("order_id", order.getString("serial"))
                .put("open_id", r.params.get("app_uid")));
    }

    private static JSONObject googlePurchase(StubBackend b, StubBackend.Request r) throws Exception {
        JSONObject order = orders(b).get(r.params.getOrDefault("order_id", ""));
        // Any non-empty purchase_token marks the order paid; the token is not checked with Google
        // Play.
        if (order == null || r.params.getOrDefault("purchase_token", "").isEmpty()) {
            return StubBackend.reply(ERR_NO_ORDER, "no such order", null);
        }
        order.put("status", 1);
        return StubBackend.ok(new JSONObject().put("order_id", order.getString("serial"))
                .put("pay_item_id", order.optString("pay_item_id")).put("pay_value", order.optInt("pay_value"))
                .put("context", order.optString("context")));
    }

    private static JSONObject paySign(StubBackend b, StubBackend.Request r) throws Exception {
        JSONObject order = newOrder(b, "T", r);
        String serial = order.getString("serial");
        JSONObject data = new JSONObject().put("serial", serial);
        if ("4".equals(r.params.get("pay_type"))) {
            data.put("appid", "wx_stub_app").put("partnerid", "stub_partner").put("prepayid", "prepay_" + serial)
                    .put("package", "Sign=WXPay").put("noncestr", serial).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("sign", Integer.toHexString(serial.hashCode()));
        } else {
            // The order string carries no app id or signature, unlike the signed order string the
            // Alipay SDK takes.
            data.put("order_info", "out_trade_no=" + serial + "&total_amount=" + r.params.getOrDefault("pay_value", "0")
                    + "&subject=" + r.params.getOrDefault("pay_name", ""));
        }
        return StubBackend.ok(data);
    }

    private static JSONObject preCreateScan(StubBackend b, StubBackend.Request r) throws Exception {
        JSONObject order = newOrder(b, "S", r);
        String serial = order.getString("serial");
        int ttl = (Integer) b.state.getOrDefault("pay.scan_ttl", 300);
        return StubBackend.ok(new JSONObject().put("serial", serial)
                .put("qr_code", StubBackend.BASE_URL + "/pay/qr?serial=" + serial)
                .put("expire_time", ttl > 0 ? System.currentTimeMillis() / 1000 + ttl : 0));
    }

    private static JSONObject scanStatus(StubBackend b, StubBackend.Request r) throws Exception {
        JSONArray list = new JSONArray();
        for (String serial : r.params.getOrDefault("serials", "").split(",")) {
            JSONObject order = orders(b).get(serial);
            if (order != null) {
                list.put(new JSONObject().put("out_trade_no", serial).put("status", order.optInt("status")));
            }
        }
        if (list.length() == 0) {
            return StubBackend.reply(ERR_NO_ORDER, "no such order", null);
        }
        return StubBackend.ok(new JSONObject().put("list", list));
    }

    /** An order of the request's user with the request's pay params, status 0 (unpaid). */
    private static JSONObject newOrder(StubBackend b, String prefix, StubBackend.Request r) throws Exception {
        AtomicLong next = (AtomicLong) b.state.computeIfAbsent("pay.next", k -> new AtomicLong(1000));
        JSONObject order = new JSONObject(r.params).put("serial", prefix + next.incrementAndGet()).put("status", 0);
        orders(b).put(order.getString("serial"), order);
        return order;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> orders(StubBackend b) {
        return (Map<String, JSONObject>) b.state.computeIfAbsent("pay.orders", k -> new ConcurrentHashMap<>());
    }

    private static boolean user(StubBackend.Request r) {
        // Only checks that both values are non-empty; they are not looked up in the accounts, so
        // any pair passes.
        return !r.params.getOrDefault("app_uid", "").isEmpty() && !r.params.getOrDefault("app_token", "").isEmpty();
    }

    private static JSONObject denied() throws Exception {
        return StubBackend.reply(ERR_TOKEN_INVALID, "app token invalid", null);
    }

    private static JSONObject limited(StubBackend b, Callable<JSONObject> answer) throws Exception {
        Object code = b.state.get("pay.limit_code");
        return code != null ? StubBackend.reply((Integer) code, "charge limit", null) : answer.call();
    }
}
