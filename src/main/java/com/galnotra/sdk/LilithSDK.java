/*
 * Serves as the public entry point a game uses to drive the SDK. It is a lazily created singleton
 * that mostly forwards calls to process-wide singletons such as SDKConfig, SDKRuntime,
 * UserManager, ReporterCenter and CustomServiceFactory. Setup takes two steps. init(Application)
 * runs in the main process, loading config, bootstrapping modules, installing a crash handler and
 * registering two broadcast receivers; initSDKConfig later applies the game's LLHConfiguration and
 * stores the wrapped init callback. The game feeds its Activity lifecycle through the report*
 * hooks, and unInit or quitMainProcess tear down the receivers, with quitMainProcess also closing
 * SDK screens and ending the process.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.ActivityRecord;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.douyin.DouYinManager;
import com.galnotra.sdk.base.jni.JniBridge;
import com.galnotra.sdk.base.manager.BaseManager;
import com.galnotra.sdk.base.manager.HeimdallrCaptchaManager;
import com.galnotra.sdk.base.manager.ManagerCenter;
import com.galnotra.sdk.base.manager.TencentCaptchaManager;
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.model.ExportApplicationInfo;
import com.galnotra.sdk.base.model.LLHConfiguration;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.base.model.VipInfo;
import com.galnotra.sdk.base.observer.BaseObservable;
import com.galnotra.sdk.base.observer.BaseObserver;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.base.psp.CustomServiceFactory;
import com.galnotra.sdk.base.receiver.OutSideBroadCaseReceiver;
import com.galnotra.sdk.base.receiver.SDKBroadCastReceiver;
import com.galnotra.sdk.base.report.ReportStrategy;
import com.galnotra.sdk.base.report.ReporterCenter;
import com.galnotra.sdk.base.scanlogin.ScanLoginManager;
import com.galnotra.sdk.base.spi.ModuleBootstrap;
import com.galnotra.sdk.base.strategy.InitManager;
import com.galnotra.sdk.base.strategy.cloudgame.CloudGameFactory;
import com.galnotra.sdk.base.web.BrowserStarter;
import com.galnotra.sdk.base.web.WebViewParams;
import com.galnotra.sdk.common.callback.ParkInitCallback;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.ObserverConstants;
import com.galnotra.sdk.common.constant.PublisherType;
import com.galnotra.sdk.common.constant.ReporterConstants;
import com.galnotra.sdk.common.offline.log.XLogFactory;
import com.galnotra.sdk.common.util.AppBaseUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.QRCodeHelper;
import com.galnotra.sdk.compliance.abuse.AbuseManagerCenter;
import com.galnotra.sdk.gamekit.gamedata.GameUserInfoManager;
import com.galnotra.sdk.gamekit.lab.LABManager;
import com.galnotra.sdk.gamekit.mobilescore.MobileScoreManager;
import com.galnotra.sdk.payment.PaymentConfig;
import com.galnotra.sdk.provider.LilithShareProvider;
import com.galnotra.sdk.report.purchase.PurchaseReportManager;
import com.galnotra.sdk.webkit.loader.BridgeBootstrap;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

public class LilithSDK extends AbstractLilithSDK {

    private static final String TAG = "LilithSDK";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile LilithSDK sInstance;

    /**
     * The handler that was installed before onSDKCreate replaced it; crashes are forwarded to it
     * after logging, so the app's or platform's own crash handling still runs.
     */
    private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;

    /**
     * When true, startVerifyService skips the captcha and reports a callback to observers at once;
     * it starts false and changes only through setCaptchaState.
     */
    private boolean captchaState = false;

    private SDKBroadCastReceiver mReceiver;
    private OutSideBroadCaseReceiver mOutSideReceiver;
    /**
     * The public observable shared with SDKBroadCastReceiver, which is built with it in
     * onSDKCreate, so broadcast events and notifySDKObservers both reach observers added through
     * addSDKObserver.
     */
    protected final BaseObservable<BaseObserver> mObservable = Observables.getPublic();
    private final ReporterCenter mReportCenter = ReporterCenter.getInstance();

    /**
     * Installed as the process default handler in onSDKCreate; it only logs and delegates, so if
     * no previous handler existed the exception is logged and nothing else happens here.
     */
    private final Thread.UncaughtExceptionHandler mExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {

            LLog.re(TAG, "", ex);
            if (mDefaultUncaughtExceptionHandler != null) {
                mDefaultUncaughtExceptionHandler.uncaughtException(thread, ex);
            }
        }
    };

    /**
     * Holds the callback after InitializeFunnel has wrapped it; both setParkInitCallback and
     * initSDKConfig overwrite it, so the later call wins.
     */
    private ParkInitCallback parkInitCallback;

    /**
     * {@link #initSDKConfig(Activity, LLHConfiguration, ParkInitCallback)}
     */
    public void setParkInitCallback(ParkInitCallback callback) {
        LLog.d(TAG, "setParkInitCallback: ");
        // Stores the wrapped form rather than the raw callback, so getParkInitCallback returns the
        // wrapper, not the object that was passed in.
        parkInitCallback = InitializeFunnel.wrapCallback(callback);
    }
    /**
     * {@link #initSDKConfig(Activity, LLHConfiguration, ParkInitCallback)}
     */
    public ParkInitCallback getParkInitCallback() {
        LLog.d(TAG, "getParkInitCallback: ");
        return parkInitCallback;
    }

    protected LilithSDK() {
    }

    public static LilithSDK getInstance() {
        return getInstance(LilithSDK.class);
    }

    /**
     * Builds the singleton on first use by loading the LilithUILess class reflectively and calling
     * its declared no-arg constructor, made accessible first, so the returned object is that
     * subclass. If loading or construction throws, the error is logged and sInstance stays null,
     * so this returns null and the next call tries again.
     */
    public static <T extends LilithSDK> LilithSDK getInstance(final Class<T> classOfT) {
        if (sInstance == null) {
            synchronized (LilithSDK.class) {
                if (sInstance == null) {
                    try {
                        Class<?> cls = Class.forName("com.galnotra.sdk.special.uiless.LilithUILess");
                        Constructor<?> cons = cls.getDeclaredConstructor();
                        cons.setAccessible(true);
                        sInstance = (LilithSDK) cons.newInstance();
                    } catch (Exception e) {
                        Log.e(TAG, "create instance failed, isForeign=true", e);
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * Init
     *
     * @param ctx The context
     */
    public final void init(Application ctx) {
        // Defaults to the version with UI, which also sets up the abuse manager in the
        // two-argument init.
        init(ctx, false);
    }

    /**
     * Init
     *
     * @param application   application
     * @param isWithoutUI 有无UI版本
     */
    public final void init(Application application, boolean isWithoutUI) {
        // Order matters below: offline logging starts first so later steps can log, SDKConfig is
        // filled before the lifecycle and bootstrap steps that read it, and onSDKCreate runs after
        // SDKRuntime.onCreate.
        if(application == null) {
            LLog.d(TAG, "application is null");
            return;
        }
        XLogFactory.INSTANCE.getInstance().init(application);
        LLog.d(TAG, "init: isWithoutUI = "+isWithoutUI);
        /* 仅在主进程初始化 */
        try {
            // Compares the process name with the package name because the main process is named
            // after the package; in any other process, such as one named with a ":" suffix, init
            // stops here. If this check throws, init carries on as if in the main process.
            String processName = application.getApplicationInfo().processName;
            String mainProcessName = application.getPackageName();
            if (!processName.equals(mainProcessName)) {
                LLog.d(TAG, "init return, because park sdk init only in main process");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SDKConfig.INSTANCE.init(application, isWithoutUI);
        onCreate(application);

        ModuleBootstrap.INSTANCE.bootstrap(application);
        BridgeBootstrap.INSTANCE.bootstrap(application);
        SDKRuntime.getInstance().onCreate(application);

        onSDKCreate(application);

        /* init abuseManager */
        if (!isWithoutUI) {
            // Only the UI version gets an abuse manager; with isWithoutUI true,
            // getMainManagerCenter returns whatever SDKRuntime holds without this setup.
            SDKRuntime.getInstance().initAbuseManager();
        }

        // 云游戏初始化
        CloudGameFactory.getInstance().initCloudGame();

        // Gives mainland builds a simplified Chinese default; a locale passed later through
        // initSDKConfig replaces it.
        if (!SDKConfig.INSTANCE.isForeign()) setLocale(Locale.SIMPLIFIED_CHINESE);  // 端内默认中文简体
    }

    /**
     * Protected so a subclass can install its own bridge; onSDKCreate calls it during init.
     */
    protected void createJniBridge() {
        JniBridge.setInstance(new JniBridge());
    }

    /**
     * 初始化sdk配置参数
     * @param baseActivity           activity
     * @param configuration  配置参数
     * @param callback    监听
     */
    public final void initSDKConfig(Activity baseActivity, LLHConfiguration configuration, ParkInitCallback callback) {

        //防止外部传入Null
        if (configuration == null) {
            LLog.e(TAG, "initSDKConfig, configuration is null");
            // Reports failure through the callback as passed in, not the wrapped one, because
            // parkInitCallback has not been set yet on this path.
            callback.initFail(String.valueOf(30990004));
            return;
        }

        LLog.d(TAG, "initSDKConfig: AreaCodeType = " + configuration.getAreaCodeType());
        LLog.d(TAG, "initSDKConfig: PublisherType = " + configuration.getPublisherType());
        LLog.d(TAG, "initSDKConfig: EnvID = " + configuration.getEnvId());
        LLog.d(TAG, "initSDKConfig: Local = " + configuration.getLocale());

        // Stored before the configuration is applied, so anything reached from
        // initParkWayConfigInfo can already get the callback through getParkInitCallback.
        this.parkInitCallback = InitializeFunnel.wrapCallback(callback);

        SDKConfig.INSTANCE.initConfiguration(configuration);

        // A null locale leaves the current one, such as the simplified Chinese default from init,
        // in place.
        if (configuration.getLocale() != null) {
            setLocale(configuration.getLocale());
        }
        try {
            // Receives the activity and env id; an exception here is printed and swallowed, so the
            // method returns normally and any outcome reaches the game only through the callback.
            InitManager.INSTANCE.initParkWayConfigInfo(baseActivity, configuration.getEnvId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UnInitialize
     */
    public final void unInit() {
        // Tears down in reverse layers: the base class first, then SDKRuntime, then the receivers
        // and report center registered by onSDKCreate.
        onDestroy();

        SDKRuntime.getInstance().onDestroy();

        onMainProcessDestroy();
    }

    public ExportApplicationInfo getExportApplicationInfo() {
        LLog.d(TAG, "getExportApplicationInfo ");
        return ExportApplicationInfo.INSTANCE;
    }

    /**
     * Get mobile device score
     */
    @Deprecated
    public void getMobileScore() {
        LLog.reportTraceLog(TAG, "getMobileScore: ");
        try {
            MobileScoreManager.getInstance().getMobileScore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get mobile device score
     */
    @Deprecated
    public void getMobileScoreByDefineCachedTime(int cachedTime) {
        // The cache time is set on the shared manager just before the request, so it also applies
        // to later getMobileScore calls made through the same manager.
        LLog.reportTraceLog(TAG, "getMobileScoreByDefineCachedTime:  " + cachedTime);
        try {
            MobileScoreManager.getInstance().setDelayRequestTime(cachedTime);
            MobileScoreManager.getInstance().getMobileScore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addSDKObserver(SDKObserver sdkObserver) {
        LLog.d(TAG, "addSDKObserver: ");
        mObservable.addObserver(sdkObserver);
    }

    public void addSDKObserver(SDKObserver sdkObserver, final Handler handler) {
        LLog.d(TAG, "addSDKObserver2: ");
        // The handler is passed to the observable together with the observer; the one-argument
        // form passes none.
        mObservable.addObserver(sdkObserver, handler);
    }

    public void removeSDKObserver(SDKObserver sdkObserver) {
        LLog.d(TAG, "removeSDKObserver: ");
        mObservable.deleteObserver(sdkObserver);
    }

    public void initSDKReportCenter() {
        LLog.d(TAG, "initSDKReportCenter");
        SDKRuntime.getInstance().initReportCenter();
    }

    /**
     * Captures the previous default handler before installing mExceptionHandler; reversing these
     * two lines would make the handler forward to itself and recurse on every crash.
     */
    protected void onSDKCreate(Context context) {
        LLog.d(TAG, "onMainProcessCreate: ");

        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(mExceptionHandler);
        /** 加入事件接收Receiver **/
        mReceiver = new SDKBroadCastReceiver(mObservable);
        IntentFilter filter = new IntentFilter();
        // Each receiver listens for one action derived from the context, one for SDK events and
        // one for events from outside the SDK.
        String action = Constants.BroadcastConstants.getRequiredAction(context);
        filter.addAction(action);

        AppBaseUtils.registerBroadcastReceiver(context, mReceiver, filter);

        mOutSideReceiver = new OutSideBroadCaseReceiver();
        IntentFilter outsideFilter = new IntentFilter();
        String outsideAction = Constants.BroadcastConstants.getRequiredOutsideAction(context);
        outsideFilter.addAction(outsideAction);

        AppBaseUtils.registerBroadcastReceiver(context, mOutSideReceiver, outsideFilter);

        // Baidu and AppsFlyer reporting start here during init; AppsFlyer is started later with
        // the game activity in reportOnCreate.
        mReportCenter.initBaidu(context);
        mReportCenter.initAppsFlyer(context);

        /* 初始化客服模块 */
        CustomServiceFactory.getInstance().onCreate(context);
        // 创建原生jni调用接口
        createJniBridge();

        //抖音初始化
        DouYinManager.INSTANCE.douYinOnCreate();

    }

    /**
     * Does nothing if getContext returns null. Both receivers are unregistered and the report
     * center destroyed only while mReceiver is set, so this block runs once per registration.
     */
    protected void onMainProcessDestroy() {
        LLog.d(TAG, "onMainProcessDestroy: ");
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
            mReceiver = null; // so a second call (unInit, then quitMainProcess) does not unregister twice
            context.unregisterReceiver(mOutSideReceiver);
            mReportCenter.onDestroy();
        }
    }

    /** 退出所有进程
     * 说明：当前与quitMainProcess相同
     * */
    public void quitGameAllProcess(){
        // Ends the process the same way as quitMainProcess, so it never returns control to a
        // running game afterwards.
        quitMainProcess();
    }

    public void quitMainProcess() {
        // Unregisters first, then finishes every recorded SDK activity, and only then schedules
        // the exit.
        onMainProcessDestroy();

        closeSDKUI();
        Handler handler = ThreadManager.getUIHandler();
        // The exit is posted to the UI handler with a 300 ms delay rather than called directly, so
        // this method returns and messages already queued on the main thread, such as the finishes
        // from closeSDKUI, are handled first.
        handler.postDelayed(() -> System.exit(0), 300L);
    }

    @Override
    public void setLocale(Locale loc) {
        LLog.reportTraceLog(TAG, "setLocale: " + loc);
        // The base class receives every value, including null; only a non-null locale is passed on
        // to the config, customer service and runtime.
        super.setLocale(loc);
        if(null!=loc){
            LLog.d("lilith",loc.getLanguage()+"--"+loc.getCountry());
            SDKConfig.INSTANCE.setLocale(loc);
            // Customer service gets a fresh Locale built from language and country only, so any
            // variant of the given locale is dropped there.
            CustomServiceFactory.getInstance().setLocale(new Locale(loc.getLanguage(),loc.getCountry()));
            SDKRuntime.getInstance().setLocale(loc.getLanguage(),loc.getCountry());
        }
    }

    public void setOrientation(int orientation) {
        LLog.reportTraceLog(TAG, "setOrientation: " + orientation);
        BaseActivity.setOrientation(orientation);
    }

    public void setCustomerServiceDebug(boolean debug) {
        LLog.d(TAG, "setCustomerServiceDebug, " + debug);
        CustomServiceFactory.getInstance().setCustomerServiceDebug(debug);
    }

    /**
     * The log text names setCustomerServiceDebug, but this call sets up customer service for the
     * given app id and listener.
     */
    public void setUpCustomerService(String appId, CustomerServiceInterface.CustomerServiceListener listener) {
        LLog.d(TAG, "setCustomerServiceDebug, " + appId);
        CustomServiceFactory.getInstance().setUpCustomerService(appId, listener);
    }

    public void showCustomerServicePage(String pspData) {
        LLog.d(TAG, "showCustomerServicePage, " + pspData);
        CustomServiceFactory.getInstance().showCustomerServicePage(pspData);
    }

    @Override
    public User queryCurrentUser() {
        LLog.d(TAG, "queryCurrentUser: ");
        return UserManager.getInstance().getCurrentUser();
    }

    /**
     * Returns an empty string, never null from this method, when no user is logged in.
     */
    public String queryLilithId() {
        User user = queryCurrentUser();
        String lilithId = "";
        if (user != null) {
            lilithId = user.userInfo.getLilithId();
        }
        LLog.d(TAG, "queryLilithId: " + lilithId);
        return lilithId;
    }

    /**
     * Like queryLilithId, an empty string means no current user; the token itself is left out of
     * the log.
     */
    public String queryLilithToken() {
        User user = queryCurrentUser();
        String lilithToken = "";
        if (user != null) {
            lilithToken = user.userInfo.getLilithToken();
        }
        LLog.d(TAG, "queryLilithToken: ");
        return lilithToken;
    }

    @Override
    public UserInfo queryCurrentUserInfo() {
        LLog.d(TAG, "queryCurrentUserInfo: ");
        return UserManager.getInstance().queryCurrentUserInfo();
    }

    /**
     * Builds the id as appId + "-" + appUid; for appId "1001" and appUid 42 the result is
     * "1001-42". An empty app id or a missing user gives an empty string.
     */
    public String getOpenId() {
        String appId = SDKConfig.INSTANCE.getConfigParams().getAppId();
        User currentUser = queryCurrentUser();
        String openId = "";
        if (!TextUtils.isEmpty(appId) && currentUser != null) {
            openId = appId + "-" + currentUser.getAppUid();
        }
        return openId;
    }

    @Override
    public boolean isAutoLoginSupported() {
        try {
            // Any exception from the user manager is printed and read as false, so false means
            // either not supported or the check failed.
            boolean autoLoginSupported = UserManager.getInstance().isAutoLoginSupported();
            LLog.reportTraceLog(TAG, "isAutoLoginSupported" + autoLoginSupported);
            return autoLoginSupported;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isCurrentUserNewReg() {
        try {
            boolean currentUserNewReg = UserManager.getInstance().isCurrentUserNewReg();
            LLog.reportTraceLog(TAG, "isCurrentUserNewReg:" + currentUserNewReg);
            return currentUserNewReg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setAudit(boolean isAudit) {
        LLog.reportTraceLog(TAG, "setAudit:" + isAudit);
        SDKConfig.INSTANCE.setAudit(isAudit);
    }

    /**
     * Returns true once UserManager.logout returns without throwing and false if it threw; the log
     * text says clearAutoLogin.
     */
    @Override
    public boolean logout() {
        LLog.reportTraceLog(TAG, "clearAutoLogin");
        try {
            UserManager.getInstance().logout();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * report Role info
     * @param activity activity
     * @param eventType event type
     * @param roleInfo role info will report to park
     */
    @Override
    public void reportRoleInfo(final Activity activity, final int eventType, final RoleInfo roleInfo) {
        LLog.reportTraceLog(TAG, "reportRoleInfo: " + roleInfo);
        // A null role does nothing. Otherwise the role is set for customer service and the user
        // manager at once, while the report with the role runs later on the short-task executor.
        if (roleInfo != null) {
            CustomServiceFactory.getInstance().setUseRoleInfo(roleInfo);
            /* 设置当前登陆玩家的游戏角色信息 */
            UserManager.getInstance().setRoleInfo(roleInfo);
            // Tells internal observers to redraw the VIP red point now that the role may have
            // changed.
            Observables.getInternal().notifyCmd(ObserverConstants.CMD_REFRESH_VIP_RED_POINT);

            SDKRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(() -> {
                final ReporterCenter reporterCenter = SDKRuntime.getInstance().getReporterCenter();
                reporterCenter.reportWithRoleInfo(roleInfo);
            });
        }
    }

    /**
     * @param event           The event name for reporting
     * @param defaultReporter The channel should use to report
     * @param parameter       optional
     * @return true if the report was handed over, otherwise false
     */
    @Override
    public boolean report(final String event, final String defaultReporter, final String... parameter) {
        LLog.reportTraceLog(TAG, "custom call report: name = " + event);
        try {
            // Runs on the caller's thread; true only means the report center accepted the call
            // without throwing.
            mReportCenter.report(event, defaultReporter, parameter);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param type     Category we defined for each event.
     * @param event    The event name for reporting
     * @param reporter The channel should use to report
     * @param parameter      optional
     * @return true if the report was handed over, otherwise false
     */
    @Override
    public boolean report(final int type, final String event, final String reporter,
                          final String... parameter) {
        LLog.d(TAG, "custom call report: type " + type + ", name = " + event);
        try {
            mReportCenter.report(type, event, reporter, parameter);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean reportBeginLogin(final int loginPlatform, final String loginId) {
        LLog.d(TAG, "reportBeginLogin: loginType = " + loginPlatform + ", loginId = " + loginId);
        try {
            final ThreadManager manager = SDKRuntime.getInstance().getThreadManager();
            final Executor executor = manager.getShortTaskExecutor();
            // The report runs on the short-task executor, so true means the task was queued; an
            // exception inside the task does not reach this method.
            executor.execute(() -> SDKRuntime.getInstance().getReporterCenter()
                    .reportBeginLogin(ReporterConstants.REPORTER_ALI, loginPlatform, loginId));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void reportEndLogin(final int loginPlatform, final String loginId, final String openId,
                               final boolean isFirstLogin) {
        LLog.d(TAG, "reportEndLogin: loginType = " + loginPlatform + ", loginId = " + loginId + ", isFirstLogin = "
                + isFirstLogin);
        try {
            final ThreadManager manager = SDKRuntime.getInstance().getThreadManager();
            final Executor executor = manager.getShortTaskExecutor();
            // Unlike reportBeginLogin this returns nothing, so a failure to queue the task is only
            // printed.
            executor.execute(() -> SDKRuntime.getInstance().getReporterCenter()
                    .reportEndLogin(ReporterConstants.REPORTER_ALI, loginPlatform, loginId, openId,
                            isFirstLogin)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Report the revenue event with param.
     *
     * @param event           The event name for reporting
     * @param defaultReporter The channel should use to report
     * @param currencyType    The currency name of revenue event related to.
     * @param revenue         The local currency price of revenue event.
     * @param parameter       optional
     * @return true if the report was handed over, otherwise false
     */
    @Override
    public boolean reportWithRevenue(final String event, final String defaultReporter,
                                     String currencyType, double revenue, final String... parameter) {
        LLog.reportTraceLog(TAG, "reportWithRevenue: name = " + event + ", currency = " + currencyType
                + ", revenue = " + revenue);
        //由DAP上报购买时，这里不再上报
        if (SDKConfig.INSTANCE.getConfigParams().isReportPurchaseFromDap()) {
            LLog.d(TAG, "reportWithRevenue: DAP report purchase");
            return false;
        }
        try {
            mReportCenter.reportWithRevenue(event, defaultReporter, currencyType, revenue, parameter);
            // After the report center call succeeds, a DAP purchase log with the same currency and
            // amount is also written; if the report center throws, this line is skipped.
            PurchaseReportManager.reportDapPurchaseLog("mmp_report", "v1", currencyType, revenue, "");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Report the revenue event with param.
     *
     * @param type            Category we defined for each event.
     * @param event           The event name for reporting
     * @param defaultReporter The channel should use to report
     * @param currencyType    The currency name of revenue event related to.
     * @param revenue         The local currency price of revenue event.
     * @param parameter       optional
     * @return true if the report was handed over, otherwise false
     */
    @Override
    public boolean reportWithRevenue(final int type, final String event, final String defaultReporter,
                                     String currencyType, double revenue, final String... parameter) {
        LLog.d(TAG, "reportWithRevenue: name = " + event + ", currency = " + currencyType + ", revenue = " + revenue
                + ", type = " + type);
        //由DAP上报购买时，这里不再上报
        if (SDKConfig.INSTANCE.getConfigParams().isReportPurchaseFromDap()) {
            LLog.d(TAG, "reportWithRevenue: DAP report purchase");
            return false;
        }
        try {
            mReportCenter.reportWithRevenue(type, event, defaultReporter, currencyType, revenue, parameter);
            PurchaseReportManager.reportDapPurchaseLog("mmp_report", "v1", currencyType, revenue, "");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean reportJsonToLilithImmediate(final String eventName, String jsonString) {
        LLog.d(TAG, "reportJsonToLilithImmediate: eventName = " + eventName);
        try {
            final ThreadManager manager = SDKRuntime.getInstance().getThreadManager();
            final Executor executor = manager.getShortTaskExecutor();
            // The JSON string is passed unchanged as the single parameter of an ALI_CP report, and
            // true means the task was queued, not that it was sent.
            executor.execute(() -> {
                SDKRuntime.getInstance().getReporterCenter().report(ReporterConstants.REPORTER_ALI_CP,
                        eventName, jsonString);
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean reportGameDebugEvent(final String eventName, String extraInfo, int level) {
        LLog.d(TAG, "reportGameDebugEvent: tag = " + eventName);
        try {
            final ThreadManager manager = SDKRuntime.getInstance().getThreadManager();
            final Executor executor = manager.getShortTaskExecutor();
            // The level is passed through untouched; this method checks neither it nor the event
            // name.
            executor.execute(() -> {
                SDKRuntime.getInstance().getReporterCenter().reportGameDebugLog(eventName, extraInfo, level);
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Report an event to Lilith service immediately.
     *
     * @return true if success, or otherwise false.
     */
    @Override
    public boolean reportToLilithImmediate(String eventName, String... parameter) {
        LLog.d(TAG, "reportToLilithImmediate: eventName = " + eventName);
        // Runs synchronously through report(int, ...) with "immediate" as the reporter name, so
        // unlike reportJsonToLilithImmediate nothing is queued here.
        return report(ReporterConstants.REPORTER_ALI_CP, eventName, "immediate", parameter);
    }

    /**
     * reportResume
     *
     * @param activity  context
     */
    @Override
    public void reportResume(final Activity activity) {
        super.reportResume(activity);
        try {
            // A soft reference lets the activity be reclaimed under memory pressure, so
            // getActivityReference may return null before the first resume or a cleared reference
            // later.
            mActivityReference = new SoftReference<>(activity);
            mReportCenter.reportResume(activity);
            // Each lifecycle hook sends its own code: create 0, start 1, resume 2, pause 3, stop
            // 4. Resume and pause post the notification to the main thread, so observers run after
            // this method returns.
            new Handler(Looper.getMainLooper()).post(() ->
                    SDKRuntime.getInstance().notifyObservers(ObserverConstants.CMD_MAIN_ACTIVITY_LIFECYCLE, 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * reportPause
     *
     * @param activity context
     */
    @Override
    public void reportPause(final Activity activity) {
        super.reportPause(activity);
        try {
            mReportCenter.reportPause(activity);
            new Handler(Looper.getMainLooper()).post(() ->
                    SDKRuntime.getInstance().notifyObservers(ObserverConstants.CMD_MAIN_ACTIVITY_LIFECYCLE, 3));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * reportOnCreate
     *
     * @param activity context
     */
    @Override
    public void reportOnCreate(Activity activity) {
        LLog.d(TAG, "reportOnCreate: ");
        // Passes true as the dontGetPms flag, which the two-argument form only logs in this class.
        reportOnCreate(activity,true);
    }

    @Override
    public void reportOnCreate(Activity activity,boolean dontGetPms) {
        LLog.d(TAG, "reportOnCreate:"+dontGetPms);
        try {
            super.reportOnCreate(activity);
            // Records the game activity for getActivity and DouYin before AppsFlyer starts; a
            // failure in any of these three steps skips the rest of them but not the steps below.
            ActivityRecord.getInstance().setGameActivity(activity);
            DouYinManager.INSTANCE.douYinSetGameActivity(activity);
            ReportStrategy.INSTANCE.startAppsFlyer(activity, mReportCenter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only a NullPointerException is caught here, for example when no bridge has been
            // installed; any other exception propagates to the caller.
            JniBridge.onActivityCreated(activity);
        } catch (NullPointerException e) {
            e.getStackTrace();
        }

        try {
            final ThreadManager manager = SDKRuntime.getInstance().getThreadManager();
            final Executor executor = manager.getShortTaskExecutor();
            // The report center's main-activity handling and the create notification (code 0) run
            // together on the short-task executor, off the calling thread.
            executor.execute(() -> {
                mReportCenter.onMainActivityCreated(activity);
                SDKRuntime.getInstance().notifyObservers(ObserverConstants.CMD_MAIN_ACTIVITY_LIFECYCLE, 0);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when activity receive new intent
     *
     * @param activity  The activity.
     * @param newIntent The new intent.
     */
    @Override
    public void reportOnNewIntent(Activity activity, Intent newIntent) {
        LLog.d(TAG, "reportOnNewIntent: ");
        super.reportOnNewIntent(activity, newIntent);
        mReportCenter.onMainActivityNewIntent(activity, newIntent);
    }



    private SoftReference<Activity> mActivityReference;

    public SoftReference<Activity> getActivityReference() {
        return mActivityReference;
    }

    /** {@link #initSDKConfig(Activity, LLHConfiguration, ParkInitCallback)}。*/
    public String getParkEnvId() {
        return SDKConfig.INSTANCE.getEnvId();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LLog.d(TAG, "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Wraps the three result values in one array so observers get them as a single argument,
        // sent with the activity class name, the activity itself and code 7.
        final Object[] args = new Object[]{requestCode, resultCode, data};
        SDKRuntime.getInstance().notifyObservers(ObserverConstants.CMD_ACTIVITY_LIFECYCLE,
                activity.getClass().getName(), activity, 7, args);

    }

    @Override
    public void reportStart(Activity activity) {
        super.reportStart(activity);
        try {
            // Unlike resume and pause, start and stop notify observers on the calling thread.
            SDKRuntime.getInstance().notifyObservers(ObserverConstants.CMD_MAIN_ACTIVITY_LIFECYCLE, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the game Activity
     */
    public Activity getActivity() {
        return ActivityRecord.getInstance().getGameActivity();
    }

    /**
     * Report onStop
     *
     * @param activity context
     */
    @Override
    public void reportStop(Activity activity) {

        super.reportStop(activity);
        Bundle extra = new Bundle();
        if (activity != null) {
            extra.putParcelable("intent", activity.getIntent());
        }
        try {
            SDKRuntime.getInstance().notifyObservers(ObserverConstants.CMD_MAIN_ACTIVITY_LIFECYCLE, 4);
            LLog.reportTraceDebugLog("reportStop", "..onStop..");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * report key event
     *
     * @param activity context
     */
    @Override
    public void reportKeyUpEvent(Activity activity, int keyCode, KeyEvent event) {
        super.reportKeyUpEvent(activity, keyCode, event);
    }

    /**
     * @return null if querying the payment managers failed
     */
    public List<String> getUnHandledTransactions() {
        // Gathers pending transactions from every pay manager by reflective invoke. Null managers
        // and results that are not a List are skipped, so no managers gives an empty list; any
        // exception makes the method return null instead.
        LLog.d(TAG, "getUnHandledTransactions: ");
        try {
            List<String> transactions = new ArrayList<>();
            List<BaseManager> payManagers = SDKRuntime.getInstance().getManagerCenter().getPayManagers();
            for (BaseManager payManager : payManagers) {
                if (payManager != null) {
                    Object result = payManager.invoke("getUnHandledTransactions");
                    if (result instanceof List) {
                        // Unchecked cast: elements are assumed to be strings because the result is
                        // only tested for being a List.
                        transactions.addAll(((List<String>) result));
                    }
                }
            }
            return transactions;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void refreshUnHandledPurchase() {
        LLog.reportTraceLog(TAG, "refreshUnHandledPurchase");
        try {
            // Only the Google Pay manager is reset; without that manager this does nothing.
            BaseManager manager = SDKRuntime.getInstance().getManager(ManagerCenter.MANAGER_GOOGLE_PAY);
            if (manager != null) {
                manager.invoke("resetWorker");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public CustomerServiceProxy getCustomerServiceProxy() {
        LLog.d(TAG, "getCustomerServiceProxy: ");
        return CustomServiceFactory.getInstance();
    }

    /**
     * close sdk ui, like payment page、login page、 browser page、and so on
     */
    public void closeSDKUI() {
        LLog.d(TAG, "closeSDKUI: ");
        try {
            // Finishes every activity the runtime's activity record holds; a failure is printed
            // and the method returns normally.
            SDKRuntime.getInstance().getActivityRecord().finishAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startBrowserActivity(Activity activity, String url, String title) {
        LLog.reportTraceLog(TAG, "startBrowserActivity: url = " + url + ", title = " + title);
        // Orientation -1 is passed on to BrowserStarter without change.
        startBrowserActivity(activity, url, title, -1);
    }

    public void showWebview(final Activity activity, WebViewParams params) {
        LLog.d(TAG, "showWebview params = " + params);
        // A null activity or null params are ignored without logging an error.
        if (activity == null || params == null) {
            return;
        }
        BrowserStarter.startWebView(activity, params);
    }

    public void startFullScreenBrowserActivity(Activity activity, String url, int orientation) {
        // Defaults to a visible menu and an empty title; the three-flag form below also keeps back
        // and close hidden set to false.
        startFullScreenBrowserActivity(activity, url, orientation, false, "");
    }

    public void startFullScreenBrowserActivity(Activity activity, String url, int orientation, boolean menuItemHide, String title) {
        startFullScreenBrowserActivity(activity, url, orientation, menuItemHide, false, false, title);
    }

    public void startFullScreenBrowserActivity(Activity activity, String url, int orientation, boolean menuItemHide, boolean menuItemHideKeepBack, boolean menuItemHideKeepClose, String title) {
        LLog.d(TAG, "startFullScreenBrowserActivity: url = " + url + ", orientation = " + orientation + ", isHideHeader = " + menuItemHide + ", title = " + title);
        BrowserStarter.startFullScreenBrowserActivity(activity, url, title, orientation, menuItemHide, menuItemHideKeepBack, menuItemHideKeepClose);
    }

    public void startBrowserActivity(Activity activity, String url, String title, int orientation) {
        BrowserStarter.startBrowserActivity(activity, url, title, orientation);
    }

    public String getLaunchUrl() {
        LLog.d(TAG, "getLaunchUrl: ");
        // Returns null when the report center holds no launch URI; otherwise the URI in string
        // form.
        Uri uri = mReportCenter.getLaunchUri();
        if (uri != null) {
            return uri.toString();
        }
        return null;
    }

    @Override
    public String getAppId() {
        LLog.d(TAG, "getAppId: ");
        return SDKRuntime.getInstance().getConfigParmsInfo().getAppId();
    }

    @Override
    public String getGameId() {
        LLog.d(TAG, "getGameId: ");
        return SDKRuntime.getInstance().getConfigParmsInfo().getGameId();
    }

    @Override
    public void openVipMode(boolean isOpened) {
        LLog.d(TAG, "openVipMode: open = " + isOpened);
        try {
            // A missing VIP info object leaves the call with no effect.
            VipInfo vipInfo = UserManager.getInstance().getVipInfo();
            if (vipInfo != null) {
                vipInfo.setClientEnableVip(isOpened);
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void notifySDKObservers(Object message) {
        LLog.d(TAG, "notifySDKObservers: ");
        // Sends the message to the same public observable that SDKBroadCastReceiver feeds, so
        // observers cannot tell the two sources apart.
        mObservable.notifyObservers(message);
    }

    @Deprecated
    public void getDeviceScore() {
    }

    public void consumeGoods(final String[] skuArray, final String[] itemArray) {
        LLog.d(TAG, "consumeGoods: skus " + Arrays.toString(skuArray));
        // Both arrays must be non-null and non-empty, or nothing is consumed; they are passed as
        // separate arguments to the manager's consumePurchased.
        if (skuArray != null && skuArray.length > 0 && itemArray != null && itemArray.length > 0) {
            try {
                BaseManager manager = SDKRuntime.getInstance().getManager(ManagerCenter.MANAGER_GOOGLE_PAY);
                if (manager != null) {
                    manager.invoke("consumePurchased", skuArray, itemArray);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void generateQRCode(int qrcodeWidth, int qrcodeHeight) {
        LLog.reportTraceLog(TAG, "generateQRCode: width = " + qrcodeWidth + ", height = " + qrcodeHeight);
        try {
            // Uses the application context, so it can run without an activity.
            QRCodeHelper.generateQRCode(SDKRuntime.getInstance().getApplicationContext(), qrcodeWidth, qrcodeHeight, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void appReviewerGooglePlay(Activity activity) {
        LLog.reportTraceLog(TAG, "appReviewerGooglePlay:");
        BaseManager baseManager= null;
        // Builds and initialises a fresh ManagerCenter on each call rather than using
        // SDKRuntime's, then looks up the app-review manager there; if none is found nothing
        // happens.
        ManagerCenter managerCenter=new ManagerCenter();
        managerCenter.initManagers();
        baseManager = managerCenter.getComponent(ManagerCenter.MANAGER_GOOGLE_APP_REVIEW);
        if (baseManager != null) {
            baseManager.invoke("appReviewer", activity);

        }

    }

    /**
     * show captcha page
     *
     * @param activityContext activity
     * @param reqClient reqClient
     * @param callback callback
     */
    @Override
    public void showCaptcha(final Activity activityContext, String reqClient, HeimdallrCaptchaManager.HeimCaptchaCallback callback) {

        // A null activity returns silently, so the callback is never invoked in that case.
        if (activityContext == null) {
            return;
        }

        LLog.reportTraceLog(TAG, "showCaptcha heim");
        HeimdallrCaptchaManager.INSTANCE.captcha(activityContext, reqClient, callback);
    }

    /**
     * start verify service
     *
     * @param activity activity
     * @param serviceType serviceType
     * @param ext ext
     * @param notifyUrl notifyUrl
     * @param flag flag
     */
    @Override
    @Deprecated
    public void startVerifyService(Activity activity, String serviceType, String ext, String notifyUrl, String flag) {
        LLog.d(TAG, "startVerifyService: serviceType = " + serviceType + ", notifyUrl = " + notifyUrl + ", flag = " + flag);
        // With captchaState on, no captcha is shown: observers get a verify-service callback array
        // carrying the flag and the value 100 at once.
        if (captchaState) {
            mObservable.notifyObservers(new Object[]{Constants.BroadcastConstants.TYPE_OUTSIDE_VERIFY_SERVICE_CALLBACK, false, "", flag, 100, ""});
        } else {
            TencentCaptchaManager.getInstance().captcha(activity,serviceType,ext, notifyUrl, flag,true,null);
        }
    }

    /**
     * 获取人机状态
     * @return true is open
     */
    public boolean getCaptchaState() {
        LLog.d(TAG, "getCaptchaState: ");
        return captchaState;
    }

    /**
     * 设置是否开启人机验证
     * @param open open是否开启人机 true 为开启，false为不开启
     */
    public void setCaptchaState(boolean open) {
        LLog.d(TAG, "setCaptchaState: " + open);
        captchaState = open;
    }

    /**
     * get ReportCenter
     */
    public ReporterCenter getReportCenter() {
        return mReportCenter;
    }

    /**
     * report get Abuse Manager
     * @return AbuseManagerCenter
     */
    public AbuseManagerCenter getMainManagerCenter() {
        LLog.d(TAG, "getMainManagerCenter: ");
        return SDKRuntime.getInstance().getAbuseManagerCenter();
    }

    /**
     * 获取登录&支付的logSessionId
     */
    public String getLogSessionId() {
        LLog.d(TAG, "getLogSessionId: ");
        try {
            // Returns an empty string when there is no report center or when reading the session
            // id throws.
            if (getReportCenter() != null) {
                return getReportCenter().getAliLogSessionId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void share(final Activity activity, int type, String json, String filePath) {
        if (activity == null) {
            LLog.re(TAG, "activity is null");
            return;
        }

        // A null filePath reads as no file.
        File shareFile = new File(filePath == null ? "" : filePath);

        // Stops when there is neither text nor an existing file; a path to a missing file counts
        // the same as no file.
        if (TextUtils.isEmpty(json) && !shareFile.exists()) {
            LLog.re(TAG, "text and filePath all null");
            return;
        }

        LLog.reportTraceLog(TAG, "share type = " + type + ",text = " + json + ", path = " + filePath);
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The type picks the MIME type: 12 is plain text, 10 image and 13 video. Any other
            // type sets no MIME type and adds no extras, yet the chooser below still opens.
            if (type == 12) {
                shareIntent.setType("text/plain");
            } else if (type == 10) {
                shareIntent.setType("image/*");
            } else if (type == 13) {
                shareIntent.setType("video/*");
            }

            // The authority is the package name plus ".lilith_file_provider". For package
            // com.example.game it is "com.example.game.lilith_file_provider". The URI is built for an
            // existing file only (a text share may have none).
            Uri uri = shareFile.exists() ? LilithShareProvider.getUriForFile(activity, activity.getPackageName() + ".lilith_file_provider", shareFile) : null;

            // 10: image, 13: video
            if (type == 13 || type == 10) {
                // With media types, a file alone is sent as a stream and a file with text sends
                // both. Text without a file only logs an error and still opens the chooser with no
                // stream attached.
                if (TextUtils.isEmpty(json) && shareFile.exists()) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                } else if (!TextUtils.isEmpty(json) && !shareFile.exists()) {
                    LLog.e(TAG, "share: url empty");
                } else if (!TextUtils.isEmpty(json) && shareFile.exists()) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, json);
                } else {
                    return;
                }

            } else if (type == 12) {
                // A text share needs non-empty text; a file alone is not enough for type 12.
                if (!TextUtils.isEmpty(json)) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, json);
                } else {
                    LLog.e(TAG, "share: text empty");
                    return;
                }
            }

            // The chooser is queried instead of the inner intent, and each app that resolves it is
            // granted read and write access to the file URI so it can open the shared file.
            Intent shareChooser = Intent.createChooser(shareIntent, "Share to");
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(shareChooser, PackageManager.MATCH_DEFAULT_ONLY);
            // When no file URI was built the loop runs over an empty list, so no permission is
            // granted for a text-only share.
            for (ResolveInfo resolveInfo : uri == null ? new ArrayList<ResolveInfo>() : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            activity.startActivity(shareChooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadCustomData() {
        LLog.d(TAG, "loadRecord: ");
        GameUserInfoManager.INSTANCE.loadRecord();
    }

    @Override
    public void saveCustomData(Map<String, String> customData) {
        LLog.d(TAG, "saveRecord: ");
        GameUserInfoManager.INSTANCE.saveRecord(customData);
    }

    @Override
    public void deleteCustomData() {
        LLog.d(TAG, "saveRecord: ");
        GameUserInfoManager.INSTANCE.deleteRecord();
    }

    @Override
    public boolean isForeign() {
        return SDKRuntime.getInstance().isForeign();
    }

    @Override
    public boolean isDebugMode() {
        return SDKRuntime.getInstance().isDebug();
    }

    /**
     * 设置支付回调地址
     *A payment callback address is set for the PSP payment interface
     * @param payNotifyUrl pay notify url
     */
    @Override
    public void setPayNotifyUrl(String payNotifyUrl) {
        // An empty or null URL is ignored, so the address set before stays in effect.
        if (TextUtils.isEmpty(payNotifyUrl)) {
            return;
        }
         PaymentConfig.INSTANCE.setNotifyUrl(payNotifyUrl);
    }

    @Override
    public void getLABParams(String attributes, String apiKey, String paramsKey) {
        LLog.d(TAG, "getLABParams: ");
        LABManager.INSTANCE.getLABParams(attributes, apiKey, paramsKey);
    }

    /**
     * 终端侧主动调用扫码登录的方法
     * @param activity activity
     */
    @Override
    public void startScanLogin(Activity activity) {
        LLog.d(TAG, "startScanLogin, " + activity);
        // A null activity returns without starting the scan.
        if (activity == null) return;

        ScanLoginManager.INSTANCE.scanLogin(activity);
    }


    public boolean isShowCustomDialog() {
        return SDKConfig.INSTANCE.isShowCustomDialog();
    }
    /**
     * 控制自定义Dialog是否弹出
     * Control whether the custom dialog may pop up.
     * @param isShow true 允许弹出，false 不弹出
     */
    public void setShowCustomDialog(boolean isShow) {
        LLog.d(TAG, "setShowCustomDialog, " + isShow);
        SDKConfig.INSTANCE.setShowCustomDialog(isShow);
    }

    public boolean isWithoutUIVersion() {
        // Reflects the isWithoutUI flag given to init, stored in SDKConfig.
        return SDKConfig.INSTANCE.isWithoutUI();
    }

    public AreaCodeType getAreaCodeType() {
        // Area and publisher come from SDKConfig, which initSDKConfig fills from the
        // LLHConfiguration, so they are meaningful only after that call.
        return SDKConfig.INSTANCE.getArea();
    }

    public PublisherType getPublisherType() {
        return SDKConfig.INSTANCE.getPublisher();
    }

}
