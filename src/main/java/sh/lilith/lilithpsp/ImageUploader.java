package sh.lilith.lilithpsp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import sh.lilith.lilithpsp.utils.BitmapUtils;
import sh.lilith.lilithpsp.utils.FilePathUtil;

/**
 * Uploads a picture or video the page asked for. The page's request names the target:
 * {"path": <uri from the pick>, "upload_url": <PUT address>, "get_url": <address of the result>}.
 * Answer to the page: {"handler": h, "data": {"success": 0 (done) | 1 (failed), "path", "url"}}.
 */
public class ImageUploader {
    /** Longest side of an uploaded picture. */
    public static int maxSize = 1280;

    private static final ImageUploader INSTANCE = new ImageUploader();

    private Context context;

    public static ImageUploader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getFilePath(Uri uri) throws IOException {
        return FilePathUtil.getFilePath(context, uri);
    }

    public void upload(final boolean isImage, final WebView webView, final Context appCtx, final String paramJson,
                       final Uri uri, final String filePath, final JsResponder responder) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject message = new JSONObject();
                try {
                    JSONObject param = new JSONObject(paramJson);
                    JSONObject data = new JSONObject();
                    data.put("path", param.optString("path"));
                    int success = 1;
                    try {
                        byte[] body = isImage ? imageBytes(appCtx, uri) : readAll(new FileInputStream(new File(filePath)));
                        int code = put(param.getString("upload_url"), body, isImage ? "image/jpeg" : "video/mp4");
                        if (code / 100 == 2) {
                            success = 0;
                            data.put("url", param.optString("get_url"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    data.put("success", success);
                    message.put("handler", responder.handlerName);
                    message.put("data", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                responder.respond(webView, message);
            }
        });
    }

    /** The picture scaled down to maxSize as JPEG; bytes that do not decode are sent as they are. */
    private static byte[] imageBytes(Context ctx, Uri uri) throws IOException {
        byte[] raw = readAll(ctx.getContentResolver().openInputStream(uri));
        Bitmap bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length);
        if (bitmap == null) {
            return raw;
        }
        ImageSize scaled = BitmapUtils.getScaledSize(new ImageSize(bitmap.getWidth(), bitmap.getHeight()), maxSize);
        if (scaled.width != bitmap.getWidth() && scaled.width > 0 && scaled.height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, scaled.width, scaled.height, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    /** HTTP PUT of body to url; returns the status code. */
    public static int put(String url, byte[] body, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", contentType);
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body);
            }
            return conn.getResponseCode();
        } finally {
            conn.disconnect();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no stream");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
