/*
 * Robolectric checks of SDK start-up against StubBackend: each test starts a backend, takes the
 * LilithSDK singleton, and reports a started Activity to it. They cover init side effects
 * (modules, runtime, receivers, crash handler), initSDKConfig success, caching and failure codes,
 * locale and config getters, delivery to public and internal observers, closing UI and uninit, and
 * the JNI event bridge. Because getInstance returns the same object in every test, the uninit test
 * resets SDKRuntime's status by reflection.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.Application;

import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.jni.JniBridge;
import com.galnotra.sdk.base.jni.NativeGameBridge;
import com.galnotra.sdk.base.model.ExportApplicationInfo;
import com.galnotra.sdk.base.observer.BaseObserver;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.base.web.LilithBrowserActivity;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.BroadcastConstants;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.constant.PublisherType;
import com.galnotra.sdk.compliance.useragreement.internal.UserAgreementStateStore;
import com.galnotra.sdk.special.uiless.LilithUILess;
import com.galnotra.sdk.special.uiless.jni.UILessJniBridge;
import com.galnotra.stub.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Locale;

import static com.galnotra.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's start-up jobs, against the stand-in backend (stubs/server). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartupTest {
    private StubBackend backend;
    private Application app;
    private LilithSDK sdk;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        sdk = LilithSDK.getInstance();
        // startSdk runs init and reportOnCreate only; tests that need the remote config still call
        // initConfig themselves.
        activity = startSdk(sdk);
    }

    @Test
    public void getInstanceBuildsTheUILessSingleton() {
        // The shared instance is the UI-less variant, and repeated getInstance calls return that
        // same object.
        assertTrue(sdk instanceof LilithUILess);
        assertSame(sdk, LilithSDK.getInstance());
    }

    @Test
    public void initLoadsModulesRuntimeReceiversAndCrashHandler() {
        assertTrue(SDKConfig.INSTANCE.isForeign());
        assertNotNull(ServiceManager.getInstance().get(AccountService.class));
        assertNotNull(SDKRuntime.getInstance().getThreadManager());
        // Receivers are found by intent action (package name plus a suffix) among those registered
        // on the Application.
        assertTrue(hasReceiver(app.getPackageName() + ".lilith.sdk"));
        assertTrue(hasReceiver(app.getPackageName() + ".lilith.outside"));
        // The installed default handler must be a class whose name starts with LilithSDK's class
        // name, for example a nested class of it.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith(LilithSDK.class.getName()));
    }

    @Test
    public void initSDKConfigFetchesCachesAppliesAndSucceeds() throws Exception {
        // In the dev environment the backend serves app id 10001 and game id 20001.
        assertEquals("success", initConfig(sdk, activity, "dev"));
        assertEquals("10001", sdk.getAppId());
        assertEquals("20001", sdk.getGameId());
        assertEquals(StubBackend.BASE_URL, SDKConfig.INSTANCE.getConfigParams().getSdkHostList().get(0));
        assertTrue(SDKRuntime.getInstance().getReadableConfigInfo().getBoolean("lilith_sdk_switcher_login_auto"));
        assertEquals("af_login", SDKConfig.INSTANCE.getConfigParams().getAppFlyerReportMap().get("login"));
        assertTrue(UserAgreementStateStore.INSTANCE.didUserAccept("user_agreement", 1));
        // The config request carried foreign=true, matching the abroad area code that config()
        // sets.
        assertEquals("true", backend.received("/parkway/config").get(0).params.get("foreign"));
        assertEquals("success", initConfig(sdk, activity, "dev"));
        assertEquals(1, backend.received("/parkway/config").size()); // the second time from the cache
    }

    @Test
    public void localeOrientationAndConfigGetters() throws Exception {
        // The prod environment yields app id 10002, unlike dev's 10001, which proves the env id
        // selects the config.
        assertEquals("success", initConfig(sdk, activity, "prod"));
        sdk.setLocale(Locale.JAPAN);
        assertEquals(Locale.JAPAN, SDKConfig.INSTANCE.getLocale());
        // setLocale also rewrites the application context's resource configuration, so its first
        // locale's language becomes "ja".
        assertEquals("ja", SDKRuntime.getInstance().getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // No result is asserted; this only checks that setOrientation(0) runs without throwing.
        sdk.setOrientation(0);
        assertEquals("prod", sdk.getParkEnvId());
        assertEquals("10002", ExportApplicationInfo.INSTANCE.getAppId());
        assertFalse(sdk.isDebugMode());
        assertTrue(sdk.isForeign());
        assertFalse(sdk.isWithoutUIVersion());
        assertEquals(AreaCodeType.TYPE_ABROAD, sdk.getAreaCodeType());
        assertEquals(PublisherType.TYPE_LILITH, sdk.getPublisherType());
    }

    @Test
    public void observersReceivePublicAndInternalMessages() {
        PayType[] pay = new PayType[1];
        SDKObserver observer = new SDKObserver() {
            @Override
            public void onPayFinish(boolean success, int payValue, String productId, PayType payType) {
                pay[0] = payType;
            }
        };
        sdk.addSDKObserver(observer);
        // A pay message is laid out as type, success, value, product id, pay type; idle() lets any
        // main-thread delivery run before the check.
        sdk.notifySDKObservers(new Object[]{BroadcastConstants.TYPE_PAY, true, 100, "sku", PayType.TYPE_GOOGLE});
        idle();
        assertEquals(PayType.TYPE_GOOGLE, pay[0]);
        sdk.removeSDKObserver(observer);
        pay[0] = null;
        // The same message sent after removal must not reach the observer.
        sdk.notifySDKObservers(new Object[]{BroadcastConstants.TYPE_PAY, true, 100, "sku", PayType.TYPE_GOOGLE});
        idle();
        assertNull(pay[0]);

        Object[][] internal = new Object[1][];
        BaseObserver internalObserver = new BaseObserver() {
            @Override
            protected void update(Object msg) {
                internal[0] = (Object[]) msg;
            }
        };
        SDKRuntime.getInstance().addObserver(internalObserver);
        // The internal observer receives the arguments as one Object[] whose first element is the
        // type, 101.
        SDKRuntime.getInstance().notifyObservers(101, 2);
        idle();
        assertEquals(101, internal[0][0]);
        // Removed so the observer does not outlive this test on the shared runtime.
        SDKRuntime.getInstance().deleteObserver(internalObserver);
    }

    @Test
    public void unInitAndCloseSDKUI() throws Exception {
        sdk.startBrowserActivity(activity, "http://h/a", "T");
        // Robolectric only records the started intent, so that intent is used to build a real
        // LilithBrowserActivity for closeSDKUI to finish.
        Activity browser = Robolectric.buildActivity(LilithBrowserActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        sdk.closeSDKUI();
        assertTrue(browser.isFinishing());
        sdk.unInit();
        // unInit unregisters the receiver that init registered.
        assertFalse(hasReceiver(app.getPackageName() + ".lilith.sdk"));
        // quitMainProcess() ends with System.exit, so it is not run here. Let the next test start afresh:
        Field status = SDKRuntime.class.getDeclaredField("mStatus");
        // setAccessible is needed because mStatus is not public.
        status.setAccessible(true);
        status.setInt(SDKRuntime.getInstance(), SDKRuntime.STATUS_UNCREATED);
    }

    @Test
    public void jniBridgeCarriesSDKEventsToTheNativeSide() {
        // The UI-less bridge is selected, and it already holds the Activity passed to
        // reportOnCreate.
        assertTrue(JniBridge.getInstance() instanceof UILessJniBridge);
        assertSame(activity, NativeGameBridge.lastActivity);
        sdk.notifySDKObservers(new Object[]{BroadcastConstants.TYPE_LAUNCH_URL, "url"});
        idle();
        // Native-side events are recorded as the type, a colon, and the arguments as a JSON array.
        assertTrue(NativeGameBridge.events.contains(BroadcastConstants.TYPE_LAUNCH_URL + ":[\"url\"]"));
    }

    @Test
    public void nullConfigurationFailsWith30990004() {
        String[] code = new String[1];
        sdk.initSDKConfig(activity, null, callback(code));
        // The failure arrives synchronously with 30990004; no looper pumping happens before the
        // check.
        assertEquals("30990004", code[0]);
    }

    @Test
    public void configServerDownFails() throws Exception {
        // With the backend down, the HTTP status 503 comes back as the error code.
        backend.down = true;
        assertEquals("503", initConfig(sdk, activity, "dev"));
    }

    @Test
    public void badOrUnknownConfigFails() throws Exception {
        // The "bad" environment returns an application error code, while an unknown one returns
        // the HTTP status 404.
        assertEquals("10001001", initConfig(sdk, activity, "bad"));
        assertEquals("404", initConfig(sdk, activity, "no-such-env"));
    }

    private boolean hasReceiver(String action) {
        return shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.getIntentFilter().hasAction(action));
    }
}
