/*
 * Checks TppService under Robolectric against StubBackend: which pay types are offered, how
 * TYPE_ALI and TYPE_WECHAT payments end, scan-to-pay orders and their status, and refusals for
 * charge limits, age and wrong entry points. setUp turns on both pay switches, sets a wechat app
 * id and calls initDependencies(false) so the matching strategies are registered, then logs in as
 * guest before TppService is fetched. Payments reach the backend's sign endpoint /api/40, whose
 * recorded requests the tests inspect, and finished payments land in payFinish. Backend behaviour
 * is steered through keys in backend.state, such as pay.limit_code and pay.scan_ttl.
 */
package com.galnotra.sdk.payment;

import android.app.Activity;
import android.os.Bundle;

import com.galnotra.payment.common.utils.TppErrMsgUtils;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.payment.tpp.TppPaymentRequest;
import com.galnotra.sdk.payment.tpp.TppScanToPayOrder;
import com.galnotra.sdk.payment.tpp.TppService;
import com.galnotra.stub.StubBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.galnotra.sdk.common.constant.PayType.*;
import static com.galnotra.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

/** Third-party pay, scan-to-pay orders and order status (a domestic build's pay types). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TppTest {
    private StubBackend backend;
    private Activity activity;
    private AccountService account;
    private TppService tpp;
    private final List<String> payFinish = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Kept so tests can set backend.state keys and read the requests the backend recorded.
        backend = StubBackend.start();
        LilithSDK sdk = LilithSDK.getInstance();
        activity = startSdk(sdk);
        initDevConfig(sdk, activity);
        // The stand-in's config is a foreign one: switch Alipay/WeChat on as a domestic config does and
        // register the domestic strategies the way start-up does.
        Bundle config = SDKConfig.INSTANCE.getWritableConfigBundle();
        // Set before initDependencies, which registers the strategies.
        config.putBoolean("lilith_sdk_switch_p_ali", true);
        config.putBoolean("lilith_sdk_switch_p_wt", true);
        SDKConfig.INSTANCE.getConfigParams().setWechatAppId("wx_stub_app");
        SDKRuntime.getInstance().initDependencies(false);
        // Taken so underEightIsRefusedAndRegulatorTexts can edit the logged-in user's info.
        account = ServiceManager.getInstance().get(AccountService.class);
        guestLogin(activity);
        tpp = ServiceManager.getInstance().get(TppService.class);
        recordPayFinish(sdk, payFinish);
    }

    @Test
    public void availablePayTypesFollowSwitchesAndEnumOrder() {
        // With both switches on and an app id, all five types appear in enum order.
        assertEquals(Arrays.asList(TYPE_ALI, TYPE_WECHAT, TYPE_ALI_ACL, TYPE_ALI_SCAN, TYPE_WECHAT_SCAN), tpp.getAvailablePayTypes());
        // Clearing the app id drops both wechat types and leaves the three ali ones.
        SDKConfig.INSTANCE.getConfigParams().setWechatAppId("");
        assertEquals(Arrays.asList(TYPE_ALI, TYPE_ALI_ACL, TYPE_ALI_SCAN), tpp.getAvailablePayTypes());
    }

    @Test
    public void alipayAndWechatEndUnpaidAtCallerAndObserver() throws Exception {
        List<Object> r = new ArrayList<>();
        // Each payment is awaited before the next, so results and payFinish entries keep a known
        // order.
        tpp.requestPayAsync(activity, pay(TYPE_ALI), r::add);
        await(() -> r.isEmpty() ? null : r);
        tpp.requestPayAsync(activity, pay(TYPE_WECHAT), r::add);
        await(() -> r.size() < 2 ? null : r);
        // Neither channel completes here: the caller gets 6001 for TYPE_ALI and -2 for TYPE_WECHAT
        // as error results.
        assertEquals("[Error(code=6001, message=, extra=kotlin.Unit), Error(code=-2, message=, extra=kotlin.Unit)]", r.toString());
        // The observer records both as unpaid with value 6, the amount pay() sets.
        assertEquals("[false 6 gem_6 TYPE_ALI, false 6 gem_6 TYPE_WECHAT]", payFinish.toString());
        List<StubBackend.Request> signs = backend.received("/api/40");
        // Sign requests arrive in call order, so index 0 is TYPE_ALI with pay_type 3 and index 1
        // is TYPE_WECHAT with pay_type 4.
        assertEquals("3", signs.get(0).params.get("pay_type"));
        assertEquals("4", signs.get(1).params.get("pay_type"));
        assertEquals("6", signs.get(1).params.get("pay_value"));
    }

    @Test
    public void scanOrderAndItsStatusFromTheBackend() throws Exception {
        // value() fails the test unless the result is a Success, then unwraps the order.
        TppScanToPayOrder order = (TppScanToPayOrder) value(scan(TYPE_ALI_SCAN));
        // The QR content ends with the order's serial, the same serial the status query uses.
        assertTrue(order.getQrCode().endsWith("serial=" + order.getSerial()));
        // The ttl must lie in (290000, 300000], leaving room for time passing before the check.
        assertTrue(order.getTtl() > 290_000 && order.getTtl() <= 300_000);
        // A new order reads status 0.
        assertEquals(0, value(status(order.getSerial())));
        // Edits the order JSON the backend keeps, so the next status query returns 1.
        orders().get(order.getSerial()).put("status", 1);
        assertEquals(1, value(status(order.getSerial())));
        // a paid Alipay scan marks the user as an Alipay payer: the types keep their own order
        assertEquals(Arrays.asList(TYPE_ALI, TYPE_ALI_ACL, TYPE_ALI_SCAN, TYPE_WECHAT, TYPE_WECHAT_SCAN), tpp.getAvailablePayTypes());
    }

    @Test
    public void scanOrderWithoutExpiryHasTtlMinusOne() throws Exception {
        // With scan_ttl 0 the backend gives no expiry, and the order reports -1 rather than 0.
        backend.state.put("pay.scan_ttl", 0);
        assertEquals(-1L, ((TppScanToPayOrder) value(scan(TYPE_WECHAT_SCAN))).getTtl());
    }

    @Test
    public void chargeLimitCodesAndWrongEntryPoints() {
        List<Object> r = new ArrayList<>();
        // Each limit code is set before its call and each result is awaited, so the first three
        // codes line up with these calls.
        backend.state.put("pay.limit_code", 13039);
        tpp.requestPayAsync(activity, pay(TYPE_ALI), r::add);
        await(() -> r.isEmpty() ? null : r);
        backend.state.put("pay.limit_code", 13040);
        // 13039 gave 50000001 and 13040 gives 50000002; 13004 below is not mapped and comes back
        // unchanged.
        r.add(scan(TYPE_ALI_SCAN));
        backend.state.put("pay.limit_code", 13004);
        r.add(scan(TYPE_ALI_SCAN));
        // A scan type given to requestPayAsync and a plain type given to
        // requestScanToPayOrderAsync are both refused with 50000006.
        tpp.requestPayAsync(activity, pay(TYPE_WECHAT_SCAN), r::add);
        tpp.requestScanToPayOrderAsync(activity, pay(TYPE_WECHAT), r::add);
        await(() -> r.size() < 5 ? null : r);
        assertEquals(Arrays.asList(50000001, 50000002, 13004, 50000006, 50000006), codes(r));
    }

    @Test
    public void underEightIsRefusedAndRegulatorTexts() {
        UserInfo info = account.getCurrentUser().userInfo;
        // Identified, abuse prevention off and age level 1: both pay paths are refused with
        // 50000007.
        info.setIdentified(true);
        info.setAbusePrevented(false);
        info.setAgeLevel(1);
        List<Object> r = new ArrayList<>();
        tpp.requestPayAsync(activity, pay(TYPE_ALI), r::add);
        r.add(scan(TYPE_ALI_SCAN));
        await(() -> r.size() < 2 ? null : r);
        assertEquals(Arrays.asList(50000007, 50000007), codes(r));
        // No sign request reached the backend, so the age check runs before signing.
        assertTrue(backend.received("/api/40").isEmpty());
        assertTrue(TppErrMsgUtils.INSTANCE.getTppErrMsg(50000007).contains("未满8周岁"));
        // The texts depend on the current user's age level: for 50000001, level 2 gives the 200
        // text and level 3 the 400 text.
        info.setAgeLevel(2);
        assertTrue(TppErrMsgUtils.INSTANCE.getTppErrMsg(50000001).contains("200元"));
        assertTrue(TppErrMsgUtils.INSTANCE.getTppErrMsg(50000002).contains("50元"));
        info.setAgeLevel(3);
        assertTrue(TppErrMsgUtils.INSTANCE.getTppErrMsg(50000001).contains("400元"));
        // At level 0 the 50000002 text changes again; a code with no text of its own, such as 42,
        // yields one ending in ErrorCode=42.
        info.setAgeLevel(0);
        assertTrue(TppErrMsgUtils.INSTANCE.getTppErrMsg(50000002).contains("本次的充值金额超过限额"));
        assertTrue(TppErrMsgUtils.INSTANCE.getTppErrMsg(50000003).contains("(50000003)"));
        assertTrue(TppErrMsgUtils.INSTANCE.getTppErrMsg(42).endsWith("ErrorCode=42"));
    }

    private static TppPaymentRequest pay(PayType type) {
        // Every payment is amount 6 of gem_6 in CNY, which is where the value 6 in payFinish and
        // pay_value come from.
        return new TppPaymentRequest(type, 6, "gems", "6 gems", "CNY", "ext", "area", "gem_6");
    }

    private Object scan(PayType type) {
        Object[] r = new Object[1];
        // Blocks until the scan-order answer arrives and returns it as is, Success or Error.
        tpp.requestScanToPayOrderAsync(activity, pay(type), x -> r[0] = x);
        return await(() -> r[0]);
    }

    private Object status(String orderNo) {
        Object[] r = new Object[1];
        tpp.queryOrderStatusAsync(orderNo, x -> r[0] = x);
        return await(() -> r[0]);
    }

    private static Object value(Object result) {
        assertTrue(String.valueOf(result), result instanceof com.galnotra.sdk.core.async.CallResult.Success);
        return ((com.galnotra.sdk.core.async.CallResult.Success<?, ?>) result).getValue();
    }

    @SuppressWarnings("unchecked")
    private Map<String, JSONObject> orders() {
        // The backend keeps orders by serial as JSON objects, which tests edit in place.
        return (Map<String, JSONObject>) backend.state.get("pay.orders");
    }
}
