/*
 * Robolectric tests drive scan-to-login and the login QR code against a local StubBackend. Each
 * test logs in guest users through the account service and toggles switches in SDKConfig's
 * writable bundle. It then either calls startScanLogin or builds LilithScanActivity directly, and
 * reads the result from the started intent or the latest AlertDialog's message. pickAndWait is the
 * shared path for multi-user cases: it opens the picker, picks a row, confirms, waits for a new
 * user-detail request, then polls until an activity starts or a new dialog shows. setUp must run
 * initConfig after startSdk and log out, so each test begins with a configured SDK and no current
 * user.
 */
package com.galnotra.sdk.base.scanlogin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.activity.CustomScanActivity;
import com.galnotra.sdk.base.activity.LilithScanActivity;
import com.galnotra.sdk.base.autologin.AutoLoginUtil;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.web.LilithBrowserActivity;
import com.galnotra.sdk.base.web.WebViewParams;
import com.galnotra.sdk.common.constant.BroadcastConstants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.stub.StubBackend;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.galnotra.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Scan-to-login (ScanLoginManager, LilithScanActivity) and the login QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScanLoginTest {
    /**
     * The SDK's user lookup path; tests count requests to it to tell whether a binding lookup
     * happened and to read the parameters it carried.
     */
    private static final String USER_DETAIL = "/v2/api/sdk/account/user";
    private StubBackend backend;
    private Application app;
    private LilithSDK sdk;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // A fresh backend per test, whose received() log and state map the tests read and change.
        backend = StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        sdk = LilithSDK.getInstance();
        // The host activity returned here is the one whose started intents and dialogs the tests
        // inspect.
        activity = startSdk(sdk);
        // The scan-login switches and the scan-login URL read below come from SDKConfig, so config
        // must be loaded before any scan call.
        initConfig();
        // LilithSDK and UserManager are reached through getInstance(), so a logged-in user could
        // otherwise carry over between tests.
        UserManager.getInstance().logout();
    }

    /** Several saved users -> picker -> binding looked up -> LilithScanActivity with the chosen user. */
    @Test
    public void scanLoginWithSeveralUsersPicksOneAndStartsTheScanScreen() throws Exception {
        // Two guest logins leave two saved users, which makes startScanLogin show the picker; the
        // assertions show row 0 is the later login.
        guestLogin();
        User second = guestLogin();
        Object result = pickAndWait(0);
        assertTrue(result instanceof Intent);
        Intent scan = (Intent) result;
        assertEquals(LilithScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scan intent carries the chosen user's uid, token, login type and a "Guest <uid>"
        // nickname as extras.
        assertEquals(second.getAppUid(), scan.getLongExtra("app_uid", 0));
        assertEquals(second.getAppToken(), scan.getStringExtra("app_token"));
        assertEquals(LoginType.TYPE_QUICK_LOGIN.getLoginType(), scan.getIntExtra("login_type", -1));
        assertEquals("Guest " + second.getAppUid(), scan.getStringExtra("nick_name"));
        // The lookup made for the picked user asks for binding_info and names the app and that
        // user's uid.
        StubBackend.Request r = backend.received(USER_DETAIL).get(0);
        assertEquals("binding_info", r.params.get("type"));
        assertEquals("10001", r.params.get("app_id"));
        assertEquals(String.valueOf(second.getAppUid()), r.params.get("app_uid"));
    }

    /** One saved user: switch off -> nothing; guest not allowed -> bind dialog; allowed -> scan screen. */
    @Test
    public void scanLoginWithOneUserChecksTheSwitchesAndGuests() throws Exception {
        User guest = guestLogin();
        // With only one saved user there is no picker. With the switch off, the latest dialog must
        // still be the one captured before the call, which proves no new dialog appeared.
        SDKConfig.INSTANCE.getWritableConfigBundle().putBoolean("lilith_sdk_switcher_scan_login", false);
        Dialog before = ShadowDialog.getLatestDialog();
        sdk.startScanLogin(activity);
        idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        SDKConfig.INSTANCE.getWritableConfigBundle().putBoolean("lilith_sdk_switcher_scan_login", true);
        // Scan login on but guests not allowed: the guest gets the camera_guest message dialog and
        // no screen starts.
        SDKConfig.INSTANCE.getWritableConfigBundle().putBoolean("lilith_sdk_switcher_pup_auth", false);
        sdk.startScanLogin(activity);
        idle();
        assertEquals(app.getString(R.string.lilith_park_sdk_scan_login_camera_guest), message());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With guests allowed, the single user goes straight to the scan screen.
        SDKConfig.INSTANCE.getWritableConfigBundle().putBoolean("lilith_sdk_switcher_pup_auth", true);
        sdk.startScanLogin(activity);
        idle();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(guest.getAppUid(), scan.getLongExtra("app_uid", 0));
        // The single-user path starts the scan screen without any user-detail request.
        assertTrue(backend.received(USER_DETAIL).isEmpty());
    }

    /** Camera permission asked, zxing's screen started, its result opens the scan-login page. */
    @Test
    public void scanScreenAsksCameraThenOpensTheScanLoginPageWithTheResult() {
        // startScanScreen launches with uid 7, token "token-7", login type 2 and nickname "Guest
        // 7"; these values must reappear as query parameters of the page URL.
        LilithScanActivity scan = startScanScreen();
        assertEquals(app.getString(R.string.lilith_park_sdk_scan_login_camera_perimission), message());
        // Confirming the explanation dialog is what triggers the real CAMERA permission request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity shadow = shadowOf(scan);
        ShadowActivity.PermissionsRequest ask = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        // The grant is also recorded on the application shadow, so a later permission check agrees
        // with the result array passed in.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        scan.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // After the grant, zxing's CustomScanActivity is started for a result.
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(CustomScanActivity.class.getName(), capture.intent.getComponent().getClassName());
        // Returns a successful scan whose text is "qr-42".
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "qr-42"));
        idle();

        Intent browser = shadow.getNextStartedActivity();
        assertEquals(LilithBrowserActivity.class.getName(), browser.getComponent().getClassName());
        WebViewParams params = (WebViewParams) browser.getSerializableExtra(LilithBrowserActivity.EXTRA_PARAMS);
        assertTrue(params.isFullScreen());
        Uri url = Uri.parse(params.getUrl());
        // Removing the query must leave exactly the configured scan-login URL, so the page is that
        // URL plus parameters.
        assertEquals(SDKConfig.INSTANCE.getConfigParams().getScanLoginUrl(),
                url.buildUpon().clearQuery().build().toString());
        assertEquals("qr-42", url.getQueryParameter("qrCode"));
        // Each launch extra maps to a camelCase query parameter: app_uid 7 becomes appUid=7,
        // app_token becomes appToken, login_type 2 becomes loginType=2.
        assertEquals("7", url.getQueryParameter("appUid"));
        assertEquals("token-7", url.getQueryParameter("appToken"));
        assertEquals("2", url.getQueryParameter("loginType"));
        assertEquals("Guest 7", url.getQueryParameter("nickName"));
        assertEquals("en", url.getQueryParameter("lang"));
        assertNotNull(url.getQueryParameter("packageName"));
        // The scan screen finishes once it has handed off to the browser.
        assertTrue(scan.isFinishing());
    }

    /** A cancelled scan, or no scan-login URL in the config, just closes the screen. */
    @Test
    public void cancelledScanOrMissingUrlOnlyCloses() {
        // Granting before launch skips the explanation dialog, so the capture screen is started
        // during setup.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        LilithScanActivity scan = startScanScreen();
        ShadowActivity shadow = shadowOf(scan);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity(); // the same capture screen, also listed as started
        // A cancelled capture starts nothing and only finishes the screen.
        shadow.receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        assertTrue(scan.isFinishing());

        // With the URL cleared, even a successful scan opens no page.
        SDKConfig.INSTANCE.getConfigParams().setScanLoginUrl(null);
        scan = startScanScreen();
        shadow = shadowOf(scan);
        capture = shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity();
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "qr-42"));
        assertNull(shadow.getNextStartedActivity());
        assertTrue(scan.isFinishing());
    }

    /** generateQRCode -> the current user's QR image, its path sent to the observers. */
    @Test
    public void generateQRCodeHandsTheImagePathToTheObservers() throws Exception {
        // A one-element array lets the anonymous observer hand its result back to the test.
        Bundle[] got = new Bundle[1];
        sdk.addSDKObserver(new SDKObserver() {
            @Override
            public void onUpdate(int type, Object[] args) {
                // For this broadcast type, args[1] holds the result bundle.
                if (type == BroadcastConstants.TYPE_GENERATE_QRCODE_CALL) {
                    got[0] = (Bundle) args[1];
                }
            }
        });
        sdk.generateQRCode(200, 200);
        idle();
        // The default true means a missing success key would also fail this check; with no user
        // logged in, generation must report failure.
        assertFalse(got[0].getBoolean(BroadcastConstants.ATTR_SUCCESS, true));

        User user = guestLogin();
        // Cleared so the next check can only see the broadcast from the second call.
        got[0] = null;
        sdk.generateQRCode(200, 200);
        idle();
        assertTrue(got[0].getBoolean(BroadcastConstants.ATTR_SUCCESS));
        // The image is read back from the path in the bundle and decoded with zxing: pixels become
        // a luminance source, then a binarized bitmap, then text.
        Bitmap image = BitmapFactory.decodeFile(got[0].getString(BroadcastConstants.ATTR_QRCODE_INSIDE_PATH));
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        // The decoded text is JSON whose app_uid is the logged-in user's.
        assertEquals(user.getAppUid(), new JSONObject(text).getLong("app_uid"));
    }

    /** checkUserDetail: banned, token invalid, deleted and parameter error each get their notice. */
    @Test
    public void checkUserDetailShowsTheServerRefusals() throws Exception {
        guestLogin();
        User banned = guestLogin();
        // This state key makes the backend refuse that uid as banned; it is removed afterwards so
        // the later lookups are not banned.
        backend.state.put("account.forbidden_uid", banned.getAppUid());
        assertEquals(app.getString(R.string.lilith_sdk_account_banned), pickAndWait(0));
        backend.state.remove("account.forbidden_uid");

        // Saving the same uid with token "stale" makes the next pick at row 0 return the
        // token-invalid notice.
        AutoLoginUtil.save(new User(banned.getAppUid(), "stale", LoginType.TYPE_QUICK_LOGIN));
        assertEquals(app.getString(R.string.lilith_sdk_account_token_invalid), pickAndWait(0));

        // An empty token yields the request-parameter-error notice instead.
        AutoLoginUtil.save(new User(banned.getAppUid(), "", LoginType.TYPE_QUICK_LOGIN));
        assertEquals(app.getString(R.string.lilith_sdk_request_param_error), pickAndWait(0));

        // A fresh guest is logged in and then deleted through cancelAccount, so picking row 0
        // afterwards returns the account-deleted notice.
        guestLogin();
        CallResult<?, ?>[] deleted = new CallResult[1];
        AccountServiceFactory.getInstance().cancelAccount(null, null, r -> deleted[0] = r);
        waitFor(() -> deleted[0] != null);
        assertTrue(deleted[0].isSuccess());
        assertEquals(app.getString(R.string.lilith_sdk_account_delete), pickAndWait(0));
    }

    /** checkUserDetail with guests not allowed: unbound current user -> bind dialog, other -> notice. */
    @Test
    public void checkUserDetailUnboundCurrentOrOtherUser() throws Exception {
        guestLogin();
        guestLogin();
        // With guests not allowed, row 0 (the current user) gets the bind dialog and row 1
        // (another saved user) gets the skip-tips notice. Neither starts a screen.
        SDKConfig.INSTANCE.getWritableConfigBundle().putBoolean("lilith_sdk_switcher_pup_auth", false);
        assertEquals(app.getString(R.string.lilith_park_sdk_scan_login_camera_guest), pickAndWait(0));
        assertEquals(app.getString(R.string.lilith_sdk_new_scanlogin_dialog_content_tourist_skip_tips), pickAndWait(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // ---- helpers ----

    private User guestLogin() throws Exception {
        // The callback fills the array; the failure message prints the CallResult. The user
        // returned is whoever UserManager now holds as current, which is the guest just logged in.
        CallResult<?, ?>[] result = new CallResult[1];
        AccountServiceFactory.getInstance().quickLogin(activity, r -> result[0] = r);
        waitFor(() -> result[0] != null);
        assertTrue(String.valueOf(result[0]), result[0].isSuccess());
        return UserManager.getInstance().getCurrentUser();
    }

    /**
     * startScanLogin, choose row [row] in the picker, confirm; returns the started activity's
     * intent or the message of the dialog shown after the account lookup.
     */
    private Object pickAndWait(int row) throws Exception {
        // The request count is taken before starting, so waiting for a larger count detects this
        // call's lookup even when earlier picks already made requests.
        int asked = backend.received(USER_DETAIL).size();
        sdk.startScanLogin(activity);
        idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker's list sits somewhere inside the dialog's decor view, so it is found by
        // searching the view tree.
        ListView list = find(picker.getWindow().getDecorView());
        // Selects the row before confirming; the row index is passed as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> backend.received(USER_DETAIL).size() > asked);
        Object[] out = new Object[1];
        // Each poll checks for a started activity first, because getNextStartedActivity consumes
        // the intent. Otherwise it takes a showing AlertDialog other than the picker, records its
        // message and dismisses it so it does not stay open for the next call.
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            Dialog d = ShadowDialog.getLatestDialog();
            if (next != null) {
                out[0] = next;
            } else if (d instanceof AlertDialog && d != picker && d.isShowing()) {
                out[0] = message();
                d.dismiss();
            }
            return out[0] != null;
        });
        return out[0];
    }

    /**
     * Depth-first search that returns the first ListView found, or null if the tree has none.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    private LilithScanActivity startScanScreen() {
        Intent intent = new Intent(app, LilithScanActivity.class)
                .putExtra("nick_name", "Guest 7").putExtra("login_type", 2)
                .putExtra("app_uid", 7L).putExtra("app_token", "token-7");
        // setup() runs create, start and resume; the following idle runs posted work, so the
        // permission dialog or the capture launch is in place on return.
        LilithScanActivity scan = Robolectric.buildActivity(LilithScanActivity.class, intent).setup().get();
        idle();
        return scan;
    }

    private static String message() {
        // String.valueOf turns a missing message into "null" rather than throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private void initConfig() throws Exception {
        String[] result = new String[1];
        // initSDKConfig may show a dialog that needs confirming; the loop presses its positive
        // button while no result has arrived, and the callback must finally report "success".
        sdk.initSDKConfig(activity, config("dev"), callback(result));
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (result[0] == null && dialog != null && dialog.isShowing()) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            return result[0] != null;
        });
        assertEquals("success", result[0]);
    }

    /**
     * Unlike Supplier, this check may throw checked exceptions, which the JSON and pick helpers
     * need.
     */
    private interface Check {
        boolean done() throws Exception;
    }

    /**
     * Polls for up to 15 seconds, idling the main looper before each check and sleeping 10 ms
     * between checks, then fails the test.
     */
    private static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (check.done()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
