/*
 * Robolectric tests of account features, driven through the SDK facade and AccountService against
 * StubBackend: email codes and binding, third-party bind dialogs, deletion and reactivation,
 * passwords, real-name identification and both captcha flows. setUp loads the dev config and
 * installs an observer that records every onUpdate message and keeps Bundle payloads as
 * broadcasts. It then logs out and quick-logs in, so each test begins as a guest. Verification
 * codes are read from backend.state under account.code.<email>, and results are awaited through
 * SdkTestSupport.await and the call helper.
 */
package com.galnotra.sdk.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.account.abroad.bean.ChangePassParams;
import com.galnotra.sdk.account.abroad.bean.CheckAccountResult;
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams;
import com.galnotra.sdk.account.abroad.bean.PassParams;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.manager.HeimdallrCaptchaManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.SendCodeScene;
import com.galnotra.sdk.common.constant.SendCodeType;
import com.galnotra.sdk.compliance.identify.impl.IdentifyImpl;
import com.galnotra.sdk.compliance.identify.interfaces.IIdentifyParams;
import com.galnotra.sdk.compliance.identify.interfaces.IdentifyCallback;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.core.async.ResultCallback;
import com.galnotra.stub.StubBackend;
import com.sina.weibo.sdk.WeiboSdk;
import com.tencent.captchasdk.TCaptchaDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static com.galnotra.sdk.SdkTestSupport.await;
import static com.galnotra.sdk.SdkTestSupport.idle;
import static com.galnotra.sdk.SdkTestSupport.initDevConfig;
import static com.galnotra.sdk.common.constant.BroadcastConstants.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Bind, codes, passwords, profile, delete, real-name check and captcha, against StubBackend. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AccountBindTest {
    private static final String EMAIL = "p@example.com";
    private StubBackend backend;
    private LilithSDK sdk;
    private Activity activity;
    private AccountService service;
    /**
     * Holds only Bundle-carrying messages; broadcast(type) takes them out one at a time.
     */
    private final List<Bundle> broadcasts = new ArrayList<>();
    /**
     * Every onUpdate args array, including non-Bundle messages such as the verify-service result.
     */
    private final List<Object[]> messages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
        sdk = LilithSDK.getInstance();
        sdk.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        initDevConfig(sdk, activity);
        sdk.addSDKObserver(new SDKObserver() {
            @Override
            public void onUpdate(int type, Object[] args) {
                messages.add(args);
                // A broadcast is a two-element args array whose second item is a Bundle; the
                // Bundle's ATTR_TYPE names the operation it answers.
                if (args.length == 2 && args[1] instanceof Bundle) broadcasts.add((Bundle) args[1]);
            }
        });
        service = AccountServiceFactory.getInstance();
        // Logging out first means the session under test is the one this quickLogin creates.
        UserManager.getInstance().logout();
        assertTrue(call(cb -> service.quickLogin(activity, cb)).isSuccess());
    }

    @Test
    public void headlessEmailCodeAndBindSendTheirBroadcasts() throws Exception {
        sdk.startSendEmailCode(activity, "  ");   // no request
        // A blank address is answered with error code -1, and the send-code endpoint /api/614 is
        // never called.
        assertEquals(-1, broadcast(TYPE_SEND_EMAIL_CODE).getInt(ATTR_ERR_CODE));
        assertTrue(backend.received("/api/614").isEmpty());
        sdk.startSendEmailCode(activity, EMAIL);
        Bundle sent = broadcast(TYPE_SEND_EMAIL_CODE);
        assertTrue(sent.getBoolean(ATTR_SUCCESS));
        // The backend stores each issued code under account.code.<email>, which lets the test
        // answer correctly.
        String code = (String) backend.state.get("account.code." + EMAIL);

        sdk.startBindEmail(activity, EMAIL, "000000");
        // A wrong code is refused with 11012 and leaves the user a guest, so the next bind can
        // still succeed.
        Bundle wrong = broadcast(TYPE_BIND_EMAIL);
        assertFalse(wrong.getBoolean(ATTR_SUCCESS));
        assertEquals(11012, wrong.getInt(ATTR_ERR_CODE));

        // Surrounding spaces are trimmed before binding, because the bound account afterwards
        // equals EMAIL exactly.
        sdk.startBindEmail(activity, " " + EMAIL + " ", code);
        assertTrue(broadcast(TYPE_BIND_EMAIL).getBoolean(ATTR_SUCCESS));
        assertFalse(service.getCurrentUser().isGuest());
        assertEquals(EMAIL, service.getLilithBindAccount());

        // already bound: refused without a request
        int binds = backend.received("/api/2").size();
        // The /api/2 count is unchanged and no alert appears, so once an email is bound the SDK
        // refuses with 10020201 without a request or dialog.
        sdk.startBindEmailUseSDK(activity);
        assertEquals(10020201, broadcast(TYPE_BIND_EMAIL).getInt(ATTR_ERR_CODE));
        assertEquals(binds, backend.received("/api/2").size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bindEmailDialogSendsCodeAndBinds() throws Exception {
        assertTrue(service.getCurrentUser().isGuest());
        assertEquals("", service.getLilithBindAccount());
        // For an unbound guest, the SDK shows an alert whose view holds the email field first and
        // the code field second.
        sdk.startBindEmailUseSDK(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(EMAIL);
        // The neutral button sends the code, and the positive button binds with the code typed
        // into the second field.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertTrue(broadcast(TYPE_SEND_EMAIL_CODE).getBoolean(ATTR_SUCCESS));
        ((EditText) fields.getChildAt(1)).setText((String) backend.state.get("account.code." + EMAIL));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(broadcast(TYPE_BIND_EMAIL).getBoolean(ATTR_SUCCESS));
        // Binding adds the Lilith login type to the current user's info.
        assertTrue(service.getCurrentUser().userInfo.containsLoginType(LoginType.TYPE_LILITH_LOGIN));
    }

    @Test
    public void bindAccountDialogBindsAThirdPartyTypeAndProfileShowsIt() throws Exception {
        sdk.startBindAccount(activity);
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // List items are matched by their text; clicking Facebook starts the bind, and the test
        // waits until that login type appears.
        int fb = indexOf(list.getItems(), "Facebook");
        assertTrue(fb >= 0);
        list.clickOnItem(fb);
        await(() -> service.getCurrentUser().userInfo.containsLoginType(LoginType.TYPE_FACEBOOK_LOGIN));

        // The profile alert shows the bound types and the app uid; its positive button opens the
        // bind list again, without the types already bound.
        sdk.switchOrLinkAccount(activity);
        AlertDialog profile = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(profile).getMessage().toString();
        assertTrue(text, text.contains("Facebook") && text.contains(String.valueOf(service.getCurrentUser().getAppUid())));
        profile.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowAlertDialog bind = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(-1, indexOf(bind.getItems(), "Facebook"));   // bound types are not offered again
        assertTrue(indexOf(bind.getItems(), "Email") >= 0);
    }

    @Test
    public void deleteAccountDialogDeletesAndLogsOut() throws Exception {
        sdk.startCancelAccount(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> service.getCurrentUser() == null);
        assertEquals(1, backend.received("/api/316").size());
        // Deletion also clears the stored auto-login user, not only the current user.
        assertNull(service.getAutoLoginUser());
    }

    @Test
    public void deletedAccountIsRefusedUntilActivated() throws Exception {
        bindEmail();
        // Deleting with a name and ID number ends the session, so the current user becomes null.
        assertTrue(call(cb -> service.cancelAccount("张三", "110105200001011238", cb)).isSuccess());
        assertNull(service.getCurrentUser());
        EmailLoginParams login = emailLogin();
        // Logging in to a deleted account fails with 11030 until activateAccount runs.
        assertEquals(11030, ((CallResult.Error<?, ?>) call(cb -> service.accountLogin(activity, login, cb))).getCode());
        assertTrue(call(cb -> service.activateAccount(cb)).isSuccess());
        // emailLogin sends a new code each time, so this second login has its own code.
        EmailLoginParams again = emailLogin();
        assertTrue(call(cb -> service.accountLogin(activity, again, cb)).isSuccess());
        UserManager.getInstance().logout();
        // Without a logged-in user, cancelAccount fails with -3.
        assertEquals(-3, ((CallResult.Error<?, ?>) call(cb -> service.cancelAccount(null, null, cb))).getCode());
    }

    @Test
    public void passwordsAreSetCheckedChangedAndReset() throws Exception {
        bindEmail();
        // setPwd needs a fresh verification code together with the new password.
        PassParams set = pass(sendCode(), "pw1");
        assertTrue(call(cb -> service.setPwd(activity, set, cb)).isSuccess());
        CallResult<?, ?> check = call(cb -> service.checkAccount(EMAIL, cb));
        CheckAccountResult r = (CheckAccountResult) ((CallResult.Success<?, ?>) check).getValue();
        // checkAccount now reports EMAIL as existing and as having a password.
        assertTrue(r.getExists() && r.getHasPass());

        // Passwords must be used in this order: a wrong old one fails with 11013, pw1 becomes pw2,
        // the reset sets pw3, and only then can pw3 become pw4.
        assertEquals(11013, ((CallResult.Error<?, ?>) call(cb -> service.changePwd(activity, change("bad", "pw2"), cb))).getCode());
        assertTrue(call(cb -> service.changePwd(activity, change("pw1", "pw2"), cb)).isSuccess());
        PassParams reset = pass(sendCode(), "pw3");
        assertTrue(call(cb -> service.forgetPwd(activity, reset, cb)).isSuccess());
        assertTrue(call(cb -> service.changePwd(activity, change("pw3", "pw4"), cb)).isSuccess());

        service.initWeibo(activity); // Weibo's SDK registered with the config's app key
        assertEquals("wb10001", WeiboSdk.getRegisteredAppKey());
    }

    @Test
    public void identifyUpdatesTheUserAndChecksFormatFirst() throws Exception {
        User user = service.getCurrentUser();
        // The assertions read the User fetched before the call, so identify updates that same
        // instance in place.
        assertEquals("ok", identify("张三", "110105201501011239"));
        assertTrue(user.userInfo.isIdentified());
        assertFalse(user.userInfo.isAbusePrevented());   // is_adult false for a minor
        assertEquals(2, user.userInfo.getAgeLevel());   // 8 to under 16

        // Both of these inputs fail, and only one /api/300 request exists afterwards, so both are
        // rejected before any request is sent.
        assertEquals("40000001", identify("Zhang", "110105200001011238"));
        assertEquals("40000002", identify("张三", "110105200001011230"));
        assertEquals(1, backend.received("/api/300").size());
        // Setting identify.fail_code makes the backend fail identification with that code, and the
        // code reaches the callback unchanged.
        backend.state.put("identify.fail_code", 11040);
        assertEquals("11040", identify("张三", "110105200001011238"));
        UserManager.getInstance().logout();
        // After logout, identify fails with -3, the same code cancelAccount gives without a user.
        assertEquals("-3", identify("张三", "110105200001011238"));
    }

    @Test
    public void identifyCaptchaSolvedRetriesCancelledFails() throws Exception {
        // identify.captcha_code makes identification answer 11027, after which a Tencent captcha
        // dialog is awaited.
        backend.state.put("identify.captcha_code", 11027);
        String[] result = new String[1];
        startIdentify(result);
        // Solving the captcha retries the request, and the second /api/300 request carries
        // captcha_randstr.
        clickVerify(tencentDialog());
        await(() -> result[0] != null);
        assertEquals("ok", result[0]);
        assertTrue(backend.received("/api/300").get(1).params.containsKey("captcha_randstr"));

        result[0] = null;
        startIdentify(result);
        // Dismissing the dialog instead of solving it fails identification with 10990107.
        tencentDialog().dismiss();
        await(() -> result[0] != null);
        assertEquals("10990107", result[0]);
    }

    @Test
    public void heimdallrCaptchaAnswersThroughItsJsBridge() throws Exception {
        Map<?, ?>[] answer = new Map<?, ?>[1];
        int[] fail = new int[1];
        HeimdallrCaptchaManager.HeimCaptchaCallback cb = new HeimdallrCaptchaManager.HeimCaptchaCallback() {
            public void onSuccess(Map<String, String> result) { answer[0] = result; }
            public void onFail(int errCode, String errMsg) { fail[0] = errCode; }
        };
        sdk.showCaptcha(activity, "client1", cb);
        idle();
        // The captcha dialog's content holds the WebView as its first child, and the loaded URL
        // carries the client id as req_client.
        WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("req_client=client1"));
        Object bridge = shadowOf(web).getJavascriptInterface(HeimdallrCaptchaManager.JS_BRIDGE);
        // The bridge object is looked up by its JS_BRIDGE name, and onResult is invoked with a
        // JSON answer just as page script would call it; setAccessible covers a class that is not
        // public.
        Method onResult = bridge.getClass().getMethod("onResult", String.class);
        onResult.setAccessible(true);
        onResult.invoke(bridge, "{\"captcha_token\":\"abc\"}");
        await(() -> answer[0] != null);
        assertEquals("abc", answer[0].get("captcha_token"));
        // A successful answer also closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        sdk.showCaptcha(activity, "client1", cb);
        idle();
        // Dismissing the second dialog without an answer reports 10990107, the same code as a
        // cancelled Tencent captcha.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(10990107, fail[0]);
    }

    @Test
    public void verifyServiceNotifiesObserversUnlessCaptchaStateIsOn() throws Exception {
        // With captcha state off, the Tencent captcha must be solved, and observers then get the
        // outside-verify type, true, and the flag in the fourth slot.
        sdk.startVerifyService(activity, "svc", null, "url", "flag1");
        clickVerify(tencentDialog());
        await(() -> !messages.isEmpty());
        Object[] m = messages.get(messages.size() - 1);
        assertEquals(TYPE_OUTSIDE_VERIFY_SERVICE_CALLBACK, m[0]);
        assertEquals(true, m[1]);
        assertEquals("flag1", m[3]);

        // With captcha state on, the result arrives without any dialog interaction, as false with
        // flag2.
        sdk.setCaptchaState(true);
        messages.clear();
        sdk.startVerifyService(activity, "svc", null, "url", "flag2");
        await(() -> !messages.isEmpty());
        assertEquals(false, messages.get(0)[1]);
        assertEquals("flag2", messages.get(0)[3]);
        // Reset so the captcha state does not carry over on the shared singleton.
        sdk.setCaptchaState(false);
    }

    /**
     * Binds EMAIL to the current guest through AccountService.bind, using a freshly sent code.
     */
    private void bindEmail() throws Exception {
        EmailLoginParams p = emailLogin();
        assertTrue(call(cb -> service.bind(activity, p, cb)).isSuccess());
    }

    /**
     * Sends a LOGIN-scene email code and returns the code the backend stored.
     */
    private String sendCode() throws Exception {
        assertTrue(call(cb -> service.sendCode(EMAIL, SendCodeType.EMAIL, SendCodeScene.LOGIN, cb)).isSuccess());
        return (String) backend.state.get("account.code." + EMAIL);
    }

    private EmailLoginParams emailLogin() throws Exception {
        EmailLoginParams p = new EmailLoginParams();
        p.setAccount(EMAIL);
        p.setCode(sendCode());
        return p;
    }

    private static PassParams pass(String code, String pwd) {
        PassParams p = new PassParams();
        p.setAccount(EMAIL);
        p.setCode(code);
        p.setPwd(pwd);
        return p;
    }

    private static ChangePassParams change(String oldPwd, String newPwd) {
        ChangePassParams p = new ChangePassParams();
        p.setAccount(EMAIL);
        p.setOldPwd(oldPwd);
        p.setNewPwd(newPwd);
        return p;
    }

    /**
     * Runs a new IdentifyImpl and waits for its callback: "ok" on success, otherwise the error
     * code as a string.
     */
    private String identify(String name, String id) throws Exception {
        String[] result = new String[1];
        new IdentifyImpl().identify(activity, params(name, id), callback(result));
        await(() -> result[0] != null);
        return result[0];
    }

    /**
     * Starts identify without waiting, for tests that must interact with the captcha dialog first.
     */
    private void startIdentify(String[] result) {
        new IdentifyImpl().identify(activity, params("张三", "110105200001011238"), callback(result));
    }

    private static IIdentifyParams params(String name, String id) {
        return new IIdentifyParams() {
            public String getName() { return name; }
            public String getIdNumber() { return id; }
        };
    }

    private static IdentifyCallback callback(String[] result) {
        return new IdentifyCallback() {
            public void onSuccess(User user) { result[0] = "ok"; }
            public void onFail(int code, String msg) { result[0] = String.valueOf(code); }
        };
    }

    /**
     * Waits until the latest dialog is a showing TCaptchaDialog, then returns it.
     */
    private static Dialog tencentDialog() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() instanceof TCaptchaDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the first child of the first view inside the dialog's content; the tests treat that
     * view as the verify control.
     */
    private static void clickVerify(Dialog dialog) {
        ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
    }

    /**
     * Waits for a broadcast of the given type, then removes the first match so a later call for
     * the same type gets the next one.
     */
    private Bundle broadcast(int type) throws Exception {
        await(() -> broadcasts.stream().anyMatch(b -> b.getInt(ATTR_TYPE) == type));
        Bundle b = broadcasts.stream().filter(x -> x.getInt(ATTR_TYPE) == type).findFirst().get();
        broadcasts.remove(b);
        return b;
    }

    /**
     * Returns -1 when the name is absent, which lets tests assert that an item is not offered.
     */
    private static int indexOf(CharSequence[] items, String name) {
        for (int i = 0; i < items.length; i++) if (items[i].toString().equals(name)) return i;
        return -1;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CallResult<?, ?> call(Consumer<ResultCallback> start) throws Exception {
        CallResult<?, ?>[] result = new CallResult<?, ?>[1];
        start.accept(r -> result[0] = r);
        await(() -> result[0] != null);
        return result[0];
    }
}
