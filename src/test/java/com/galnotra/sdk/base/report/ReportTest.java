/*
 * Robolectric tests for the SDK's event reporting. ReporterCenter fans each event out to reporter
 * components numbered by type; Adjust packages are captured through Recorder, AppsFlyer output is
 * read from its log lines, and log-service records arrive as request bodies on the backend's
 * /log/track path. setUp hooks Recorder into AdjustFactory, starts the backend, inits the SDK,
 * applies the config by accepting any dialog, then starts the report center and waits until
 * component 2 is created. The helpers waitFor, waitAdjust, waitRecord and find poll or search that
 * captured output. Tests that change the shared SDKConfig, ReporterCenter or ReportStrategy state
 * put it back in finally blocks.
 */
package com.galnotra.sdk.base.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.adjust.sdk.ActivityKind;
import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.IActivityHandler;
import com.adjust.sdk.IPackageHandler;
import com.adjust.sdk.ISdkClickHandler;
import com.adjust.sdk.network.IActivityPackageSender;
import com.appsflyer.AppsFlyerLib;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.report.ali.AliLogReporter;
import com.galnotra.sdk.base.observer.BaseObserver;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.offline.log.XLogFactory;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.stub.StubBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.Supplier;

import static com.galnotra.sdk.SdkTestSupport.callback;
import static com.galnotra.sdk.SdkTestSupport.config;
import static com.galnotra.sdk.SdkTestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Event reporting, the log service, LLog and the game's lifecycle calls, against StubBackend. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ReportTest {
    /** What reached the real Adjust SDK's package and click handlers (its own test hooks). */
    static final List<ActivityPackage> adjust = new CopyOnWriteArrayList<>();
    private StubBackend backend;
    private LilithSDK sdk;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The adjust list is static and is not cleared here, so Recorder is installed only before
        // any package arrives and later tests still see earlier packages; event tokens therefore
        // differ per test, since waitAdjust returns the first match.
        if (adjust.isEmpty()) {
            AdjustFactory.setPackageHandler(new Recorder());
            AdjustFactory.setSdkClickHandler(new Recorder());
        }
        backend = StubBackend.start();
        AppsFlyerLib.getInstance().stop(true, RuntimeEnvironment.getApplication()); // AppsFlyer sends no launch
        Thread.setDefaultUncaughtExceptionHandler(null); // init once per test: LilithSDK's handler must not chain to itself
        sdk = LilithSDK.getInstance();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET); // Adjust checks it
        sdk.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        initConfig();
        sdk.reportOnCreate(activity);
        sdk.initSDKReportCenter();
        // Component 2 is the Adjust reporter; events sent before it exists would not reach
        // Recorder.
        waitFor(() -> ReporterCenter.getInstance().getComponent(2).isCreated());
    }

    @Test
    public void reporterStartUpCreatesTheValidReportersAndRunsQueuedReports() throws Exception {
        ReporterCenter rc = ReporterCenter.getInstance();
        assertEquals("AdjustReporter", rc.getComponent(2).getClass().getSimpleName());
        assertEquals("AppsFlyerReporter", rc.getComponent(3).getClass().getSimpleName());
        assertTrue(rc.getComponent(3).isCreated() && rc.getComponent(8).isCreated() && rc.getComponent(9).isCreated());
        assertNull(rc.getComponent(4)); // Firebase & co. are absent, which the code allows
        // The private static flag is read by reflection; the wait ensures startup has finished
        // before the test changes it.
        Field ready = ReportStrategy.class.getDeclaredField("ready");
        ready.setAccessible(true);
        waitFor(() -> {
            try {
                return (Boolean) ready.get(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // With ready false, the report below is held in the static pending list instead of being
        // sent.
        ready.set(ReportStrategy.INSTANCE, false);
        Field pending = ReportStrategy.class.getDeclaredField("pending"); // an earlier test's 10 s timeout may flush it later
        pending.setAccessible(true);
        sdk.reportToLilithImmediate("queued_evt");
        assertFalse(((List<?>) pending.get(null)).isEmpty());
        // Starting the report center again sends the held event, which then reaches /log/track.
        sdk.initSDKReportCenter();
        waitRecord(r -> "queued_evt".equals(r.optString("event_name")));
    }

    @Test
    public void namedEventReachesAdjustAndAppsFlyerUnderMappedNames() throws Exception {
        // The named event "login" is sent to Adjust under token lgn001 and to AppsFlyer as
        // af_login; the params pair up, so uid=42 lands in callback_params.
        assertTrue(sdk.report("login", "", "uid", "42"));
        ActivityPackage p = waitAdjust("lgn001");
        JSONObject cb = new JSONObject(p.getParameters().get("callback_params"));
        assertEquals("login", cb.getString("new_event_name"));
        assertEquals("42", cb.getString("uid"));
        waitFor(() -> logged("AppsFlyerReporter", "af report name af_login"));
    }

    @Test
    public void typedReportSendsTheNameAndTokenAsGiven() throws Exception {
        // Type 2 with an explicit name and token skips the name mapping.
        assertTrue(sdk.report(2, "raw_evt", "raw001"));
        JSONObject cb = new JSONObject(waitAdjust("raw001").getParameters().get("callback_params"));
        assertEquals("raw_evt", cb.getString("new_event_name"));
    }

    @Test
    public void revenueReachesAdjustAppsFlyerAndTheDapPurchaseLog() throws Exception {
        assertTrue(sdk.reportWithRevenue("Purchase", "", "USD", 4.99));
        ActivityPackage p = waitAdjust("pur001");
        // Adjust gets the revenue with five decimals, so 4.99 becomes "4.99000".
        assertEquals("4.99000", p.getParameters().get("revenue"));
        assertEquals("USD", p.getParameters().get("currency"));
        waitFor(() -> logged("AppsFlyerReporter", "report Revenue name = Purchase"));
        // The same purchase also reaches the log service as an mmp_report record with module
        // dap_purchase.
        JSONObject dap = waitRecord(r -> "mmp_report".equals(r.optString("event_name")));
        assertEquals("dap_purchase", dap.getString("module"));
        assertEquals("USD", dap.getJSONObject("params").getString("currency"));

        assertTrue(sdk.reportWithRevenue(2, "rev_evt", "rev001", "EUR", 1.5));
        assertEquals("EUR", waitAdjust("rev001").getParameters().get("currency"));
        // The typed revenue call adds a second mmp_report; the backend is new per test, so two is
        // this test's total.
        waitFor(() -> backend.received("/log/track").stream().filter(r -> r.body.contains("mmp_report")).count() == 2);
    }

    @Test
    public void immediateEventGoesToTheLogServiceWithTheLogSessionId() throws Exception {
        // Params follow the name as key, value pairs; module "cp" marks the game's own events.
        assertTrue(sdk.reportToLilithImmediate("imm_evt", "k", "v"));
        JSONObject r = waitRecord(x -> "imm_evt".equals(x.optString("event_name")));
        assertEquals("cp", r.getString("module"));
        assertEquals("v", r.getJSONObject("params").getString("k"));
        // The record carries the configured app id and the session id returned by getLogSessionId.
        assertEquals("10001", r.getString("app_id"));
        assertFalse(sdk.getLogSessionId().isEmpty());
        assertEquals(sdk.getLogSessionId(), r.getString("session_id"));
    }

    @Test
    public void jsonEventGoesToTheLogService() throws Exception {
        // The JSON text is stored as the record's content unchanged.
        assertTrue(sdk.reportJsonToLilithImmediate("json_evt", "{\"a\":1}"));
        assertEquals("{\"a\":1}", waitRecord(r -> "json_evt".equals(r.optString("event_name"))).getString("content"));
    }

    @Test
    public void gameDebugEventGoesToTheLogService() throws Exception {
        assertTrue(sdk.reportGameDebugEvent("dbg_tag", "something odd", 2));
        JSONObject r = waitRecord(x -> "dbg_tag".equals(x.optString("event_name")));
        assertEquals("game_debug", r.getString("module"));
        assertEquals("something odd", r.getString("content"));
        assertEquals(2, r.getInt("level"));
    }

    @Test
    public void roleInfoGoesToInteriorTracking() throws Exception {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setServerId("s9");
        // The role's ids reach the role_info record as role_id and server_id.
        sdk.reportRoleInfo(activity, 1, role);
        JSONObject p = waitRecord(r -> "role_info".equals(r.optString("event_name"))).getJSONObject("params");
        assertEquals("r1", p.getString("role_id"));
        assertEquals("s9", p.getString("server_id"));
    }

    @Test
    public void loginFunnelGoesToInteriorTracking() throws Exception {
        assertTrue(sdk.reportBeginLogin(3, "L1"));
        // The true flag becomes is_first_login "1" in the login_end record.
        sdk.reportEndLogin(3, "L1", "open1", true);
        assertEquals("L1", waitRecord(r -> "login_begin".equals(r.optString("event_name"))).getJSONObject("params").getString("login_id"));
        JSONObject end = waitRecord(r -> "login_end".equals(r.optString("event_name"))).getJSONObject("params");
        assertEquals("open1", end.getString("open_id"));
        assertEquals("1", end.getString("is_first_login"));
    }

    @Test
    public void newUserLoginReportsRegistrationToAdjustAndAppsFlyer() throws Exception {
        // A login success for a newly registered user sends the registration event: Adjust token
        // act001 named NewReg, and AppsFlyer "activation".
        User user = new User(77L, "tok", LoginType.TYPE_LILITH_LOGIN);
        user.userInfo.setNewReg(true);
        UserManager.getInstance().onLoginSuccess(user);
        JSONObject cb = new JSONObject(waitAdjust("act001").getParameters().get("callback_params"));
        assertEquals("NewReg", cb.getString("new_event_name"));
        waitFor(() -> logged("AppsFlyerReporter", "af report name activation"));
    }

    @Test
    public void lifecycleCallsNotifyObserversAndKeepTheLaunchUrl() throws Exception {
        // Copy-on-write lists because observers may be notified off the test thread.
        List<Object[]> internal = new CopyOnWriteArrayList<>();
        List<Object[]> pub = new CopyOnWriteArrayList<>();
        BaseObserver in = new BaseObserver() {
            @Override
            protected void update(Object msg) {
                internal.add((Object[]) msg);
            }
        };
        SDKObserver out = new SDKObserver() {
            @Override
            public void onUpdate(int type, Object[] args) {
                pub.add(args);
            }
        };
        SDKRuntime.getInstance().addObserver(in);
        sdk.addSDKObserver(out);
        // The activity is launched with a deep link intent, which becomes the launch URL.
        Activity game = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("galnotra://open?from=push"))).setup().get();
        sdk.reportOnCreate(game);
        sdk.reportStart(game);
        sdk.reportResume(game);
        sdk.reportPause(game);
        sdk.reportStop(game);
        sdk.onActivityResult(game, 5, Activity.RESULT_OK, null);
        sdk.reportKeyUpEvent(game, KeyEvent.KEYCODE_BACK, null);
        // Each of the values 0 to 4 must appear as a two-element message headed 101; step is
        // copied to a final local because the lambda cannot capture the loop variable.
        for (int i = 0; i <= 4; i++) {
            final int step = i;
            waitFor(() -> internal.stream().anyMatch(m -> m.length == 2 && m[0].equals(101) && m[1].equals(step)));
        }
        // The activity at index 2 is compared by identity, so only this game activity matches.
        waitFor(() -> internal.stream().anyMatch(m -> m[0].equals(100) && m[2] == game && m[3].equals(7)));
        waitFor(() -> pub.stream().anyMatch(m -> m[0].equals(14) && "galnotra://open?from=push".equals(m[1])));
        assertEquals("galnotra://open?from=push", sdk.getLaunchUrl());
        // The launch URL is also passed to Adjust as the deeplink parameter.
        waitFor(() -> adjust.stream().anyMatch(p -> "galnotra://open?from=push".equals(p.getParameters().get("deeplink"))));
        assertSame(game, sdk.getActivity());
        assertSame(game, sdk.getActivityReference().get());
        // A new intent replaces the stored launch URL.
        sdk.reportOnNewIntent(game, new Intent(Intent.ACTION_VIEW, Uri.parse("galnotra://again")));
        assertEquals("galnotra://again", sdk.getLaunchUrl());
        // SDKRuntime and LilithSDK outlive the test, so both observers are removed.
        SDKRuntime.getInstance().deleteObserver(in);
        sdk.removeSDKObserver(out);
    }

    @Test
    public void llogUploadsOnlyWhileSdkSlsIsOnAndWritesTheOfflineLog() throws Exception {
        // LLog.re uploads to the "error" logstore with the tag as event_name and the text as
        // message.
        LLog.re("ReportTest", "boom");
        JSONObject r = waitRecord(x -> "ReportTest".equals(x.optString("event_name")));
        assertEquals("error", r.getString("logstore"));
        assertEquals("boom", r.getString("message"));
        // A direct upload with the last argument false goes to the "track" logstore.
        new AliLogReporter().uploadLogWithParams("plain_log", "ReportTest", new HashMap<>(), false);
        assertEquals("track", waitRecord(x -> "plain_log".equals(x.optString("event_name"))).getString("logstore"));
        // With trace log reporting off, LLog stops uploading; the later marker record shows the
        // log queue has been sent before the absence of "quiet" is checked.
        SDKConfig.INSTANCE.getConfigParams().setSDKTraceLogReport(false);
        try {
            LLog.re("ReportTest", "quiet");
            sdk.reportToLilithImmediate("marker_log");
            waitRecord(x -> "marker_log".equals(x.optString("event_name")));
            assertNull(find(x -> "quiet".equals(x.optString("message"))));
        } finally {
            SDKConfig.INSTANCE.getConfigParams().setSDKTraceLogReport(true);
        }
        // nanoTime makes the line unique, so text from earlier runs in the offline files cannot
        // satisfy the check.
        String line = "offline line " + System.nanoTime();
        LLog.d("ReportTest", line);
        StringBuilder all = new StringBuilder();
        // Every offline log file is read; entries carry a level and tag prefix such as
        // "D/ReportTest".
        for (File f : XLogFactory.INSTANCE.getInstance().getLogFiles()) {
            all.append(new String(Files.readAllBytes(f.toPath())));
        }
        assertTrue(all.toString().contains("D/ReportTest"));
        assertTrue(all.toString().contains(line));
    }

    /** Named events skip types 8 and 9; an empty mapped name skips types 2 and 3 only. */
    @Test
    public void fanOutRules() throws Exception {
        // The private static class map decides which class each type number creates; Spy fills
        // type 4, which otherwise has no class.
        Field map = ReporterCenter.class.getDeclaredField("sReporterMap");
        map.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Integer, Class<?>> classes = (Map<Integer, Class<?>>) map.get(null);
        classes.put(4, Spy.class);
        try {
            Spy.names.clear();
            sdk.report("unmapped_evt", "", "a", "b");
            waitFor(() -> Spy.names.size() == 1);
            assertNull(Spy.names.get(0)); // type 4 still gets the event, its mapped name empty
            // The mapped "login" event must not reach the log service; the Adjust and log markers
            // make sure earlier events were processed before the absence checks.
            sdk.report("login", "");
            sdk.report(2, "marker", "mrk001");
            waitAdjust("mrk001");
            assertTrue(adjust.stream().noneMatch(p -> String.valueOf(p.getParameters().get("callback_params")).contains("unmapped_evt")));
            assertFalse(logged("AppsFlyerReporter", "af report name null"));
            sdk.reportToLilithImmediate("marker_log");
            waitRecord(r -> "marker_log".equals(r.optString("event_name")));
            assertNull(find(r -> "login".equals(r.optString("event_name")) || "unmapped_evt".equals(r.optString("event_name"))));
        } finally {
            // Both the class entry and the already built component are removed so later tests
            // again get null for type 4.
            classes.remove(4);
            Field built = com.galnotra.sdk.base.ComponentCenter.class.getDeclaredField("mComponents");
            built.setAccessible(true);
            ((Map<?, ?>) built.get(ReporterCenter.getInstance())).remove(4);
        }
    }

    @Test
    public void revenueIsDroppedWhileDapReportsPurchases() throws Exception {
        // While purchases are reported from DAP, both revenue calls return false and send nothing.
        SDKConfig.INSTANCE.getConfigParams().setReportPurchaseFromDap(true);
        try {
            assertFalse(sdk.reportWithRevenue("Purchase", "", "JPY", 100));
            assertFalse(sdk.reportWithRevenue(2, "rev_evt", "rev002", "JPY", 100));
        } finally {
            SDKConfig.INSTANCE.getConfigParams().setReportPurchaseFromDap(false);
        }
        // The marker shows the Adjust queue has been processed before checking that no JPY package
        // exists.
        sdk.report(2, "marker", "mrk002");
        waitAdjust("mrk002");
        assertTrue(adjust.stream().noneMatch(p -> "JPY".equals(p.getParameters().get("currency"))));
        sdk.reportToLilithImmediate("marker_log");
        waitRecord(r -> "marker_log".equals(r.optString("event_name")));
        assertNull(find(r -> "mmp_report".equals(r.optString("event_name"))));
    }

    /** A reporter of a type whose real class is absent, put in by the fan-out test. */
    public static class Spy extends BaseReporter {
        /**
         * Static so the test can read what the reporter instance created by ReporterCenter
         * received.
         */
        static final List<String> names = new CopyOnWriteArrayList<>();

        @Override
        public void report(String name, String token, String... params) {
            names.add(name);
        }
    }

    /**
     * Replaces the Adjust SDK's package and click handlers, keeping each package in adjust; every
     * other method does nothing.
     */
    static class Recorder implements IPackageHandler, ISdkClickHandler {
        public void init(IActivityHandler h, android.content.Context c, boolean s, IActivityPackageSender p) { }
        public void init(IActivityHandler h, boolean s, IActivityPackageSender p) { }
        public void addPackage(ActivityPackage p) { adjust.add(p); }
        public void sendSdkClick(ActivityPackage p) { adjust.add(p); }
        public void sendFirstPackage() { }
        public void pauseSending() { }
        public void resumeSending() { }
        public void flush() { }
        public void teardown() { }
        public void sendReftagReferrers() { }
        public void sendPreinstallPayload(String a, String b) { }
    }

    private ActivityPackage waitAdjust(String token) throws Exception {
        // Only event packages count for the wait, but the package returned is the first with that
        // token of any kind.
        waitFor(() -> adjust.stream().anyMatch(p -> p.getActivityKind() == ActivityKind.EVENT
                && token.equals(p.getParameters().get("event_token"))));
        return adjust.stream().filter(p -> token.equals(p.getParameters().get("event_token"))).findFirst().get();
    }

    private JSONObject find(Predicate<JSONObject> test) throws Exception {
        for (StubBackend.Request r : backend.received("/log/track")) {
            // Each request body is parsed as one JSON record.
            JSONObject o = new JSONObject(r.body);
            if (test.test(o)) {
                return o;
            }
        }
        return null;
    }

    private JSONObject waitRecord(Predicate<JSONObject> test) throws Exception {
        waitFor(() -> {
            try {
                return find(test) != null;
            } catch (Exception e) {
                // A body that does not parse yet counts as no match, so polling continues.
                return false;
            }
        });
        return find(test);
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    private static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        // Polls every 20 ms, running the main looper between tries, and fails after 15 seconds.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.get()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    private void initConfig() throws Exception {
        String[] result = new String[1];
        // Any dialog shown while the config loads is accepted with its positive button until the
        // callback stores a result, which must be "success".
        sdk.initSDKConfig(activity, config("dev"), callback(result));
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            return result[0] != null;
        });
        assertEquals("success", result[0]);
    }
}
