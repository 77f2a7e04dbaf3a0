package sh.lilith.lilithpsp.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import sh.lilith.lilithpsp.AppCleaner;
import sh.lilith.lilithpsp.BackgroundExecutor;
import sh.lilith.lilithpsp.DeviceIdStore;
import sh.lilith.lilithpsp.DigestHelper;
import sh.lilith.lilithpsp.ImageSize;
import sh.lilith.lilithpsp.ImageUploader;
import sh.lilith.lilithpsp.JsHandlerRegistry;
import sh.lilith.lilithpsp.JsResponder;
import sh.lilith.lilithpsp.PspManager;
import sh.lilith.lilithpsp.R;
import sh.lilith.lilithpsp.SdkBootstrap;
import sh.lilith.lilithpsp.SdkConfig;
import sh.lilith.lilithpsp.StatisticsTracker;
import sh.lilith.lilithpsp.common.LilithPSPJavascriptCallbackHelper;
import sh.lilith.lilithpsp.utils.AntiShake;
import sh.lilith.lilithpsp.utils.FilePathUtil;
import sh.lilith.lilithpsp.utils.NotchUtils;
import sh.lilith.lilithpsp.utils.SdcardUtils;
import sh.lilith.lilithpsp.utils.Utils;
import sh.lilith.lilithpsp.webview.LilithPSPWebViewClient;

public class LilithPSPMainActivity extends Activity implements LilithPSPWebViewClient.Callback,
        EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    public static final String USER_AGENT         = " parkJSBridge/2.0.1"; // 与 JsBridge 版本相关
    /**
     * Request code for the page's own file input; it is also stored in selectTag so the chooser
     * can be reopened with the same code after a permission grant.
     */
    public static final int    FILE_CHOOSER_RESULT_CODE          = 20000;
    public static final int    FILE_CHOOSER_JS_RESULT_CODE       = 20001;
    /**
     * Used both as the EasyPermissions request code and as the result code for the app-settings
     * screen opened from the permission snackbar; on return onActivityResult reopens the chooser.
     */
    public static final int    REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_UPLOAD = 2003;
    /**
     * Built by Utils.createParams in loadWebPage; also shown in the debug panel.
     */
    public        String loadingStringUrl;
    /**
     * Ends up as a WebView created on the application context in initView, not the one found in
     * the layout; set to null in onDestroy, so posted work checks it first.
     */
    public WebView mWebView;
    public Context context;
    public View mHeader;
    public ImageView mExitImg;
    public FrameLayout lilithpspContent;
    public FrameLayout flVideoView;
    public ProgressBar mLoadingProgress;

    /**
     * Set on the first loadWebPage call so the page is requested at most once per activity.
     */
    public boolean mIsStartLoadWebPage       = false;
    /**
     * Single-Uri callback stored by the openUploadChooser* methods; onActivityResult answers it
     * and then clears it.
     */
    public ValueCallback<Uri>   uploadMessage        = null;
    /**
     * Uri-array callback from onShowFileChooser; it is answered on the background thread in
     * onActivityResultAboveL, or with an empty array when permission is denied.
     */
    public ValueCallback<Uri[]> uploadMessageAboveL  = null;
    /**
     * Holds the request code of the chooser that is waiting, so each path that resumes after a
     * permission grant reopens the same kind of chooser.
     */
    public int selectTag = 0;

    /**
     * Maps the decoded URI string to the picked Uri. The key is sent to the page as "uri" and
     * looked up again as "path" in uploadImageWithJs. It is cleared before each new JS pick.
     */
    public Map<String, Uri>     mResultUriList           = new HashMap<>();

    /**
     * True while the page's own file input has a chooser open; select_image commands are ignored
     * until onActivityResult resets it.
     */
    public boolean isUserInputFileState = false;

    // 检查是否支持视频的压缩功能
    public boolean enableVideoCompressor = false;
    // 判断开始压缩的 size
    public int     sizeVideoCompressor   = 50;
    /**
     * Last intent returned for a JS pick; uploadImageWithJs takes the video source Uri from it.
     */
    public Intent  uploadData            = null;

    public List<Uri> pathTempList = new ArrayList<>();

    /**
     * Set by onReceivedError; once true, back presses skip the page's router and close the
     * activity directly.
     */
    public  boolean isWebViewConnectFail = false;
    /**
     * Handler name from the select_image URL, echoed back as "handler" in the pick result.
     */
    public String mSelectImageHandler;
    /**
     * Lets the background thread in onActivityResultAboveL block until the compression listener
     * reports success or failure.
     */
    public CountDownLatch countDownLatch;

    /**
     * Notch height from NotchUtils; used as the root's top padding and as the tip popup's y
     * offset.
     */
    public int mHeight = 0;
    public LinearLayout ll_root;
    public PopupWindow popupWindow;
    public LinearLayout llPSPDebugInfo;
    public ImageView    ivPSPDebug;
    public TextView     tvPSPUrl;

    /**
     * call_id to task_id map, written by LogUploadBridge.triggerLogTask and read by setUploadUrl
     * when the upload address comes back.
     */
    public Map<String, String> logMap = new HashMap<>();

    @Override
    public void attachBaseContext(Context newBase) {
        // The wrapped context becomes this activity's base, so everything resolved through
        // getBaseContext goes through the wrapper.
        newBase = DeviceIdStore.wrap(newBase);
        super.attachBaseContext(newBase);
    }

    /**
     * Called from page script injected by onBackPressed, with the result of the page router's
     * goBack, or false when the page has no router.
     */
    @JavascriptInterface
    public void getGoBackResult(boolean canHandleGoBack) {
        if (!canHandleGoBack) {
            // JavascriptInterface methods run off the UI thread, so the back action is posted to
            // the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        // Calls the superclass directly, because this class's onBackPressed would
                        // ask the page again.
                        LilithPSPMainActivity.super.onBackPressed();
                    } catch (NullPointerException ex) {
                        finish();
                    }
                }
            });
        }
    }

    // 回掉图库的返回值
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                // Reset first, so a select_image command is accepted again even when no callback
                // is waiting.
                isUserInputFileState = false;
                if (uploadMessage == null && uploadMessageAboveL == null) return;

                Uri result = null;
                // A cancelled or failed pick leaves result null.
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                if (uploadMessageAboveL != null) {
                    // Only the intent and result code are handed over; the Uri-array callback is
                    // answered later on a background thread, so the method returns here.
                    onActivityResultAboveL(requestCode, resultCode, intent);
                    return;
                } else if (uploadMessage != null) {
                    // The legacy callback gets Uri.EMPTY instead of null when nothing was picked.
                    uploadMessage.onReceiveValue(result == null ? Uri.EMPTY : result);
                    uploadMessage = null;
                }
            } else if (requestCode == FILE_CHOOSER_JS_RESULT_CODE) {

                // Kept so uploadImageWithJs can later read the video source from this intent.
                this.uploadData = intent;

                Log.d("test", "=== 使用OSSupload FILE_CHOOSER_JS_RESULT_CODE ===");
                if (mResultUriList.size() != 0) {
                    mResultUriList.clear();
                }

                final JSONObject result = new JSONObject();
                Uri uri;

                try {
                    result.put("handler", mSelectImageHandler);
                    JSONObject data = new JSONObject();
                    // The intent is null when the user backs out, so only "selected": false is
                    // sent; resultCode is not checked on this path.
                    if (intent == null) {
                        // 未选中文件，返回结果 data.selected = false
                        data.put("selected", false);
                    } else {
                        // A pick with several items arrives as ClipData; a single pick only fills
                        // getData.
                        ClipData clipData = intent.getClipData();
                        if (clipData != null) {
                            for (int i = 0; i < clipData.getItemCount(); ++i) {
                                uri = clipData.getItemAt(i).getUri();

                                // The key is the decoded string form, for example a URI ending in
                                // "image%3A42" gets a key ending in "image:42".
                                mResultUriList.put(Uri.decode(uri.toString()), uri);
                            }
                        } else {
                            uri = intent.getData();
                            if ( uri != null) {
                                mResultUriList.put(Uri.decode(uri.toString()), uri);
                            }
                        }

                        JSONArray files = new JSONArray();

                        // HashMap key order, not pick order, decides the order of the "files"
                        // array.
                        Set<String> set = mResultUriList.keySet();
                        for (String resultId : set) {
                            uri = mResultUriList.get(resultId);

                            // 获取选中文件的相关信息
                            JSONObject fd = new JSONObject();
                            String fileName = Utils.getFileName(context, uri);
                            // Fills fd with size or video info, ext_name and uri, then appends it
                            // to files.
                            getResultDataInfo(fileName, files, fd, uri, resultId);
                        }
                        data.put("files", files);
                        data.put("selected", true);
                    }
                    // Final shape: {"handler": name, "data": {"selected": true, "files": [...]}},
                    // or "selected": false with no files.
                    result.put("data", data);

                    if (mWebView != null) {
                        mWebView.post(new Runnable() {
                            public void run() {
                                // The JSON text is embedded directly as a JavaScript object
                                // literal argument to Bridge.postMessage.
                                final String sendMsgStr = "javascript:Bridge.postMessage(" + result.toString() + ");void(0);";
                                mWebView.loadUrl(sendMsgStr);
                            }
                        });
                    }
                } catch (Exception  ex) {
                    ex.printStackTrace();
                }
            } else if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_UPLOAD) {

                // Return from the app-settings screen; the chooser checks the permission again and
                // asks once more if it is still missing.
                openImageChooserWithJs(selectTag);
            }

        } catch(Exception e) {
            Log.d("test", "===" + e.toString());
        }
    }

    /**
     * Runs on BackgroundExecutor because reading the video size and waiting for compression block.
     * Exactly one Uri is produced per pick: the original when compression is off, the file is not
     * a video, or the size is at or under sizeVideoCompressor. Otherwise it is the compressed temp
     * file, or the original again if compression fails.
     */
    private void onActivityResultAboveL(int requestCode, final int resultCode, final Intent data) {

        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) return;

        Log.d("test", "=== 使用 inputfile  ===");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                Log.d("test", "=== onActivityResultAboveL === " + data);
                List<Uri> pathList = new ArrayList<>();
                // Stays null when the pick is cancelled, so the callback gets an empty array
                // instead of being left unanswered.
                Uri[] results = null;

                if (resultCode == RESULT_OK) {
                    try {
                        if (data != null) {
                            String dataString = data.getDataString();
                            // Sized for one entry because each branch below adds exactly one Uri
                            // to pathList.
                            results = new Uri[1];

                            String fileName = Utils.getFileName(context, data.getData());
                            Log.d("test", "=== file name === " + fileName);
                            boolean isContainVideo = Utils.checkFileName(fileName);
                            // When compression is off or Utils.checkFileName returns false for the
                            // name, the picked Uri is passed on unchanged.
                            if (!enableVideoCompressor || !isContainVideo) {
                                pathList.add(data.getData());
                            } else {
                                int size = Utils.readVideoSize(context, data.getData());
                                // With the default threshold 50, a readVideoSize of 30 keeps the
                                // original and 80 goes to compression.
                                if (size <= sizeVideoCompressor) {
                                    pathList.add(data.getData());
                                } else {

                                    String tmpPath = SdcardUtils.createTmpFilePathVideoFilesDir(context);
                                    String filePath = null;
                                    try {
                                        filePath = FilePathUtil.getFilePath(context, data.getData());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // A new latch for each pick; the await below blocks this
                                    // worker thread until onSuccess or onFail counts it down.
                                    countDownLatch = new CountDownLatch(1);
                                    try {
                                        VideoCompress.compressVideoLow(filePath, tmpPath, new VideoCompress.CompressListener() {
                                            @Override
                                            public void onStart() {
                                                // Shows the page's loading overlay while compression
                                                // runs; onSuccess and onFail hide it again.
                                                final String sendMsgStr = "javascript:window.showLoading('UPLOADING_FILE');void(0);";
                                                sendJsMsgTag(sendMsgStr);
                                                Log.d("test", "压缩开始了");
                                            }

                                            @Override
                                            public void onSuccess() {
                                                Log.d("test", "压缩success");

                                                if (!tmpPath.contains("file:") && !tmpPath.contains("content:")) {
                                                    pathList.add(Uri.parse("file:///" + tmpPath));
                                                } else {
                                                    pathList.add(Uri.parse(tmpPath));
                                                }

                                                // Counted down only after the Uri is in pathList, so
                                                // the waiting thread sees it when it resumes.
                                                countDownLatch.countDown();

                                                final String sendMsgStr = "javascript:window.hideLoading();void(0);";
                                                sendJsMsgTag(sendMsgStr);
                                            }

                                            @Override
                                            public void onFail() {
                                                Log.d("test", "压缩onFail");
                                                // When compression fails, the original picked file
                                                // is used instead.
                                                pathList.add(data.getData());
                                                countDownLatch.countDown();

                                                final String sendMsgStr = "javascript:window.hideLoading();void(0);";
                                                sendJsMsgTag(sendMsgStr);
                                            }

                                            @Override
                                            public void onProgress(float percent) {
                                                Log.d("test", " === 压缩 onProgress " + percent);
                                            }
                                        });


                                    } catch (Exception e) {
                                    }

                                    try {
                                        countDownLatch.await();
                                    } catch (InterruptedException e) {
                                    }
                                }
                            }

                            for (int i = 0; i < pathList.size(); i++) {
                                Log.e("test", "=== url ===" + pathList.get(i));
                                results[i] = pathList.get(i);
                            }
                        }

                        // After a successful pick, sets a feature-flag object on the page's
                        // window.
                        final String sendMsgStr = "javascript:window._lilith_sdk_support={image_compress:true, image_upload:false};void(0);";
                        sendJsMsgTag(sendMsgStr);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                Log.d("test", "=== 开始上传资源 ===" +results);
                // Must be answered exactly once; null is replaced by an empty array, and the field
                // is cleared so a later pick can store a new callback.
                uploadMessageAboveL.onReceiveValue(results == null ? new Uri[0] : results);
                uploadMessageAboveL = null;

                if (!pathList.isEmpty()) {
                    pathList.clear();
                }

            }
        });
    }

    // 打开图片/视频选择器，没有读取权限时先申请权限
    private void openImageChooserWithJs(int requestCode) {

        // 获取权限
        if (hasStoragePermission()) {
            // When the permission is missing, requestPermissions runs instead, and the grant path
            // reopens the chooser using selectTag.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // EXTRA_ALLOW_MULTIPLE exists only from API 18, so older devices skip it; here it
                // is set to single pick.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            }

            // The wildcard type is narrowed by EXTRA_MIME_TYPES to images and videos.
            intent.setType("*/*");
            String[] mimeTypes = {"image/*", "video/*"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

            startActivityForResult(intent, requestCode);
        } else {
            requestPermissions();
        }
    }

    private void setFullScreen() {
        // Used while an HTML5 video is shown in flVideoView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears the fullscreen bit from the current attributes, then also drops
        // FLAG_LAYOUT_NO_LIMITS.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void initView() {

        mHeader = findViewById(R.id.lilithpsp_header);
        mWebView = findViewById(R.id.lilithpsp_webview);
        mExitImg = findViewById(R.id.lilithpsp_exit);

        lilithpspContent = findViewById(R.id.lilithpsp_web_container);
        flVideoView = findViewById(R.id.fl_video_view);
        context = this;
        mLoadingProgress = findViewById(R.id.lilithpsp_progress);

        // This instance, not the layout's view, is the one configured in onCreate; the custom-view
        // callbacks move it out of lilithpspContent and back in.
        mWebView = new WebView(getApplicationContext());
        lilithpspContent.addView(mWebView);
        llPSPDebugInfo = findViewById(R.id.ll_psp_debug_info_view);
        ivPSPDebug = findViewById(R.id.iv_debug_info);
        tvPSPUrl = findViewById(R.id.tv_psp_url);

        mExitImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button first hides an open debug panel and only finishes the activity
                // when the panel is already hidden.
                if (llPSPDebugInfo.getVisibility() == View.VISIBLE) {
                    llPSPDebugInfo.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        });

        ivPSPDebug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPSPDebugInfo.setVisibility(View.VISIBLE);
                // Shows the loaded URL followed by the parameter debug text from
                // Utils.createParamsDebugInfo.
                String url = loadingStringUrl + "\n \n \n" + Utils.createParamsDebugInfo((Activity) context);
                tvPSPUrl.setText(url);
            }
        });

        // The debug icon is only shown when the SDK config has debug set.
        if (SdkConfig.getInstance().debug) {
            ivPSPDebug.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onCreate中调用，并且仅调用一次，获取相关参数之后
     */
    private void loadWebPage() {
        try {
            if (mWebView == null || mIsStartLoadWebPage) {
                return;
            }
            // Set before the URL is built, so an empty URL also blocks any later attempt.
            mIsStartLoadWebPage = true;
            loadingStringUrl = Utils.createParams(this);
            if (TextUtils.isEmpty(loadingStringUrl)) {
                return;
            }

            //加载
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread, so it runs after onCreate has installed the WebView
                    // clients and settings.
                    mWebView.loadUrl(loadingStringUrl);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // finish does not stop onCreate, so the rest of the setup still runs for an activity
            // restored from saved state before it closes.
            finish();
        }

        try {
            // From API 28, content is laid out into the short-edge display cutout; the notch
            // callback below then pads the root by the notch height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        } catch (Exception pe) {
            pe.printStackTrace();
        }

        setContentView(R.layout.activity_psp_main);
        NotchUtils.doHandleNotch(this, new NotchUtils.OnNotchResultListener() {
            @Override
            public void setNotchResult(int height) {
                // Stored for showTips, which places its popup below the notch.
                mHeight = height;
                ll_root = findViewById(R.id.psp_root);
                ll_root.setPadding(0, height, 0, 0);
            }
        });

        // The user status timer is paused while this activity is shown and restarted in onStop.
        PspManager.getInstance().stopUserStatusTimer();
        PspManager.getInstance().setContext(this);
        SdkBootstrap.init(this);
        initView();

        // 初始化动作
        loadWebPage();

        // 状态栏沉浸式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (mWebView != null) {
            final LilithPSPWebViewClient webViewClient = new LilithPSPWebViewClient();
            // This activity receives the client's shouldOverrideUrlLoading, onPageFinished and
            // onReceivedError callbacks.
            webViewClient.setCallback(this);
            mWebView.setWebViewClient(webViewClient);

            WebChromeClient chromeClient = new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // The bar reappears when a new load reports under 100. At 100 it is hidden and
                    // a statistics event is tracked, once for each progress callback at 100.
                    if (progress < 100&& mLoadingProgress.getVisibility() == View.GONE) {
                        mLoadingProgress.setVisibility(View.VISIBLE);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The animated setProgress overload exists only from API 24.
                        mLoadingProgress.setProgress(progress, true);
                    } else {
                        mLoadingProgress.setProgress(progress);
                    }

                    if (progress >= 100) {
                        StatisticsTracker.getInstance().trackEvent("PSP FQA Loading is Finished");
                        mLoadingProgress.setVisibility(View.GONE);
                    }
                }

                // The fullscreen video view currently shown, or null; it lets onHideCustomView
                // ignore calls when nothing is shown.
                View customView = null;

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    super.onShowCustomView(view, callback);

                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                    // The WebView was just removed from its parent, and onHideCustomView adds it
                    // back to lilithpspContent.
                    flVideoView.addView(view);
                    flVideoView.setVisibility(View.VISIBLE);
                    customView = view;

                    setFullScreen();
                }

                @Override
                public void onHideCustomView() {
                    super.onHideCustomView();
                    // Restores the WebView only when a custom view was shown, so it is never added
                    // twice.
                    if (customView != null) {
                        flVideoView.removeAllViews();
                        lilithpspContent.addView(mWebView);
                        flVideoView.setVisibility(View.GONE);
                        customView = null;
                        quitFullScreen();
                    }
                }

                @Override
                public boolean onShowFileChooser(WebView webView,
                                                 ValueCallback<Uri[]> filePathCallback,
                                                 FileChooserParams fileChooserParams) {

                    // Returning true tells the WebView that filePathCallback will be answered,
                    // which onActivityResultAboveL or onPermissionsDenied does.
                    Log.d("LilithPSPMainActivity", "=== onShowFileChooser ===");
                    isUserInputFileState = true;
                    uploadMessageAboveL = filePathCallback;
                    selectTag = FILE_CHOOSER_RESULT_CODE;
                    openImageChooserWithJs(selectTag);
                    return true;
                }

                // These methods store a single-Uri callback for the legacy branch of
                // onActivityResult and open the same image/video chooser.
                public void openUploadChooserWithType(ValueCallback uploadMsg, String acceptType) {
                    isUserInputFileState = true;
                    uploadMessage = uploadMsg;
                    selectTag = FILE_CHOOSER_RESULT_CODE;
                    openImageChooserWithJs(selectTag);
                }

                public void openUploadChooserWithTypes(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    isUserInputFileState = true;
                    uploadMessage = uploadMsg;
                    selectTag = FILE_CHOOSER_RESULT_CODE;
                    openImageChooserWithJs(selectTag);
                }

                public void openUploadChooser(ValueCallback<Uri> uploadMsg) {
                    isUserInputFileState = true;
                    uploadMessage = uploadMsg;
                    selectTag = FILE_CHOOSER_RESULT_CODE;
                    openImageChooserWithJs(selectTag);
                }
            };
            mWebView.setWebChromeClient(chromeClient);

            WebSettings settings = mWebView.getSettings();

            // The suffix keeps the default agent and appends the bridge marker, which begins with
            // a space as a separator.
            String userAgent = settings.getUserAgentString() + USER_AGENT;
            settings.setUserAgentString(userAgent);
            settings.setJavaScriptEnabled(true);

            settings.setLoadsImagesAutomatically(true);
            settings.setLightTouchEnabled(false);

            settings.setDatabaseEnabled(true);

            settings.setDomStorageEnabled(true);

            // Fixes text zoom at 100 percent so the system font size does not scale the page.
            settings.setTextZoom(100);

            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Exposes this activity as LilithPSPCallbackHelper so injected script can call
            // getGoBackResult; LogUploadBridge is exposed as parkJSBridge.
            mWebView.addJavascriptInterface(LilithPSPMainActivity.this, "LilithPSPCallbackHelper");
            mWebView.addJavascriptInterface(LilithPSPJavascriptCallbackHelper.getInstance(), LilithPSPJavascriptCallbackHelper.getJavaScriptName());
            mWebView.addJavascriptInterface(getJSBridge(), "parkJSBridge");

            // Remote debugging of page content is enabled only in debug config and from API 19.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && SdkConfig.getInstance().debug) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    private Object getJSBridge() {
        // A new bridge bound to this activity; onCreate calls it once when registering
        // parkJSBridge.
        return new LogUploadBridge(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PspManager.getInstance().untrackActivity(this);
        if (mWebView != null) {
            // The WebView is destroyed and nulled, so posted runnables and the log callbacks that
            // check for null do nothing afterwards.
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        AppCleaner.getInstance().clean();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open debug panel and consumes the event, so onBackPressed is not
        // reached.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if (llPSPDebugInfo.getVisibility() == View.VISIBLE) {
                llPSPDebugInfo.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (isWebViewConnectFail) {
            // 当处于网络链接失败情况下，直接执行返回
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        LilithPSPMainActivity.super.onBackPressed();
                    } catch (NullPointerException ex) {
                        finish();
                    }
                }
            });
            return;
        }
        try {
            if (mWebView != null) {
                mWebView.post(new Runnable() {
                    public void run() {
                        // If window.lilith_native_router.goBack exists, its result is passed to
                        // getGoBackResult; otherwise false is passed, which closes the activity. A
                        // true result leaves navigation to the page.
                        String sendMsgStr = "javascript:LilithPSPCallbackHelper.getGoBackResult("
                                + "(window.lilith_native_router && window.lilith_native_router.goBack) ? window.lilith_native_router.goBack() : false"
                                + ");void(0);";
                        mWebView.loadUrl(sendMsgStr);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so the timer only runs while this activity is not visible.
        PspManager.getInstance().stopUserStatusTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        PspManager.getInstance().startUserStatusTimer();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every jsbridge URL is consumed (returns true) whether or not it matches a command; any
        // other URL returns false so the WebView loads it.
        if (url != null && url.startsWith("jsbridge")) {
            final Uri uri = Uri.parse(url);

            String handlerStr;
            if (url.startsWith("jsbridge://lilith_psp_select_image")) {
                if (!isUserInputFileState) {
                    if (!AntiShake.getInstance().check("jsbridge://lilith_psp_select_image")) {
                        handlerStr = uri.getQueryParameter("handler");
                        if (handlerStr != null) {
                            mSelectImageHandler = handlerStr;
                            mResultUriList.clear();
                            selectTag = FILE_CHOOSER_JS_RESULT_CODE;
                            openImageChooserWithJs(selectTag);
                        }
                    }
                }
            } else if (url.startsWith("jsbridge://lilith_psp_upload_image")) {
                Log.d("LilithPSPMainActivity", "=== 使用OSSupload ===");
                handlerStr = uri.getQueryParameter("handler");
                if (handlerStr != null) {
                    // The registered handler supplies the request parameter, which is a JSON
                    // string whose "path" names a key in mResultUriList.
                    JsHandlerRegistry.getInstance().getHandler(handlerStr).handle(mWebView, new JsResponder.JsRequestListener() {
                        @Override
                        public void onRequest(String param, JsResponder responder) {
                            uploadImageWithJs(mWebView, param, responder);
                        }
                    });
                }
            } else if (url.startsWith("jsbridge://lilith_psp_compres_settings")) {
                handlerStr = uri.getQueryParameter("handler");
                if (handlerStr != null) {
                    JsHandlerRegistry.getInstance().getHandler(handlerStr).handle(mWebView, new JsResponder.JsRequestListener() {
                        @Override
                        public void onRequest(String param, JsResponder responder) {
                            try {
                                // For {"enable":true,"minSize":80}, compression is turned on with
                                // threshold 80; a missing key gives false or 0 through optBoolean
                                // and optInt.
                                JSONObject paramObj = new JSONObject(param);
                                enableVideoCompressor = paramObj.optBoolean("enable");
                                sizeVideoCompressor = paramObj.optInt("minSize");
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
            // jsbridge://lilith_psp_select_image 这个是必须返回true，不管是不是相同的协议
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            // The bundled fallback page gets show() with the configured locale, quoted as a
            // JavaScript string; every other page gets the native-webview flag instead.
            if ("file:///android_asset/park/index.html".equals(url)) {
                String locale = SdkConfig.getInstance().locale;
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:show('" + locale +"')");
                }
                return;
            }

            final String sendMsgStr = "javascript:window.lilith_native_webview=true;void(0);";
            if (mWebView != null) {
                mWebView.post(new Runnable() {
                    public void run() {
                        mWebView.loadUrl(sendMsgStr);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description) {
        Log.e("LilithPSPMainActivity", "onReceivedError: " + errorCode);
        // Set for any error code, but only a host-lookup failure below switches to the bundled
        // page.
        isWebViewConnectFail = true;
        try {
            // 网页加载失败，返回-2，加载本地模板
            if (mWebView != null && errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                mWebView.loadUrl("file:///android_asset/park/index.html");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches to onPermissionsGranted or onPermissionsDenied; the tip popup
        // is removed in either case.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        dismissPopupWindow();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_UPLOAD) {
            // Resumes the pick that was waiting for the permission, with the same request code.
            openImageChooserWithJs(selectTag);
        }
        dismissPopupWindow();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanently denied permission cannot be requested again, so the snackbar offers the
        // app settings screen; otherwise a toast is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showPermissionDialog(REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_UPLOAD);
        } else {
            Toast.makeText(context, R.string.lilithchat_sdk_dis_agree, Toast.LENGTH_LONG).show();
        }

        dismissPopupWindow();

        // Answers the waiting page file input with an empty array so the page can open it again.
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(new Uri[]{});
            uploadMessageAboveL = null;
        }
    }

    private void showPermissionDialog(final int requestCode) {
        Snackbar snackbar = Utils.makeSnackbar(this, getString(R.string.lilithchat_sdk_extension_menu_album_permission_explain));
        snackbar.setAction(R.string.lilithchat_sdk_settings, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入app的设置界面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                // Started with the given request code, so onActivityResult reopens the chooser
                // when the user comes back from settings.
                startActivityForResult(intent, requestCode);
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.lilithchat_sdk_snackbar_action_color_orange));

        View subView = snackbar.getView();
        subView.setBackgroundColor(getResources().getColor(R.color.lilithchat_sdk_color_65));
        snackbar.show();
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        // Accepting the rationale reopens the chooser, which calls the permission check again.
        if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_UPLOAD) {
            openImageChooserWithJs(selectTag);
        }
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        dismissPopupWindow();
    }

    private void requestPermissions() {
        if (hasStoragePermission()) {
            // 已经具备该权限
            return;
        }

        // The tip popup stays up while the system dialog is shown and is dismissed by the
        // permission callbacks.
        showTips(this);
        // 没有获取到读取权限
        String[] perms = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE};

        // request permission
        EasyPermissions.requestPermissions(
                new PermissionRequest.Builder((Activity)context, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_UPLOAD, perms)
                        .setRationale(R.string.lilithchat_sdk_extension_menu_album_permission_explain)
                        .setPositiveButtonText(R.string.lilithchat_sdk_ok)
                        .setNegativeButtonText(R.string.lilithchat_sdk_cancel)
                        .setTheme(R.style.CustomAlertDialogTheme)
                        .build());
    }

    private void showTips(Activity activity) {

        // At most one tip popup at a time; a second request while it is showing only triggers the
        // permission prompt.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        popupWindow = new PopupWindow(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_tips, null);
        TextView tvContent = view.findViewById(R.id.tv_tips_content);
        tvContent.setText( getString(R.string.lilith_psp_permission_tips_content));

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(4.0F);
        }
        //设置背景
        Drawable background = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.lilith_forum_tips_border, null);
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setOutsideTouchable(false);

        // Placed at the top of the content view, mHeight pixels down so it sits below the notch.
        popupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.TOP, 0, mHeight);
    }

    private void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Nulled so showTips builds a new popup next time.
            popupWindow = null;
        }
    }

    private void getResultDataInfo(String fileName, JSONArray files, JSONObject fd, Uri uri, String resultId) {

        // Case-sensitive substring match anywhere in the name: "holiday.mp4" gets video info from
        // Utils.getVideoInfo, while "photo.jpg" gets width, height and size from
        // Utils.getImageSize.
        if (fileName.contains("mp4") || fileName.contains("mov") || fileName.contains("mkv") ||
                fileName.contains("rmvb") || fileName.contains("flv") || fileName.contains("avi") ||
                fileName.contains("mpg")) {
            // 选择后相关视频的信息
            Utils.getVideoInfo(context, fd, uri);
        } else {
            try {
                // 选择后相关照片信息
                {
                    // The pair's first value is the byte size and its second value holds the
                    // dimensions.
                    Pair<Long, ImageSize> tmp = Utils.getImageSize(uri);
                    fd.put("width",  tmp.second.width);
                    fd.put("height", tmp.second.height);
                    fd.put("size", tmp.first);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // 文件扩展名 ext_name
        int last = fileName.lastIndexOf(".");
        if (-1 != last) {
            // Keeps the dot and the alphanumeric run after the last dot: "a.png (1)" gives ".png".
            // A name without a dot gets no ext_name.
            final String ext_name = fileName.substring(last).replaceAll("(\\.[0-9a-zA-Z]+).*$", "$1");
            try {
                fd.put("ext_name", ext_name);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        try {
            // The decoded map key, which the page sends back as "path" when it asks for an upload.
            fd.put("uri", resultId);
            files.put(fd);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private boolean hasStoragePermission() {
        // From API 33 READ_EXTERNAL_STORAGE is not checked at all and access counts as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void uploadImageWithJs(final WebView webView, final String param, final JsResponder responder) {

        try {

            final JSONObject paramObj = new JSONObject(param);
            String path = paramObj.optString("path");
            // An empty path returns without answering the responder.
            if (TextUtils.isEmpty(path)) {
                return;
            }

            final Uri uri = mResultUriList.get(path);
            // The picked file's name, as in getResultDataInfo: a content:// URI has no extension.
            final String name = Utils.getFileName(context, uri);
            if ( name.contains("mp4") || name.contains("mov") || name.contains("mkv") ||
                    name.contains("rmvb") || name.contains("flv") || name.contains("avi") ||
                    name.contains("mpg")) {

                // For a video name, the source is taken from uploadData, compressed to a temp
                // file, and the temp file is uploaded (first argument false). Any other file
                // uploads the mapped Uri directly (first argument true).
                final String tmpVideoPath = SdcardUtils.createTmpFilePathVideo(context);

                Uri videoUri;
                // The first ClipData item, or the intent's data, of the last JS pick.
                ClipData clipData = uploadData.getClipData();
                if (clipData != null) {
                    videoUri = clipData.getItemAt(0).getUri();
                } else {
                    videoUri = uploadData.getData();
                }

                String filePath = FilePathUtil.getFilePath(this, videoUri);
                VideoCompress.compressVideoLow(filePath, tmpVideoPath, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                        Log.d("test", "压缩开始了");
                    }

                    @Override
                    public void onSuccess() {

                        // Uploads the compressed file by path; no Uri is passed for this case.
                        ImageUploader.getInstance().upload(false, webView, getApplicationContext(), param, null, tmpVideoPath, responder);

                    }

                    @Override
                    public void onFail() {
                        Log.d("test", "压缩onFail");
                        try {
                            // Reports {"handler": name, "data": {"success": 1}} to the page, the
                            // same shape the exception path below sends.
                            JSONObject data = new JSONObject().put("success", 1);
                            responder.respond(webView, new JSONObject().put("handler", responder.handlerName).put("data", data));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onProgress(float percent) {
                        Log.d("test", " === 压缩 onProgress " + percent);
                    }
                });
            } else {
                ImageUploader.getInstance().upload(true, webView, getApplicationContext(), param, uri, null, responder);

            }

        } catch (Exception ex) {
            ex.printStackTrace();

            // Any failure while parsing or starting the upload is answered with the same
            // "success": 1 message, so the page's handler still gets a reply.
            final JSONObject message = new JSONObject();
            final JSONObject data = new JSONObject();
            try {
                message.put("handler", responder.handlerName);
                data.put("success", 1);
                message.put("data", data);
                responder.respond(mWebView, message);
            } catch (JSONException ex2) {
                ex2.printStackTrace();
            }
        }

    }

    private void sendJsMsgTag(final String sendMsgStr) {
        try {
            if ( mWebView != null) {
                // Callers include the worker thread and compression callbacks, so loadUrl is
                // posted to the WebView's UI thread; nothing happens after onDestroy.
                mWebView.post(new Runnable() {
                    public void run() {
                        mWebView.loadUrl(sendMsgStr);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final String wrapOfflineLogParams() {
        JSONObject params = new JSONObject();
        try {
            // The zip is expected at park/park_log.zip under the app's external files dir; if it
            // is missing, "" is returned and ZipLogCallback skips the upload request.
            File zipFile = new File(context.getExternalFilesDir("").getAbsolutePath() + "/park/park_log.zip");
            if (!zipFile.exists()) {
                return "";
            }

            // Gives {"content_type":"application/zip","content_md5":<md5 of the
            // zip>,"ext":"zip","upload_expire":1800,"file_name":"park_log"}; if a step throws, the
            // fields filled so far are still returned.
            params.put("content_type", "application/zip");
            params.put("content_md5", DigestHelper.md5(zipFile));
            params.put("ext", "zip");
            params.put("upload_expire", 1800);
            params.put("file_name", "park_log");
        } catch(Exception e) {
            Log.e("LilithPSPMainActivity", "wrapOfflineLogParams: ");
        }

        Log.d("LilithPSPMainActivity", "wrapOfflineLogParams: json = " + params);
        return params.toString();
    }

}
