/*
 * Builds a JSON payload from the current user and the configured app id, draws it as a
 * black-and-white QR bitmap, writes it as a PNG into the app's private files directory and reports
 * the result. One local path carries the outcome: it stays null after the guard trips or any
 * exception is caught, so the optional broadcast and the optional callback always report the same
 * success flag and path. All the work, including encoding and file output, runs on the calling
 * thread.
 */
package com.galnotra.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.BroadcastConstants;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Makes the QR code of the current user's login (app id, app uid, login type; no token) as a PNG
 * in the app's files dir, and hands its path to the game: the SDK broadcast of type
 * TYPE_GENERATE_QRCODE_CALL with ATTR_SUCCESS and ATTR_QRCODE_INSIDE_PATH, and/or the callback.
 */
public final class QRCodeHelper {
    private static final String TAG = "QRCodeHelper";
    /**
     * Fixed name, so each successful call overwrites the previous image at the same path.
     */
    private static final String FILE_NAME = "lilith_sdk_login_qrcode.png";

    public interface QRCodeCallback {
        void onResult(boolean success, String path);
    }

    private QRCodeHelper() {
    }

    /**
     * Either output can be switched off: notify false skips the broadcast, and a null callback
     * skips the callback; both still run after a failure.
     */
    public static void generateQRCode(Context context, int width, int height, boolean notify, QRCodeCallback callback) {
        String path = null;
        User user = UserManager.getInstance().getCurrentUser();
        // A missing user or a non-positive size skips encoding entirely, leaving path null so both
        // outputs report failure.
        if (user == null || width <= 0 || height <= 0) {
            LLog.w(TAG, "generateQRCode: no current user or bad size " + width + "x" + height);
        } else {
            try {
                JSONObject content = new JSONObject();
                content.put("app_id", SDKConfig.INSTANCE.getConfigParams().getAppId());
                content.put("app_uid", user.getAppUid());
                content.put("login_type", user.getLoginType() == null ? 0 : user.getLoginType().getLoginType());
                Bitmap bitmap = encode(content.toString(), width, height);
                File file = new File(context.getFilesDir(), FILE_NAME);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // Set only after the PNG has been fully written, so a failed compress or write
                // leaves path null.
                path = file.getAbsolutePath();
            } catch (Exception e) {
                LLog.e(TAG, "generateQRCode failed", e);
            }
        }
        if (notify) {
            Intent intent = new Intent(BroadcastConstants.getRequiredAction(context));
            // Limits delivery to receivers in this app's own package.
            intent.setPackage(context.getPackageName());
            intent.putExtra(BroadcastConstants.ATTR_TYPE, BroadcastConstants.TYPE_GENERATE_QRCODE_CALL);
            intent.putExtra(BroadcastConstants.ATTR_SUCCESS, path != null);
            intent.putExtra(BroadcastConstants.ATTR_QRCODE_INSIDE_PATH, path);
            context.sendBroadcast(intent);
        }
        if (callback != null) {
            callback.onResult(path != null, path);
        }
    }

    private static Bitmap encode(String content, int width, int height) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
        // Row-major: pixel (x, y) sits at y * width + x, so in a 200-wide image the pixel (3, 2)
        // lands at index 403.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the rows are packed back to back in the array.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
