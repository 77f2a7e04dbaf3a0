/*
 * Robolectric tests cover the SDK's browser screens, page-to-SDK calls through JSInterfaceObj,
 * sharing through the system chooser, ActionHandleActivity, game data, and LLHSDKJsonHelper. setUp
 * adds an observer that flattens the arguments of event types 47 and 52 to 55 into space-joined
 * strings in events, in arrival order. It also registers CodeStrategy for the Instagram login
 * type, so action tests choose the strategy's answer through the bundle. Tests read intents
 * started from the host activity and build the next screen from them with Robolectric. Page
 * answers are read from the last URL the WebView loaded, and waits go through await, which idles
 * the main looper until a value appears.
 */
package com.galnotra.sdk.base.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.SDKRemoteCallback;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.base.activity.ActionHandleActivity;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.js.JSInterfaceObj;
import com.galnotra.sdk.base.share.RemoteCallbackManager;
import com.galnotra.sdk.base.strategy.DependencyManager;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.payment.dependency.PayDependencyManager;
import com.galnotra.sdk.ue4.LLHSDKJsonHelper;
import com.galnotra.stub.StubBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import static com.galnotra.sdk.SdkTestSupport.idle;
import static com.galnotra.sdk.SdkTestSupport.initDevConfig;
import static com.galnotra.sdk.SdkTestSupport.startSdk;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Browser, JS interface, share, action activity, game data, UE4 JSON helper. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WebShareGameDataTest {
    private StubBackend backend;
    private LilithSDK sdk;
    private Activity activity;
    /**
     * Filled only by the setUp observer; event(i) waits until the i-th string exists.
     */
    private final List<String> events = new ArrayList<>();

    /** Test-only share strategy: answers doAction with the bundle's "code", or not at all without one. */
    public static class CodeStrategy extends BaseLoginStrategy {
        public CodeStrategy(Activity a, LoginType t, PreLoginListener l) {
            super(a, t, l);
        }

        @Override
        public void startActionReAuth(int actionId, Bundle bundle) {
        }

        @Override
        public void doAction(int actionId, Bundle bundle, ActionListener listener) {
            // Without a "code" entry the listener is never called. Otherwise success means code 0
            // and the code is also passed as the status, which the activity may translate, as the
            // status-mapping test shows.
            if (bundle.containsKey("code")) {
                listener.onResult(bundle.getInt("code") == 0, bundle.getInt("code"), bundle);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
        sdk = LilithSDK.getInstance();
        activity = startSdk(sdk);
        sdk.addSDKObserver(new SDKObserver() {
            @Override
            public void onUpdate(int type, Object[] args) {
                // Args appear with the type first, so args {53, true, 0, {}} become "53 true 0
                // {}"; the length check keeps a leading space off the first element.
                if (type == 47 || (type >= 52 && type <= 55)) {
                    StringBuilder s = new StringBuilder();
                    for (Object o : args) s.append(s.length() == 0 ? "" : " ").append(o);
                    events.add(s.toString());
                }
            }
        });
        // Actions with the Instagram type now run CodeStrategy.
        DependencyManager.getInstance().put(LoginType.TYPE_INSTAGRAM_LOGIN, CodeStrategy.class);
    }

    @Test
    public void browserFormsOpenThePageAsTheirParametersSay() {
        sdk.setOrientation(1);   // the game's orientation, which SDK screens follow
        sdk.startBrowserActivity(activity, "http://h/a", "Title");
        // Builds the browser from the intent the SDK started on the host activity.
        LilithBrowserActivity plain = open();
        assertEquals("Title", plain.titleView.getText().toString());
        assertEquals("http://h/a", shadowOf(plain.webView).getLastLoadedUrl());
        assertEquals(1, plain.getRequestedOrientation());
        assertEquals(View.VISIBLE, plain.closeButton.getVisibility());
        // The page bridge is registered under JSInterfaceObj.JS_NAME, which the next test also
        // reads.
        assertNotNull(shadowOf(plain.webView).getJavascriptInterface(JSInterfaceObj.JS_NAME));

        // The boolean form asks for orientation 0 and yields a full-screen window with a back
        // button and no close button.
        sdk.startFullScreenBrowserActivity(activity, "http://h/b", 0, true, true, false, "T");
        LilithBrowserActivity full = open();
        assertEquals(0, full.getRequestedOrientation());
        assertEquals(View.VISIBLE, full.backButton.getVisibility());
        assertEquals(View.GONE, full.closeButton.getVisibility());
        assertTrue((full.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // The three-argument form gives a full-screen page whose menu items stay shown.
        sdk.startFullScreenBrowserActivity(activity, "http://h/c", 1);
        WebViewParams p = params();
        assertTrue(p.isFullScreen() && !p.isMenuItemHide());
        WebViewParams mine = new WebViewParams();
        mine.setUrl("http://h/d");
        sdk.showWebview(activity, mine);
        assertEquals("http://h/d", params().getUrl());
        // An empty URL makes the browser finish as soon as it is set up.
        sdk.startBrowserActivity(activity, "", "empty");
        assertTrue(Robolectric.buildActivity(LilithBrowserActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get().isFinishing());
    }

    @Test
    public void pageCallsReachTheSdkAndThePageIsAnswered() throws Exception {
        initDevConfig(sdk, activity);
        // Registers the Google pay strategy so the query_skus and pay calls below have a strategy
        // to use.
        PayDependencyManager.getInstance().put(PayType.TYPE_GOOGLE, GooglePayStrategy.class);
        sdk.startBrowserActivity(activity, "http://h/a", "T");
        LilithBrowserActivity page = open();
        JSInterfaceObj js = (JSInterfaceObj) shadowOf(page.webView).getJavascriptInterface(JSInterfaceObj.JS_NAME);

        // A null callback id gets no per-call answer; the effect is checked on SDKConfig instead,
        // with "ja_JP" becoming Locale.JAPAN.
        js.call("set_language", "{\"language\":\"ja_JP\"}", null);
        idle();
        assertEquals(Locale.JAPAN, SDKConfig.INSTANCE.getLocale());

        js.call("get_device_info", "", "c1");
        // Answers arrive as a loaded URL calling LilithSDKCallback with the callback id and call
        // name, followed by the JSON result.
        String info = await(() -> answered(page, "LilithSDKCallback(\"c1\",\"get_device_info\""));
        assertTrue(info, info.contains("\"game_id\":\"20001\"") && info.contains("\"app_id\":\"10001\""));

        js.call("query_skus", "{\"productIds\":[\"gem_1\"]}", "c2");
        // The backend does not know gem_1, so the answer lists it under invalidProductIds.
        assertTrue(await(() -> answered(page, "\"c2\",\"query_skus\",{\"invalidProductIds\":[\"gem_1\"]}")) != null);

        sdk.logout();
        // After logout the page's login call shows a chooser; the loop clicks item 0 and waits for
        // a LilithSDKReceiver "login" push carrying appUid and appToken.
        js.call("login", "{}", null);
        String login = await(() -> {
            AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            if (choose != null && choose.isShowing()) shadowOf(choose).clickOnItem(0); // guest
            return answered(page, "LilithSDKReceiver(\"login\"");
        });
        assertTrue(login, login.contains("\"appUid\"") && login.contains("\"appToken\""));

        js.call("pay", "{\"productId\":\"gem_1\",\"ext\":\"x\"}", null);
        // Pay is pushed through LilithSDKReceiver and reports code -1 here.
        assertTrue(await(() -> answered(page, "LilithSDKReceiver(\"pay\"")).contains("\"code\":-1"));

        js.call("no_such_call", "{}", "c3");
        idle();
        // An unknown call gets no answer, so the last loaded URL must not mention its callback id.
        assertFalse(shadowOf(page.webView).getLastLoadedUrl().contains("c3"));
    }

    @Test
    public void termsAndCustomerServiceOpenTheirScreens() {
        sdk.startBrowserActivity(activity, "http://h/a", "T");
        LilithBrowserActivity page = open();
        JSInterfaceObj js = (JSInterfaceObj) shadowOf(page.webView).getJavascriptInterface(JSInterfaceObj.JS_NAME);
        js.call("terms_of_service", "{}", null);
        idle();
        // Terms of service opens a browser from the page itself, pointed at the configured term
        // URL.
        WebViewParams terms = (WebViewParams) shadowOf(page).getNextStartedActivity().getSerializableExtra(LilithBrowserActivity.EXTRA_PARAMS);
        assertEquals(SDKConfig.INSTANCE.getConfigParams().getTermUrl(), terms.getUrl());
        js.call("faq", "{\"tags\":[\"t\"]}", null);
        idle();
        // The FAQ screen is started from the host activity and receives the page's JSON unchanged
        // as extInfo.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.getComponent().getClassName().endsWith("LilithPSPMainActivity"));
        assertEquals("{\"tags\":[\"t\"]}", started.getStringExtra("extInfo"));
    }

    @Test
    public void shareSendsTextImageAndVideoThroughTheChooser() throws Exception {
        // Share kind 12 with only text gives a text/plain send.
        sdk.share(activity, 12, "hello", null);
        Intent text = chosen();
        assertEquals("text/plain", text.getType());
        assertEquals("hello", text.getStringExtra(Intent.EXTRA_TEXT));

        // The file only has to exist; its content is a single byte.
        File img = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            out.write(1);
        }
        sdk.share(activity, 10, "", img.getPath());
        Intent image = chosen();
        assertEquals("image/*", image.getType());
        Uri uri = image.getParcelableExtra(Intent.EXTRA_STREAM);
        // Files under getFilesDir appear under the SDK's file-provider authority and a "files"
        // path.
        assertEquals("content://com.galnotra.sdk.lilith_file_provider/files/shot.png", String.valueOf(uri));
        assertNull(image.getStringExtra(Intent.EXTRA_TEXT));

        sdk.share(activity, 13, "watch", img.getPath());
        Intent video = chosen();
        assertEquals("video/*", video.getType());
        assertEquals("watch", video.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(video.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareTypeChecks() {
        // Empty text with a missing file, or a null activity, starts nothing at all.
        sdk.share(activity, 12, "", "/no/such/file");   // nothing to share
        sdk.share(null, 12, "hello", null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        sdk.share(activity, 10, "caption", "/no/such/file");   // image with text, no file: chooser without stream
        Intent image = chosen();
        assertEquals("image/*", image.getType());
        assertNull(image.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void actionActivitySharesWithLoadingDialogAndReportsBack() {
        List<String> got = new ArrayList<>();
        // The empty bundle has no "code", so CodeStrategy never answers; the dialog shows right
        // after create.
        ActivityController<ActionHandleActivity> c = action(1, LoginType.TYPE_INSTAGRAM_LOGIN, got, new Bundle()).create();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        c.start().resume();   // the first resume only closes the dialog
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(got.isEmpty());
        // The report comes only after a second resume once the looper has advanced one second:
        // success, status 0, no data, and the activity finishes.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[true 0 null]", got.toString());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void actionReAuthRunsTheFacebookStrategy() throws Exception {
        initDevConfig(sdk, activity);
        List<String> got = new ArrayList<>();
        ActivityController<ActionHandleActivity> c = action(4, LoginType.TYPE_FACEBOOK_LOGIN, got, new Bundle()).setup();
        idle();   // the Facebook stand-in answers: onSuccess closes the SDK screens, the strategy answers the caller
        assertTrue(c.get().isFinishing());
        assertEquals("[true 0 null]", got.toString());
    }

    @Test
    public void facebookShareActionsAnswerFromTheirContent() throws Exception {
        initDevConfig(sdk, activity);
        File image = File.createTempFile("share", ".png");
        // Facebook share actions: kind 12 with JSON text and kind 10 with an existing file
        // succeed; kind 13 with a missing file and kind 11 fail with -1.
        assertEquals("[true 0 null]", share(12, "json", "hello"));
        assertEquals("[true 0 null]", share(10, "filePath", image.getPath()));
        assertEquals("[false -1 null]", share(13, "filePath", image.getPath() + ".gone"));
        assertEquals("[false -1 null]", share(11, "json", "hello"));   // not a Facebook share kind
    }

    @Test
    public void actionIdsAndStatusMapping() {
        // The result string is "[ok status code]". Action 1 passes code 0 through as success;
        // action 3 with -20 reports status 6; action 19 and unknown action 0 report -1; a missing
        // strategy returns data without a code key.
        assertEquals("[true 0 0]", run(1, LoginType.TYPE_INSTAGRAM_LOGIN, 0));
        assertEquals("[false 6 -20]", run(3, LoginType.TYPE_INSTAGRAM_LOGIN, -20));
        assertEquals("[false -1 5]", run(19, LoginType.TYPE_INSTAGRAM_LOGIN, 5));
        assertEquals("[false -1 null]", run(0, LoginType.TYPE_INSTAGRAM_LOGIN, 0));   // unknown / missing id
        assertEquals("[false -1 -]", run(1, LoginType.TYPE_NONE, 0));                // no strategy
        assertEquals("[false -1 -]", run(1, LoginType.TYPE_DISCORD_LOGIN, 0));
    }

    @Test
    public void gameDataLabAndScoreComeFromTheBackend() throws Exception {
        initDevConfig(sdk, activity);
        sdk.logout();
        // With no user, loading reports failure code -3 and an empty map.
        sdk.loadCustomData();   // no user
        assertEquals("53 false -3 {}", event(0));
        Object[] user = new Object[1];
        AccountServiceFactory.getInstance().quickLogin(activity, r -> user[0] = r);
        // Waits only until the login callback has fired.
        await(() -> user[0]);
        // Save, load, delete and load again round-trip through the backend: {level=7} comes back,
        // then an empty map.
        sdk.saveCustomData(Collections.singletonMap("level", "7"));
        assertEquals("52 true 0", event(1));
        sdk.loadCustomData();
        assertEquals("53 true 0 {level=7}", event(2));
        sdk.deleteCustomData();
        assertEquals("54 true 0", event(3));
        sdk.loadCustomData();
        assertEquals("53 true 0 {}", event(4));
        sdk.getLABParams("{\"country\":\"jp\"}", "key", "pk");
        // The LAB answer puts the group A or B next to the params key passed in, and the
        // attributes JSON is forwarded unchanged to /api/333.
        assertTrue(event(5).matches("55 true 0 \\{\"group\":\"[AB]\",\"params_key\":\"pk\"}"));
        assertEquals("{\"country\":\"jp\"}", backend.received("/api/333").get(0).params.get("attributes"));
        // Cached time 0 asks the backend; the next two calls reuse the same score, and only one
        // request to /api/322 is logged.
        sdk.getMobileScoreByDefineCachedTime(0);
        String score = event(6);
        assertTrue(score.matches("47 true 0 \\d+"));
        sdk.getMobileScoreByDefineCachedTime(60);   // within the cached time: from memory
        sdk.getMobileScore();
        assertEquals(score, event(7));
        assertEquals(score, event(8));
        assertEquals(1, backend.received("/api/322").size());
        // With the backend down, a call with cached time 0 must report failure.
        backend.down = true;
        sdk.getMobileScoreByDefineCachedTime(0);
        assertTrue(event(9).startsWith("47 false"));
    }

    @Test
    public void jsonHelperConvertsBundlesBothWays() throws Exception {
        String json = "{\"i\":1,\"l\":12345678901,\"d\":1.5,\"b\":true,\"s\":\"x\",\"o\":{\"n\":2},\"ia\":[1,2],\"sa\":[\"a\"]}";
        // 12345678901 is larger than an int, so it must come back as a long; nested objects become
        // Bundles and number arrays become integer lists.
        Bundle b = LLHSDKJsonHelper.getBundleFromJsonString(json);
        assertEquals(1, b.getInt("i"));
        assertEquals(12345678901L, b.getLong("l"));
        assertEquals(1.5, b.getDouble("d"), 0);
        assertEquals(2, b.getBundle("o").getInt("n"));
        assertEquals("[1, 2]", b.getIntegerArrayList("ia").toString());
        JSONObject back = LLHSDKJsonHelper.GetJsonObjectFromBundle(b);
        assertEquals(12345678901L, back.getLong("l"));
        assertTrue(back.getBoolean("b"));
        assertEquals(2, back.getJSONObject("o").getInt("n"));   // nested bundle kept
        assertEquals(2, back.getJSONArray("ia").getInt(1));
        assertEquals("a", back.getJSONArray("sa").getString(0));
        // Unparseable text gives an empty bundle, and a null bundle gives "{}".
        assertEquals(0, LLHSDKJsonHelper.getBundleFromJsonString("not json").size());
        assertEquals("{}", LLHSDKJsonHelper.getJsonStringFromBundle(null));
    }

    private String run(int actionId, LoginType type, int code) {
        Bundle b = new Bundle();
        b.putInt("code", code);
        return run(actionId, type, b);
    }

    /**
     * Runs a Facebook action whose bundle holds a single string entry.
     */
    private String share(int actionId, String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return run(actionId, LoginType.TYPE_FACEBOOK_LOGIN, b);
    }

    private String run(int actionId, LoginType type, Bundle bundle) {
        List<String> got = new ArrayList<>();
        // setup() runs the activity's lifecycle, and idle lets its answer reach the callback
        // before the list is read.
        action(actionId, type, got, bundle).setup();
        idle();
        return got.toString();
    }

    private ActivityController<ActionHandleActivity> action(int id, LoginType type, List<String> got, Bundle bundle) {
        // The registered callback is found again through the key passed as action_callback_key.
        // Each answer is recorded as "ok status x", where x is the data's code, "null" for no
        // data, or "-" for data without a code.
        String key = RemoteCallbackManager.getInstance().register(new SDKRemoteCallback() {
            @Override
            public void onCallback(boolean ok, int status, Bundle data) {
                got.add(ok + " " + status + " " + (data == null ? "null" : data.containsKey("code") ? data.getInt("code") : "-"));
            }
        });
        Intent i = new Intent(activity, ActionHandleActivity.class).putExtra("action_id", id)
                .putExtra("action_callback_key", key).putExtra("action_type", type).putExtra("action_bundle", bundle);
        return Robolectric.buildActivity(ActionHandleActivity.class, i);
    }

    private String event(int index) {
        return await(() -> events.size() > index ? events.get(index) : null);
    }

    private LilithBrowserActivity open() {
        return Robolectric.buildActivity(LilithBrowserActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private WebViewParams params() {
        return (WebViewParams) shadowOf(activity).getNextStartedActivity().getSerializableExtra(LilithBrowserActivity.EXTRA_PARAMS);
    }

    /**
     * Share goes through ACTION_CHOOSER, and the inner ACTION_SEND intent is what the tests check.
     */
    private Intent chosen() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /**
     * Returns the URL only when it contains the expected part, so await keeps polling until then.
     */
    private static String answered(LilithBrowserActivity page, String part) {
        String url = shadowOf(page.webView).getLastLoadedUrl();
        return url != null && url.contains(part) ? url : null;
    }

    /**
     * Returns the first non-null value, or fails after 20 seconds. The interrupt is rethrown
     * unchecked because Supplier cannot throw checked exceptions.
     */
    private static <T> T await(Supplier<T> s) {
        long end = System.currentTimeMillis() + 20_000;
        T v;
        while ((v = s.get()) == null && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertNotNull("timed out", v);
        return v;
    }
}
