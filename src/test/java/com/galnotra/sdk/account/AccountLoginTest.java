/*
 * Robolectric tests that drive the account flows through LilithSDK and AccountService against a
 * StubBackend, then check the login messages the SDK broadcasts to its observers. setUp starts a
 * fresh backend and the shared SDK, logs out, applies the dev config and waits for MnoLoginManager
 * to become available. It then resets shadowed dialogs and registers an observer that appends
 * every broadcast's args to messages. Tests either click items in the shadowed AlertDialogs or
 * call service methods directly. They read outcomes with awaitLogin, which hands out login
 * messages in arrival order through the seen cursor, and with last(), which returns the parameters
 * of the newest request the backend recorded for a path.
 */
package com.galnotra.sdk.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams;
import com.galnotra.sdk.account.base.helper.AccountHelper;
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.account.login.mno.MnoLoginManager;
import com.galnotra.sdk.account.interfaces.account.Vendor;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.BroadcastConstants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.presetdata.LLHLogPresetDataType;
import com.galnotra.sdk.presetdata.PresetDataManager;
import com.galnotra.stub.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.galnotra.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login, the current user and one-key login, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AccountLoginTest {
    private StubBackend backend;
    private LilithSDK sdk;
    private Activity activity;
    private AccountService service;
    /**
     * Holds the args array of every observer update of any type; the observer may add from another
     * thread, so logins() reads a copy.
     */
    private final List<Object[]> messages = new ArrayList<>();
    /**
     * The cursor runs across the whole test, so each awaitLogin call consumes exactly one login
     * message; a login that is triggered but never awaited shifts every later read by one.
     */
    private int seen; // login messages already read by awaitLogin

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
        sdk = LilithSDK.getInstance();
        activity = startSdk(sdk);
        // LilithSDK is a shared instance from getInstance, so the logout drops a user an earlier
        // test left logged in before the config is applied.
        sdk.logout();
        initDevConfig(sdk, activity);
        // Waiting here lets the login dialog include the one-key phone item, which the tests count
        // as the fourth entry.
        await(MnoLoginManager.getInstance()::isAvailable);
        // After the reset, getLatestAlertDialog returns only dialogs opened from here on, not ones
        // shown while the config loaded.
        ShadowAlertDialog.reset();
        // Each update's args array is kept whole; logins() expects the message type at index 0 of
        // it.
        sdk.addSDKObserver(new SDKObserver() {
            @Override
            public void onUpdate(int type, Object[] args) {
                messages.add(args);
            }
        });
        service = AccountServiceFactory.getInstance();
    }

    @Test
    public void startLoginOffersTypesLogsInAGuestThenLogsItInAutomatically() throws Exception {
        // With no saved user, startLogin shows a chooser; idle runs the main looper so the dialog
        // exists before it is read.
        sdk.startLogin(activity);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, shadowOf(dialog).getItems().length); // guest, email, Facebook, one-key
        shadowOf(dialog).clickOnItem(0);
        Object[] login = awaitLogin();
        // Indices follow awaitLogin's layout: 1 is the success flag, 2 the appUid, 4 the login
        // type.
        assertEquals(true, login[1]);
        assertEquals(LoginType.TYPE_QUICK_LOGIN, login[4]);
        long uid = (Long) login[2];
        assertEquals(uid, sdk.queryCurrentUser().getAppUid());
        assertTrue(sdk.isCurrentUserNewReg());
        assertTrue(sdk.isAutoLoginSupported());
        // The open id is the app id, a dash and the uid, e.g. uid 42 gives "10001-42".
        assertEquals("10001-" + uid, sdk.getOpenId());
        assertEquals(uid, service.getAutoLoginUser().getAppUid());

        // Reset first so the null check below sees only dialogs opened by the second startLogin.
        ShadowAlertDialog.reset();
        sdk.startLogin(activity, 5);
        login = awaitLogin();
        assertEquals(uid, login[2]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no dialog: the saved user logged in
        assertFalse(sdk.isCurrentUserNewReg());
        // The request for this automatic login carries type "0" rather than the guest type.
        assertEquals("0", last("/api/1").get("type"));
    }

    @Test
    public void emailCodeAndFacebookLoginFromTheLoginDialog() throws Exception {
        sdk.startLogin(activity);
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        AlertDialog email = ShadowAlertDialog.getLatestAlertDialog();
        // The depth-first search returns fields in layout order: index 0 is the email, index 1 the
        // code.
        List<EditText> fields = views(email.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("a@b.c");
        // The neutral button asks for a code; the backend stores it under "account.code." plus the
        // email, which the await polls for.
        email.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        await(() -> backend.state.containsKey("account.code.a@b.c"));
        // A code that differs from the stored one makes the login fail with 11012, reported as an
        // email login.
        fields.get(1).setText("000000x");
        email.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Object[] failed = awaitLogin();
        assertEquals(false, failed[1]);
        assertEquals(11012, failed[5]);
        assertEquals(LoginType.TYPE_EMAIL_LOGIN, failed[4]);

        // Retries outside the dialog with the code the backend actually stored.
        service.accountLogin(activity, emailParams("a@b.c", (String) backend.state.get("account.code.a@b.c")), null);
        Object[] login = awaitLogin();
        assertEquals(true, login[1]);
        assertEquals("a@b.c", sdk.queryCurrentUserInfo().getBindEmail());
        // The Lilith id is the uid as text, and the token is "lilith-" followed by the appToken at
        // index 3.
        assertEquals(String.valueOf(login[2]), sdk.queryLilithId());
        assertEquals("lilith-" + login[3], sdk.queryLilithToken());

        sdk.logout();
        sdk.startLogin(activity);
        idle();
        // Item 2 logs in through Facebook; the Facebook user id reaches the backend as player_id.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        login = awaitLogin();
        assertEquals(LoginType.TYPE_FACEBOOK_LOGIN, login[4]);
        assertEquals("stub-fb-user", last("/api/1").get("player_id"));
    }

    @Test
    public void switchAccountLogsInTheSavedUserChosenInThePicker() throws Exception {
        // Two guest logins leave two saved users, the second one current.
        service.quickLogin(activity, null);
        long first = (Long) awaitLogin()[2];
        service.quickLogin(activity, null);
        long second = (Long) awaitLogin()[2];
        assertEquals(second, sdk.queryCurrentUser().getAppUid());

        sdk.startSwitchAccount(activity, LoginType.TYPE_QUICK_LOGIN);
        idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListView list = views(picker.getWindow().getDecorView(), android.widget.ListView.class).get(0);
        assertEquals(2, list.getAdapter().getCount()); // the other saved user and "other account"
        // The positive button with the default selection picks the first list row, the other saved
        // user, so the earlier uid logs in again.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(first, awaitLogin()[2]);
        assertEquals(first, sdk.queryCurrentUser().getAppUid());
    }

    @Test
    public void currentUserRoleAndLogout() throws Exception {
        assertNull(sdk.queryCurrentUser());
        assertEquals("", sdk.getOpenId());
        service.quickLogin(activity, null);
        awaitLogin();
        User user = service.getCurrentUser();
        // The info returned to the game is a different object from the user's own userInfo.
        assertNotSame(user.userInfo, sdk.queryCurrentUserInfo());
        RoleInfo role = new RoleInfo();
        sdk.reportRoleInfo(activity, 1, role);
        // The role is kept by reference until logout clears it.
        assertSame(role, service.getCurrentRoleInfo());
        assertTrue(sdk.logout());
        assertNull(service.getCurrentUser());
        assertNull(service.getCurrentRoleInfo());
        assertFalse(sdk.isAutoLoginSupported());
    }

    @Test
    public void aRefusedAppTokenMarksTheUserAndTellsTheGame() throws Exception {
        service.quickLogin(activity, null);
        long uid = (Long) awaitLogin()[2];
        User user = sdk.queryCurrentUser();
        backend = StubBackend.start(); // the server forgets the account: its token is now invalid
        // startLogin tries the saved user's token first; the new backend refuses it with 11025.
        sdk.startLogin(activity);
        Object[] failed = awaitLogin();
        assertEquals(11025, failed[5]);
        assertTrue(user.isTokenInvalid());
        // Besides the failed login, the game gets a TYPE_APP_TOKEN_INVALID message carrying the
        // refused uid at index 1.
        assertTrue(messages.stream().anyMatch(m -> (Integer) m[0] == BroadcastConstants.TYPE_APP_TOKEN_INVALID && m[1].equals(uid)));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null); // then the login dialog
    }

    @Test
    public void availableTypesForbiddenFlagAndPresetParams() {
        // Under the dev config, Facebook is the only login type listed as available.
        assertEquals(Collections.singletonList(LoginType.TYPE_FACEBOOK_LOGIN), service.getAvailableLoginTypes());
        assertFalse(service.isForbiddenLoginOrRegister());
        SDKConfig.INSTANCE.getConfigParams().setLoginRegisterType(1); // as SDKConfigManager applies account_setting
        assertTrue(service.isForbiddenLoginOrRegister());
        // SDKConfig.INSTANCE is shared, so the flag is put back before later tests read it.
        SDKConfig.INSTANCE.getConfigParams().setLoginRegisterType(0);
        service.presetReqParams(Collections.singletonMap("k", "v"));
        // An empty map after a non-empty one leaves "k" in the account preset data rather than
        // clearing it.
        service.presetReqParams(Collections.emptyMap());
        assertEquals("v", PresetDataManager.INSTANCE.getPresetData(LLHLogPresetDataType.ACCOUNT).get("k"));
    }

    @Test
    public void oneKeyLoginFromTheLoginDialogRegistersThenReturnsToTheAccount() throws Exception {
        assertEquals(Vendor.CHUANG_LAN, MnoLoginManager.getInstance().vendor());
        long uid = 0;
        for (boolean newReg : new boolean[]{true, false}) {
            sdk.logout();
            sdk.startLogin(activity);
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Phone", shadowOf(dialog).getItems()[3].toString());
            shadowOf(dialog).clickOnItem(3);
            Object[] login = awaitLogin();
            assertEquals(true, login[1]);
            assertEquals(LoginType.TYPE_MOBILE_LOGIN, login[4]);
            assertEquals(newReg, sdk.isCurrentUserNewReg());
            // The one-key login request names service provider "1" for the vendor checked above.
            assertEquals("1", last("/api/1").get("service_provider"));
            assertTrue(newReg || uid == (Long) login[2]);
            uid = (Long) login[2];
        }
    }

    @Test
    public void authorizeAnInstalledTypeWithoutLoggingIn() throws Exception {
        // Array slots let the lambdas store results, since a lambda can only capture effectively
        // final locals.
        CallResult<?, ?>[] result = new CallResult[2];
        service.authorize(activity, LoginType.TYPE_FACEBOOK_LOGIN, r -> result[0] = r);
        service.authorize(activity, LoginType.TYPE_GOOGLE_LOGIN, r -> result[1] = r); // not installed
        await(() -> result[0] != null && result[1] != null);
        AuthorizationParams auth = (AuthorizationParams) ((CallResult.Success<?, ?>) result[0]).getValue();
        assertEquals("stub-fb-user", auth.getParams().get("player_id"));
        // Authorization returns the request params that a Facebook login would send, including
        // type "5".
        assertEquals("5", auth.getParams().get("type"));
        // The not installed type yields an Error with code -1.
        assertEquals(-1, ((CallResult.Error<?, ?>) result[1]).getCode());
        // Authorizing never logs a user in.
        assertNull(sdk.queryCurrentUser());
    }

    @Test
    public void captchaCodesShowACaptchaAndRetryWithItsAnswer() throws Exception {
        // Each code from the backend makes the login open the Tencent captcha dialog; only 11027
        // shows no toast before it.
        for (int code : new int[]{135, 136, 11027, 11028}) {
            backend.state.put("account.captcha_code", code);
            ShadowToast.reset();
            // Clearing the recorded requests makes the count of two below mean the refused call
            // plus its retry.
            backend.requests.clear();
            service.quickLogin(activity, null);
            await(() -> ShadowDialog.getLatestDialog() instanceof com.tencent.captchasdk.TCaptchaDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(code == 11027 ? 0 : 1, ShadowToast.shownToastCount());
            // Pressing verify retries the login with a non-empty captcha_ticket.
            press(ShadowDialog.getLatestDialog(), "verify");
            assertEquals(true, awaitLogin()[1]);
            List<StubBackend.Request> calls = backend.received("/api/1");
            assertEquals(2, calls.size());
            assertFalse(calls.get(1).params.get("captcha_ticket").isEmpty());
            assertEquals("1", calls.get(1).params.get("login_mode")); // taken from the error's data
        }
        // The captcha code stays set after the loop, so this login shows the captcha again;
        // cancelling ends it with 10990107.
        service.quickLogin(activity, null);
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        press(ShadowDialog.getLatestDialog(), "cancel");
        assertEquals(10990107, awaitLogin()[5]);
    }

    @Test
    public void forbiddenUserAndErrorsWithoutAnActivity() throws Exception {
        service.quickLogin(activity, null);
        long uid = (Long) awaitLogin()[2];
        // From now on the backend refuses this uid with 137.
        backend.state.put("account.forbidden_uid", uid);
        CallResult<?, ?>[] result = new CallResult[1];
        // The callback gets an Error whose ExtraInfo carries the refused appUid, and AccountHelper
        // keeps that uid as well.
        service.autoLogin(activity, null, r -> result[0] = r);
        Object[] failed = awaitLogin();
        assertEquals(137, failed[5]);
        assertEquals(LoginType.TYPE_QUICK_LOGIN, failed[4]);
        await(() -> result[0] != null);
        ExtraInfo extra = (ExtraInfo) ((CallResult.Error<?, ?>) result[0]).getExtra();
        assertEquals(uid, extra.getExtra().get("appUid"));
        assertEquals(uid, AccountHelper.getUserForbiddenAppUid());

        service.autoLogin(null, null, null); // no activity: no captcha, the error stays 137
        assertEquals(137, awaitLogin()[5]);
        // With no activity, a captcha code cannot open a dialog, so the login fails with 10990107,
        // the same code as a cancelled captcha.
        backend.state.put("account.captcha_code", 135);
        service.quickLogin(null, null);
        assertEquals(10990107, awaitLogin()[5]);
    }

    @Test
    public void loginOrderFollowsTheLanguageThenDefaultThenBuiltIn() {
        Map<String, List<Integer>> order = new HashMap<>();
        order.put("ja", Arrays.asList(4, 99)); // Google is switched on but not installed, 99 unknown
        order.put("default", Arrays.asList(99, 5));
        SDKConfig.INSTANCE.getConfigParams().setLoginOrderByLang(order);
        // For Japanese the "ja" list applies; type 4 is not installed and 99 is unknown, so no
        // type is available.
        sdk.setLocale(Locale.JAPAN);
        assertEquals(Collections.emptyList(), service.getAvailableLoginTypes());
        // France has no "fr" entry, so the "default" list [99, 5] applies; 99 is dropped and 5
        // gives Facebook.
        sdk.setLocale(Locale.FRANCE);
        assertEquals(Collections.singletonList(LoginType.TYPE_FACEBOOK_LOGIN), service.getAvailableLoginTypes());
        order.put("fr", Collections.emptyList()); // an empty list replaces the default order
        // The map is read on each call, so the entry added after setLoginOrderByLang already
        // changes the result.
        assertEquals(Collections.emptyList(), service.getAvailableLoginTypes());
        // Clears the order so later tests fall back to the built-in order.
        SDKConfig.INSTANCE.getConfigParams().setLoginOrderByLang(null);
    }

    private static EmailLoginParams emailParams(String email, String code) {
        EmailLoginParams p = new EmailLoginParams();
        p.setAccount(email);
        p.setCode(code);
        return p;
    }

    /** Waits for the next unread login message to the game: {TYPE_LOGIN, success, appUid, appToken, loginType, errCode}. */
    private Object[] awaitLogin() throws InterruptedException {
        // Polls until an unread login message exists; the post-increment moves the cursor so the
        // next call returns the following one.
        await(() -> logins().size() > seen);
        return logins().get(seen++);
    }

    private List<Object[]> logins() {
        List<Object[]> list = new ArrayList<>();
        // Iterates a copy because the observer may append to messages while this loop runs.
        for (Object[] m : new ArrayList<>(messages)) {
            if ((Integer) m[0] == BroadcastConstants.TYPE_LOGIN) list.add(m);
        }
        return list;
    }

    private Map<String, String> last(String path) {
        List<StubBackend.Request> r = backend.received(path);
        // Fails with an index error if the backend recorded no request for the path.
        return r.get(r.size() - 1).params;
    }

    private static void press(Dialog dialog, String text) {
        // Clicks every button whose text equals the given text, then runs the looper so the
        // click's effects are shown.
        for (Button b : views(dialog.getWindow().getDecorView(), Button.class)) {
            if (text.contentEquals(b.getText())) b.performClick();
        }
        idle();
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first search that includes the root itself and keeps layout order.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
