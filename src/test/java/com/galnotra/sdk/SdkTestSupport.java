/*
 * Shared helpers for the Robolectric tests: they start the SDK on a test Activity, run
 * initSDKConfig to completion, log in a guest and collect callbacks. Asynchronous work is driven
 * by polling. Each wait loop drains the main looper, sleeps 10 ms and gives up after 20 s, so
 * callbacks posted to the main thread get delivered while the test thread waits.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.base.model.LLHConfiguration;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.common.callback.ParkInitCallback;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.constant.PublisherType;
import com.galnotra.sdk.core.async.CallResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Set-up and waiting the Robolectric tests share (no tests of its own). */
public final class SdkTestSupport {
    /**
     * Private constructor; only the static members are used.
     */
    private SdkTestSupport() {
    }

    /** sdk.init, a started Activity, reportOnCreate; returns the Activity. */
    public static Activity startSdk(LilithSDK sdk) {
        sdk.init(RuntimeEnvironment.getApplication());
        // setup() runs create, start and resume, so the Activity is fully started before
        // reportOnCreate receives it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.reportOnCreate(activity);
        return activity;
    }

    public static LLHConfiguration config(String envId) {
        return new LLHConfiguration(envId, PublisherType.TYPE_LILITH, AreaCodeType.TYPE_ABROAD, Locale.US);
    }

    /** initSDKConfig, accepting the user agreement: "success", the error code, or null after 20 s. */
    public static String initConfig(LilithSDK sdk, Activity activity, String envId) throws InterruptedException {
        // A one-element array lets the anonymous callback write the result that the loop polls.
        String[] result = new String[1];
        sdk.initSDKConfig(activity, config(envId), callback(result));
        long end = System.currentTimeMillis() + 20_000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            idle();
            // Each pass clicks the positive button of whatever alert is showing; this accepts the
            // user agreement, and any other alert raised during init is accepted the same way.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            Thread.sleep(10);
        }
        return result[0];
    }

    public static void initDevConfig(LilithSDK sdk, Activity activity) throws InterruptedException {
        // Fails the calling test unless the dev environment initialises with "success".
        assertEquals("success", initConfig(sdk, activity, "dev"));
    }

    /** Puts "success" or the error code into result[0]. */
    public static ParkInitCallback callback(String[] result) {
        return new ParkInitCallback() {
            @Override
            public void initSuccess() {
                result[0] = "success";
            }

            @Override
            public void initFail(String errCode) {
                result[0] = errCode;
            }
        };
    }

    public static void guestLogin(Activity activity) {
        Object[] user = new Object[1];
        // The result is expected to print as "Success..."; because await(Supplier) returns null on
        // timeout, a timeout shows up here as a NullPointerException rather than an assertion
        // message.
        ServiceManager.getInstance().get(AccountService.class).quickLogin(activity, r -> user[0] = r);
        assertTrue(await(() -> user[0]).toString().startsWith("Success"));
    }

    /** Adds "success payValue productId payType" to into for each onPayFinish. */
    public static void recordPayFinish(LilithSDK sdk, List<String> into) {
        sdk.addSDKObserver(new SDKObserver() {
            @Override
            public void onPayFinish(boolean success, int payValue, String productId, PayType payType) {
                into.add(success + " " + payValue + " " + productId + " " + payType);
            }
        });
    }

    public static List<Integer> codes(List<Object> results) {
        List<Integer> codes = new ArrayList<>();
        // Throws ClassCastException if any entry is not a CallResult.Error, so pass only failure
        // results.
        for (Object o : results) codes.add(((CallResult.Error<?, ?>) o).getCode());
        return codes;
    }

    /**
     * The condition is read once more after the loop, so a timeout fails the test with "timed
     * out".
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The value once not null, or null after 20 s. */
    public static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 20_000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return value.get();
    }

    public static void idle() {
        // Runs every task queued on Robolectric's paused main looper right away; without it,
        // main-thread callbacks would never run while a test waits.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
