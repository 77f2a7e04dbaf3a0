/*
 * Base of the SDK's activities. Applies the SDK-wide orientation (setOrientation, taken from the
 * game's main activity) and language override (setOverrideLocale), optionally shows a transparent
 * window (setContentWithTransparentView before super.onCreate), and registers itself with
 * ActivityRecord while alive so finishAll can close every SDK screen.
 */
package com.galnotra.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.Locale;

public class BaseActivity extends Activity {

    private static volatile int sOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private static volatile Locale sOverrideLocale;

    private boolean mTransparentView;

    public static void setOrientation(int orientation) {
        sOrientation = orientation;
    }

    public static void setOverrideLocale(Locale locale) {
        sOverrideLocale = locale;
    }

    public int getOrientation() {
        return sOrientation;
    }

    /**
     * Call before super.onCreate: with true the activity gets a transparent window and an empty
     * content view, so only its dialogs are seen over the game.
     */
    protected void setContentWithTransparentView(boolean transparent) {
        mTransparentView = transparent;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Locale locale = sOverrideLocale;
        if (locale != null && newBase != null) {
            Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
            configuration.setLocale(locale);
            newBase = newBase.createConfigurationContext(configuration);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(sOrientation);
        }
        if (mTransparentView) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(new FrameLayout(this));
        }
        ActivityRecord.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityRecord.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Finishes every open SDK activity, this one included.
     */
    public void finishAll() {
        ActivityRecord.getInstance().finishAll();
        if (!isFinishing()) {
            finish();
        }
    }
}
