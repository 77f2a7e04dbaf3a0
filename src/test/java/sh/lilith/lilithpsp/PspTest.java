package sh.lilith.lilithpsp;

import android.app.*;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.*;
import android.provider.OpenableColumns;
import android.view.View;
import android.webkit.*;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.model.*;
import com.galnotra.sdk.common.offline.log.XLogFactory;
import com.galnotra.stub.StubBackend;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import sh.lilith.lilithpsp.activities.*;
import sh.lilith.lilithpsp.common.LilithPSPJavascriptCallbackHelper;
import sh.lilith.lilithpsp.utils.AntiShake;

import static android.media.MediaMetadataRetriever.*;
import static com.galnotra.sdk.SdkTestSupport.await;
import static com.galnotra.sdk.SdkTestSupport.idle;
import static com.galnotra.sdk.SdkTestSupport.initDevConfig;
import static com.galnotra.sdk.SdkTestSupport.startSdk;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The customer-service (PSP) pages, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PspTest {
    /**
     * Every backend URL the page is sent to is built on this base.
     */
    private static final String BASE = StubBackend.BASE_URL;
    private StubBackend backend;
    private Application app;
    private LilithSDK sdk;
    private Activity game;
    private ActivityController<LilithPSPMainActivity> pageCtl;
    private LilithPSPMainActivity page;

    /** The picker's provider: content://psp.test/<key> -> path, size, name. */
    public static class Picks extends ContentProvider {
        /**
         * Shared across tests: content() adds entries and query() reads them.
         */
        static final Map<String, String[]> FILES = new HashMap<>(); // key -> {name, text}

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            String[] f = FILES.get(uri.getLastPathSegment());
            MatrixCursor c = new MatrixCursor(new String[]{"_data", "_size", OpenableColumns.DISPLAY_NAME});
            // One row: a /sdcard path from the name, the text's length as size and the name as
            // display name; the bytes themselves come from the stream registered in content().
            c.addRow(new Object[]{"/sdcard/" + f[0], f[1].length(), f[0]});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        sdk = LilithSDK.getInstance();
        game = startSdk(sdk);
        initDevConfig(sdk, game);
        // Settles SDK start-up work before the locale and debug flag are set.
        idle();
        // The page then gets ja_JP, which the URL and offline-page checks expect.
        sdk.setLocale(Locale.JAPAN);
        sdk.setCustomerServiceDebug(false);
        // AntiShake keeps last-use times in a map on its singleton; clearing it keeps an earlier
        // test's actions from being treated as repeats.
        java.lang.reflect.Field f = AntiShake.class.getDeclaredField("lastTimes");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(AntiShake.getInstance())).clear();
        Robolectric.setupContentProvider(Picks.class, "psp.test");
    }

    @After
    public void tearDown() {
        // PspManager is a singleton; clearing the listener and stopping the status timer keeps one
        // test's page from acting in the next.
        PspManager.getInstance().setNotificationListener(null);
        PspManager.getInstance().stopUserStatusTimer();
    }

    @Test
    public void setUpRoleAndUnreadCount() throws Exception {
        // setLocale in setUp reaches the PSP config as ja_JP.
        assertEquals("ja_JP", SdkConfig.getInstance().locale);
        RoleInfo role = new RoleInfo();
        role.setRoleId("r-1");
        // The role is reported before setUpCustomerService, whose unread request carries role_id
        // r-1.
        sdk.reportRoleInfo(game, 1, role);
        backend.state.put("psp_unread", 7);
        int[] count = {-1};
        sdk.setUpCustomerService("psp-9", c -> count[0] = c);
        // The callback receives the backend's psp_unread count.
        waitFor(() -> count[0] == 7);
        StubBackend.Request r = backend.received("/psp/unread").get(0);
        // The request carries the given psp id, the reported role and app id 10001.
        assertEquals("psp-9 r-1 10001", r.params.get("psp_appid") + " " + r.params.get("role_id") + " " + r.params.get("app_id"));
    }

    @Test
    public void showPageLoadsUrlAndDebugInfo() throws Exception {
        // Debug on adds lilith_sdk_isdebug=1 to the URL and enables the debug panel.
        sdk.setCustomerServiceDebug(true);
        sdk.setUpCustomerService("psp-9", null);
        // The pspData keys plat_name and server become URL query parameters.
        openPage("{\"plat_name\":\"gp\",\"server\":\"s1\"}");
        String url = lastUrl();
        // Only base and path are quoted; .* between the parameters fixes just their relative
        // order.
        assertTrue(url, url.matches(java.util.regex.Pattern.quote(BASE + "/psp/web-mono-ingame?app_id=10001&") + ".*&locale=ja_JP&"
                + ".*&psp_appid=psp-9&.*&os=android&plat_name=gp&server=s1&lilith_sdk_isdebug=1&.*"));
        // The WebView's user agent ends with the bridge name and version.
        assertTrue(page.mWebView.getSettings().getUserAgentString().endsWith(" parkJSBridge/2.0.1"));
        page.ivPSPDebug.performClick();
        assertEquals(View.VISIBLE, page.llPSPDebugInfo.getVisibility());
        // The debug panel shows the loaded URL first.
        assertTrue(page.tvPSPUrl.getText().toString().startsWith(url));
        page.mExitImg.performClick(); // first closes the debug view
        assertEquals(View.GONE, page.llPSPDebugInfo.getVisibility());
    }

    @Test
    public void backAndOfflinePage() throws Exception {
        openPage(null);
        WebView web = page.mWebView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Finishing a page load makes the activity inject the native-webview flag script.
        client.onPageFinished(web, lastUrl());
        idle();
        assertEquals("javascript:window.lilith_native_webview=true;void(0);", lastUrl());
        // Back is not handled natively at first: the web content is asked through getGoBackResult.
        page.onBackPressed();
        idle();
        assertTrue(lastUrl().startsWith("javascript:LilithPSPCallbackHelper.getGoBackResult("));
        page.getGoBackResult(true); // the page's router went back
        idle();
        // true means the web content went back itself, so the activity stays.
        assertFalse(page.isFinishing());
        // A load error with code -2 replaces the page with the bundled offline page.
        client.onReceivedError(web, -2, "host lookup", BASE);
        assertEquals("file:///android_asset/park/index.html", lastUrl());
        client.onPageFinished(web, "file:///android_asset/park/index.html");
        // Once the offline page loads it receives the locale through show().
        assertEquals("javascript:show('ja_JP')", lastUrl());
        // On the offline page back finishes the activity outright.
        page.onBackPressed();
        idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void selectImageDescribesTheFile() throws Exception {
        openPage(null);
        // A 40x30 PNG in the cache; its file URI is what the picker returns.
        Uri img = image("shot.png", 40, 30);
        JSONObject msg = pick(new Intent().setData(img));
        assertNull(shadowOf(page).getLastRequestedPermission()); // none on SDK 35
        // The reply echoes the handler name given in the select_image URL.
        assertEquals("sel", msg.getString("handler"));
        JSONObject fd = msg.getJSONObject("data").getJSONArray("files").getJSONObject(0);
        assertEquals("40x30 .png " + img, fd.getInt("width") + "x" + fd.getInt("height") + " " + fd.getString("ext_name") + " " + fd.getString("uri"));
    }

    @Test
    public void uploadImageAndVideo() throws Exception {
        openPage(null);
        // pickOne returns the URI as the page reports it, which upload_image later sends back as
        // path.
        String img = pickOne(image("a.png", 8, 8));
        // upload_image posts the file to upload_url and replies with get_url; success 0 means it
        // was sent.
        JSONObject data = upload(img, "/psp/upload?id=u1");
        assertEquals(0, data.getInt("success"));
        assertEquals(BASE + "/psp/file?id=u1", data.getString("url"));
        // The backend stored the upload under its id.
        assertNotNull(backend.state.get("psp_file_u1"));
        assertEquals(1, upload(img, "/psp/nowhere").getInt("success")); // refused
        // A path the page never handed out fails with 1 without sending.
        assertEquals(1, upload("content://never/picked", "/psp/upload?id=x").getInt("success"));
        // a picked video: content URI without extension
        assertEquals(0, upload(pickOne(content("v1", "clip.mp4", "not really a video")), "/psp/upload?id=u2").getInt("success"));
        assertEquals("not really a video", backend.state.get("psp_file_u2"));
        // Exactly one file is in the page's psp_video cache, the copy made from the picked video.
        assertEquals(1, new File(page.getCacheDir(), "psp_video").list().length); // the compressed copy was sent
        // a picked video that is gone before it is sent: compression fails and the page is told
        File gone = new File(app.getCacheDir(), "gone.mp4");
        Files.write(gone.toPath(), "v".getBytes());
        String picked = pickOne(Uri.fromFile(gone));
        assertTrue(gone.delete());
        assertEquals(1, upload(picked, "/psp/upload?id=u3").getInt("success"));
    }

    @Test
    public void inputFileChooserAndCompressSettings() throws Exception {
        openPage(null);
        Uri img = image("b.png", 8, 8);
        // The chooser callback gets the picked URI unchanged.
        assertArrayEquals(new Uri[]{img}, choose(img));
        // After a chooser pick the page loads this script announcing image_compress true and
        // image_upload false.
        assertEquals("javascript:window._lilith_sdk_support={image_compress:true, image_upload:false};void(0);", lastUrl());
        nav("jsbridge://lilith_psp_select_image?handler=s2");
        // A select_image bridge call starts the picker with the page's own JS request code.
        assertEquals(LilithPSPMainActivity.FILE_CHOOSER_JS_RESULT_CODE, shadowOf(page).getNextStartedActivityForResult().requestCode);
        // compression settings: a video over minSize MB is compressed
        bridge("cs", "compres_settings", "{\"enable\":true,\"minSize\":1}");
        assertTrue(page.enableVideoCompressor);
        assertEquals(1, page.sizeVideoCompressor);
        // 2*1024*1024+1 '\0' chars encode to 2097153 bytes, over the 1 MB minSize, so the chooser
        // returns a compressed file: URI ending in .mp4 instead of the content URI.
        Uri got = choose(content("v2", "big.mov", new String(new char[2 * 1024 * 1024 + 1])))[0];
        assertTrue(got.toString(), got.toString().startsWith("file:") && got.toString().endsWith(".mp4"));
    }

    @Test
    public void logTaskZipsUploadsAndReports() throws Exception {
        // Writes a log line into the SDK's log directory so the zip has content.
        File dir = XLogFactory.INSTANCE.getInstance().getLogDir();
        dir.mkdirs();
        Files.write(new File(dir, "sdk_test.log").toPath(), "a log line\n".getBytes());
        openPage(null);
        LogUploadBridge bridge = logBridge();
        // Task t9 makes the page zip the logs and ask the web content for an upload URL via
        // getUploadUrl('<call id>', {...}).
        bridge.triggerLogTask("{\"task_id\":\"t9\"}");
        waitFor(() -> lastUrl().startsWith("javascript:getUploadUrl("));
        String js = lastUrl();
        // The call id sits between the first and last single quotes, the params JSON between the
        // first '{' and the last ')'.
        String callId = js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\''));
        JSONObject params = new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf(')')));
        // content_md5 is the MD5 of park/park_log.zip under the external files dir, the zip built
        // for this task.
        assertEquals(DigestHelper.md5(new File(page.getExternalFilesDir(""), "park/park_log.zip")), params.getString("content_md5"));
        // Answering with the same call id and ret 0 starts the upload, after which the backend
        // records the task's status with the get_url.
        bridge.setUploadUrl(uploadUrl(callId, "/psp/upload?id=log1", "g1"));
        waitFor(() -> backend.state.containsKey("psp_log_status_t9"));
        assertEquals("1 g1", backend.state.get("psp_log_status_t9"));
        assertNotNull(backend.state.get("psp_file_log1"));
    }

    @Test
    public void pickedFileDescriptions() throws Exception {
        openPage(null);
        Uri video = content("v3", "clip.mp4", "v");
        DataSource ds = DataSource.toDataSource(app, video);
        // Robolectric's retriever returns these values for this URI, giving 640x360 and rotation
        // 90.
        ShadowMediaMetadataRetriever.addMetadata(ds, METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(ds, METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(ds, METADATA_KEY_VIDEO_ROTATION, "90");
        // The content is PNG; ext_name comes from the name alone, so .JPG after the last dot is
        // kept with its case.
        Uri dotted = image("shot.v2.JPG", 3000, 1500);
        Uri bare = image("noext", 5, 5);
        // Three items in one ClipData make a multi-select result, reported in one files array.
        ClipData clip = ClipData.newRawUri("", video);
        clip.addItem(new ClipData.Item(dotted));
        clip.addItem(new ClipData.Item(bare));
        Intent result = new Intent();
        result.setClipData(clip);
        JSONArray files = pick(result).getJSONObject("data").getJSONArray("files");
        Map<String, String> byUri = new HashMap<>();
        for (int i = 0; i < files.length(); i++) {
            // optInt and optString give 0 or empty for absent keys, so missing fields show in the
            // string.
            JSONObject fd = files.getJSONObject(i);
            byUri.put(fd.getString("uri"), fd.optInt("width") + "x" + fd.optInt("height") + " r" + fd.optString("rotation")
                    + " " + fd.optString("size") + " " + fd.optString("ext_name"));
        }
        // Size 1 because the video's text "v" is one byte.
        assertEquals("640x360 r90 1 .mp4", byUri.get(video.toString()));
        // an image: scaled to ImageUploader.maxSize, extension after the last dot; no dot: no ext_name
        assertEquals("1280x640 r " + new File(dotted.getPath()).length() + " .JPG", byUri.get(dotted.toString()));
        assertEquals("5x5 r " + new File(bare.getPath()).length() + " ", byUri.get(bare.toString()));
        // A cancelled pick still posts a message, with selected false.
        assertFalse(pick(null).getJSONObject("data").getBoolean("selected"));
    }

    @Test
    public void missingZipPath() throws Exception {
        openPage(null);
        LogUploadBridge bridge = logBridge();
        // Deleting the zip sets up a zip task that reports success with no file present.
        File zip = new File(page.getExternalFilesDir(""), "park/park_log.zip");
        zip.delete();
        String before = lastUrl();
        // A successful callback without a zip must load nothing, so the last URL is unchanged.
        new ZipLogCallback(new ZipLogTask(bridge, "c1")).onResult(true);
        assertEquals(before, lastUrl()); // no "getUploadUrl('c1', )"
        // Maps call id c2 to task t2 by hand so setUploadUrl can find the task.
        page.logMap.put("c2", "t2");
        bridge.setUploadUrl(uploadUrl("c2", "/psp/upload?id=z", "g2"));
        waitFor(() -> backend.state.containsKey("psp_log_status_t2"));
        // With no zip the upload fails and the backend records status 0 with g2.
        assertEquals("0 g2", backend.state.get("psp_log_status_t2"));
        // A one-byte zip now exists, so the c3 callback below gets past the missing-file check
        // while the activity is already destroyed.
        zip.getParentFile().mkdirs();
        Files.write(zip.toPath(), new byte[]{1});
        pageCtl.destroy(); // closed before the zip was ready: no crash
        new ZipLogCallback(new ZipLogTask(bridge, "c3")).onResult(true);
    }

    private void openPage(String pspData) {
        // The page is started from the application, so its intent is taken from the shadow
        // application.
        sdk.showCustomerServicePage(pspData);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LilithPSPMainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume; the controller is kept so
        // missingZipPath can destroy it.
        pageCtl = Robolectric.buildActivity(LilithPSPMainActivity.class, intent).setup();
        page = pageCtl.get();
        idle();
    }

    /** The page asks for a pick; the user picks result (null: cancels). */
    private JSONObject pick(Intent result) throws Exception {
        // Advances the main looper one second so a select_image right after an earlier one is not
        // dropped by AntiShake.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past AntiShake's window
        nav("jsbridge://lilith_psp_select_image?handler=sel");
        ShadowActivity.IntentForResult req = shadowOf(page).getNextStartedActivityForResult();
        // The picker asks for images and videos.
        assertArrayEquals(new String[]{"image/*", "video/*"}, req.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        // A null result is delivered as a cancel, anything else as RESULT_OK with that intent.
        shadowOf(page).receiveResult(req.intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        idle();
        return message();
    }

    private String pickOne(Uri uri) throws Exception {
        return pick(new Intent().setData(uri)).getJSONObject("data").getJSONArray("files").getJSONObject(0).getString("uri");
    }

    /** <input type=file>: the user picks uri; the page's callback value. */
    private Uri[] choose(Uri uri) throws Exception {
        Uri[][] got = new Uri[1][];
        // onShowFileChooser must return true, meaning the page takes the chooser and will call the
        // callback.
        assertTrue(shadowOf(page.mWebView).getWebChromeClient().onShowFileChooser(page.mWebView, v -> got[0] = v, null));
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Waits for both the callback value and the support script that follows it.
        waitFor(() -> got[0] != null && lastUrl().contains("_lilith_sdk_support"));
        return got[0];
    }

    private JSONObject upload(String path, String target) throws Exception {
        // Remembers the last URL so the wait ends when this upload's reply is loaded.
        String before = lastUrl();
        // get_url is always the u1 file URL, which the reply's url echoes.
        bridge("up", "upload_image", new JSONObject().put("path", path)
                .put("upload_url", BASE + target).put("get_url", BASE + "/psp/file?id=u1").toString());
        waitFor(() -> !lastUrl().equals(before));
        return message().getJSONObject("data");
    }

    /** As the page does: post the request, then navigate. */
    private void bridge(String handler, String what, String param) {
        ((LilithPSPJavascriptCallbackHelper) shadowOf(page.mWebView).getJavascriptInterface(
                LilithPSPJavascriptCallbackHelper.getJavaScriptName())).postRequest(handler, param);
        // The request is posted first so its param is there when the URL arrives; nav must return
        // true, meaning the page claimed the jsbridge URL.
        assertTrue(nav("jsbridge://lilith_psp_" + what + "?handler=" + handler));
    }

    private static String uploadUrl(String callId, String path, String getUrl) throws Exception {
        // ret 0 and the matching call_id; data gives where to upload and the URL to report.
        return new JSONObject().put("call_id", callId).put("ret", 0).put("data", new JSONObject()
                .put("upload_url", BASE + path).put("get_url", getUrl)).toString();
    }

    private JSONObject message() throws Exception {
        // Replies take the form javascript:Bridge.postMessage(<json>);void(0); the JSON between is
        // the message.
        String js = lastUrl(), head = "javascript:Bridge.postMessage(", tail = ");void(0);";
        assertTrue(js, js.startsWith(head) && js.endsWith(tail));
        return new JSONObject(js.substring(head.length(), js.length() - tail.length()));
    }

    private LogUploadBridge logBridge() {
        // The log bridge is the interface registered as parkJSBridge.
        return (LogUploadBridge) shadowOf(page.mWebView).getJavascriptInterface("parkJSBridge");
    }

    private boolean nav(String url) {
        // Returns whether the page intercepted the URL.
        return shadowOf(page.mWebView).getWebViewClient().shouldOverrideUrlLoading(page.mWebView, url);
    }

    private String lastUrl() {
        // String.valueOf turns a missing URL into "null", so prefix checks fail instead of
        // throwing.
        return String.valueOf(shadowOf(page.mWebView).getLastLoadedUrl());
    }

    private Uri image(String name, int w, int h) throws Exception {
        File f = new File(app.getCacheDir(), name);
        // Always writes PNG whatever the name says, so name and format can differ.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return Uri.fromFile(f);
    }

    private Uri content(String key, String name, String text) throws Exception {
        // The provider row and the stream come from the same text, so for ASCII text the reported
        // size matches the bytes read.
        Picks.FILES.put(key, new String[]{name, text});
        Uri uri = Uri.parse("content://psp.test/" + key);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(text.getBytes()));
        return uri;
    }

    /** SdkTestSupport's wait, then what the page posted on the way. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        await(done);
        idle();
    }
}
