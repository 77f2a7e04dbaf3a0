/*
 * Transparent activity that gets camera permission, runs a QR scan through the ZXing
 * IntentIntegrator with CustomScanActivity, and opens a full-screen browser page for the scanned
 * code. Account fields come from the starting Intent. A preferences flag records whether the
 * permission was ever requested. Once that flag is set and the system would show no rationale, the
 * user is sent to the app's settings page instead. onActivityResult builds the page URL from the
 * configured scan-login URL and finishes on every path.
 */
package com.galnotra.sdk.base.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.galnotra.sdk.R;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.scanlogin.ScanLoginManager;
import com.galnotra.sdk.base.ui.Alert;
import com.galnotra.sdk.base.web.BrowserStarter;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LLog;

import java.util.Locale;

public class LilithScanActivity extends BaseActivity {
    private static final String TAG = "LilithScanActivity";
    /**
     * Only permission results carrying this code are handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 10023456;
    private static final String SHARED_PREFERENCE = "lilith_scan_permission";
    private static final String SP_KEY = "is_requested";
    private boolean isRequested;

    private String nickName;
    private int loginType;
    private String appToken;
    private long appUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentWithTransparentView(true);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            nickName = intent.getStringExtra("nick_name");
            loginType = intent.getIntExtra("login_type", 0);
            appToken = intent.getStringExtra("app_token");
            // Missing extras leave null strings and zero numbers, and these are still used as URL
            // parameters later.
            appUid = intent.getLongExtra("app_uid", 0);
        }

        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFERENCE, MODE_PRIVATE);
        this.isRequested = sharedPreferences.getBoolean(SP_KEY, false);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            new Alert.Builder(this)
                    .setMessage(getResources().getString(R.string.lilith_park_sdk_scan_login_camera_perimission))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.lilith_sdk_new_next), (dialog, which) -> {
                        // A false rationale occurs both before the first request and after the
                        // user blocks further prompts. The stored flag tells these cases apart:
                        // the first time the permission is requested, and later the settings page
                        // opens instead.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(LilithScanActivity.this, Manifest.permission.CAMERA)) {
                            if (isRequested){
                                Intent dialogIntent = new Intent();
                                dialogIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                dialogIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(dialogIntent);
                                finish();
                                return;
                            }
                        }
                        ActivityCompat.requestPermissions(LilithScanActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
                         // commit writes synchronously, and the flag is set before the grant
                         // result is known.
                         sharedPreferences.edit().putBoolean(SP_KEY, true).commit();
                    }).setCancelButton((dialog, which) -> finish())
                    .show();
        } else {
            startScanLogin();
        }
    }

    /**
     * Any exception while launching the scanner finishes the activity.
     */
    private void startScanLogin() {
        try {
            new IntentIntegrator(this)
                    .setOrientationLocked(true)
                    .setPrompt("")
                    .setCaptureActivity(CustomScanActivity.class)
                    .setBarcodeImageEnabled(true)
                    .initiateScan();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored. An empty grantResults array, as from a cancelled
        // request, counts as a denial and finishes.
        if (requestCode == REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScanLogin();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The URL is checked before the scan result is parsed, so a missing URL finishes even
        // after a successful scan.
        String url = SDKConfig.INSTANCE.getConfigParams().getScanLoginUrl();

        if (TextUtils.isEmpty(url)) {
            LLog.re(TAG, "scan login url is null");
            finish();
            return;
        }

        try {
            // parseActivityResult returns null when the request code is not the integrator's own,
            // so such results just finish.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null && !TextUtils.isEmpty(result.getContents())) {
                ScanLoginManager.INSTANCE.dismissScanAccountList();
                LLog.reportTraceDebugLog(TAG, "scan login result = " + result.getContents());

                // The default is "zh_CN". In foreign mode it is the DeviceUtils code of the
                // configured locale, or "en" when no locale is set.
                String language = "zh_CN";
                if (SDKConfig.INSTANCE.isForeign()){
                    Locale lilithLocale = SDKConfig.INSTANCE.getLocale();
                    language = lilithLocale != null?DeviceUtils.getLilithLanguageCode(lilithLocale):"en";
                }

                // The app's display label, not its package id, is sent as the packageName
                // parameter.
                String packageName = getApplicationInfo().loadLabel(getPackageManager()).toString();
                Uri uri = Uri.parse(url).buildUpon()
                        .appendQueryParameter("lang", language)
                        .appendQueryParameter("packageName", packageName)
                        .appendQueryParameter("appUid", String.valueOf(appUid))
                        .appendQueryParameter("appToken", appToken)
                        .appendQueryParameter("loginType", String.valueOf(loginType))
                        .appendQueryParameter("nickName", nickName)
                        .appendQueryParameter("qrCode", result.getContents())
                        .build();

                // the full uri carries the app token, so only the base url is logged
                LLog.d(TAG, "host url = " + url);

                BrowserStarter.startFullScreenBrowserActivity(this, uri.toString(), getString(R.string.lilith_park_sdk_scan_result_title), getOrientation(), false);

            }
            // Reached whether or not a browser page was opened.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            LLog.re(TAG, " scan exception " + e);
            finish();
        }
    }

}
