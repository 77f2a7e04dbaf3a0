package com.galnotra.sdk.base.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * zxing's capture screen as the SDK's own activity (declared in the manifest);
 * LilithScanActivity starts it through IntentIntegrator and gets the contents as its result.
 */
public class CustomScanActivity extends CaptureActivity {
}
