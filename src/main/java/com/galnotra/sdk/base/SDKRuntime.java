/*
 * Holds the process-wide SDK runtime as a lazily built singleton that ties together the HTTPS
 * engine, thread manager, manager center, report center and activity record. onCreate stores the
 * application context and creates those parts only while the status is uncreated, then sets it to
 * created. doAfterCreate runs on every onCreate call that has a context. The engine and center
 * getters throw until that status change. onDestroy sets the destroyed status first and then tears
 * the parts down one by one. Observer calls go to the shared internal observable, and config
 * queries go to SDKConfig.
 */
package com.galnotra.sdk.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.text.TextUtils;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.account.ValidateAppTokenFailListener;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.douyin.DouYinManager;
import com.galnotra.sdk.base.handler.BaseProtoHandler;
import com.galnotra.sdk.base.handler.DouYinRequestParamsWrapper;
import com.galnotra.sdk.base.handler.RealRequestParamsWrapper;
import com.galnotra.sdk.base.manager.BaseManager;
import com.galnotra.sdk.base.manager.ManagerCenter;
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.network.HttpsEngine;
import com.galnotra.sdk.base.observer.BaseObservable;
import com.galnotra.sdk.base.observer.BaseObserver;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.base.report.ReporterCenter;
import com.galnotra.sdk.base.strategy.SDKConfigManager;
import com.galnotra.sdk.common.exception.LilithSDKException;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.compliance.abuse.AbuseManagerCenter;

import java.util.Locale;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * SDK运行时
 *
 */
public class SDKRuntime extends SDKConfigManager {

    public static final int STATUS_UNCREATED = 0;//未创建
    public static final int STATUS_CREATED = 1;//已创建
    public static final int STATUS_DESTROYED = 2;//已销毁

    /**
     * Volatile so the unlocked first check in getInstance never sees a half-built instance.
     */
    private static volatile SDKRuntime INSTANCE;

    private static final String TAG = "SDKRuntime";

    /**
     * setState signals mStatusCreatedCondition whenever the status becomes created, which wakes
     * any thread waiting on it while holding this lock.
     */
    private final Lock mStatusLock = new ReentrantLock();
    private final Condition mStatusCreatedCondition = mStatusLock.newCondition();

    /**
     * Volatile because the getters read it without taking mStatusLock.
     */
    private volatile int mStatus = STATUS_UNCREATED;

    private HttpsEngine mHttpsEngine = HttpsEngine.getInstance();
    private Context mContext;

    private final BaseObservable mObservable = Observables.getInternal();

    private ThreadManager mThreadManager = ThreadManager.getInstance();

    private ManagerCenter mManagerCenter = ManagerCenter.getInstance();

    /**
     * This initialiser runs inside the constructor, so LilithSDK.getInstance() is called the first
     * time getInstance builds the singleton.
     */
    private ReporterCenter mReportCenter = LilithSDK.getInstance().getReportCenter();

    private final ActivityRecord mActivityRecord = ActivityRecord.getInstance();
    private AbuseManagerCenter abuseManagerCenter;

    /**
     * Double-checked locking: only the first caller, or callers racing with it, enter the
     * synchronized block.
     */
    public static SDKRuntime getInstance() {
        if (INSTANCE == null) {
            synchronized (SDKRuntime.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SDKRuntime();
                }
            }
        }
        return INSTANCE;
    }

    private SDKRuntime() {
    }

    /**
     * The write happens under the lock because signalAll on a ReentrantLock condition throws
     * IllegalMonitorStateException unless the lock is held.
     */
    private void setState(int state) {
        mStatusLock.lock();
        try {
            this.mStatus = state;
            if (this.mStatus == STATUS_CREATED) {
                mStatusCreatedCondition.signalAll();
            }
        } finally {
            mStatusLock.unlock();
        }
    }

    public Context getApplicationContext() {
        return mContext;
    }

    /**
     * Returns null before onCreate has stored a context.
     */
    public SharedPreferences getSharedPreferences(String fileName, int mode) {
        Context context = getApplicationContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(fileName, mode);
    }

    public String getPackageName() {
        Context context = getApplicationContext();
        if (context == null) {
            return null;
        }
        return context.getPackageName();
    }

    /**
     * Only the uncreated status throws, so after onDestroy these getters still return the
     * torn-down instances.
     */
    public HttpsEngine getHttpsEngine() {
        if (mStatus == STATUS_UNCREATED) {
            throw new LilithSDKException("Can not find HttpsEngine before create!");
        }
        return mHttpsEngine;
    }

    public ThreadManager getThreadManager() {
        if (mStatus == STATUS_UNCREATED) throw new LilithSDKException("Can not find ThreadManager before create!");
        return mThreadManager;
    }

    public BaseManager getManager(int id) {
        if (mStatus == STATUS_UNCREATED) {
            throw new LilithSDKException("Can not find Manager before create!");
        }
        return mManagerCenter.getComponent(id);
    }

    public ManagerCenter getManagerCenter() {
        if (mStatus == STATUS_UNCREATED) {
            throw new LilithSDKException("Can not find Manager Center before create!");
        }
        return mManagerCenter;
    }

    public ReporterCenter getReporterCenter() {
        if (mStatus == STATUS_UNCREATED) {
            throw new LilithSDKException("Can not find ReporterCenter before create!");
        }
        return mReportCenter;
    }

    /**
     * 对外接口，是否删除？
     */
    @Deprecated
    public Bundle getReadableConfigInfo() {
        return SDKConfig.INSTANCE.getReadOnlyConfigBundle();
    }

    /**
     * 对外接口，是否删除？
     */
    @Deprecated
    public Bundle getWritableConfigInfo() {
        return SDKConfig.INSTANCE.getWritableConfigBundle();
    }

    public ActivityRecord getActivityRecord() {
        return mActivityRecord;
    }

    /**
     * Limits delivery to receivers in this app's package. Nothing is sent before a context exists.
     */
    public void sendBroadcast(Intent intent) {
        Context context = getApplicationContext();
        if (intent != null && context != null) {
            intent.setPackage(context.getPackageName());
        }
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    public void notifyObservers(int cmd, Object... args) {
        mObservable.notifyCmd(cmd, args);
    }

    public void addObserver(BaseObserver observer) {
        mObservable.addObserver(observer);
    }

    public void addObserver(BaseObserver observer, int type) {
        mObservable.addObserver(observer, type);
    }

    public void deleteObserverByClass(BaseObserver observer) {
        mObservable.deleteObserverByClass(observer);
    }

    public void addObserver(BaseObserver observer, Handler handler) {
        mObservable.addObserver(observer, handler);
    }

    public void deleteObserver(BaseObserver observer) {
        mObservable.deleteObserver(observer);
    }

    /**
     * A null context returns at once and also skips doAfterCreate. After onDestroy the status is
     * no longer uncreated, so a later call never re-runs the creation block.
     */
    public void onCreate(final Context context) {
        LLog.d(TAG, "onCreate: ");
        if (context == null) return;

        if (mStatus == STATUS_UNCREATED) {
            mContext = context;
            mThreadManager.onCreate();

            // The request-params wrapper is chosen and set before the engine's own onCreate call.
            // Both wrappers are built from the same context.
            if (DouYinManager.INSTANCE.douYinCloudGameIsValid()) {
                mHttpsEngine.setRequestParamsWrapper(new DouYinRequestParamsWrapper(context));
            } else {
                mHttpsEngine.setRequestParamsWrapper(new RealRequestParamsWrapper(context));
            }

            mHttpsEngine.onCreate();

            BaseProtoHandler.addProtoResultListener(ValidateAppTokenFailListener.INSTANCE);

            mManagerCenter.onCreate();
            mReportCenter.onCreate();
            mActivityRecord.onCreate();

            // The status changes only after every part is created, so the getters keep throwing
            // until the whole block has run.
            setState(STATUS_CREATED);
        }

        // Runs even when the runtime was already created, so initManagers can run once per
        // onCreate call.
        doAfterCreate(context);
    }

    /**
     * Built only here, not in onCreate. getAbuseManagerCenter returns null until this is called,
     * and each call replaces the previous center.
     */
    public void initAbuseManager() {
        abuseManagerCenter = new AbuseManagerCenter();
        abuseManagerCenter.initManagers();
    }

    public AbuseManagerCenter getAbuseManagerCenter() {
        return abuseManagerCenter;
    }

    public void initReportCenter(){
        LLog.d("initReportCenter", "sdk runtime initReportCenter begin");
        // Uses the stored context, which is null if onCreate has not run yet.
        mReportCenter.initALiTrack(SDKRuntime.getInstance().getApplicationContext());
        LLog.d("initReportCenter", "init aliyun finish");
        mReportCenter.initReporters();
        LLog.d("initReportCenter", "sdk runtime initReportCenter end");
    }

    public ConfigParmsInfo getConfigParmsInfo(){
        return SDKConfig.INSTANCE.getConfigParams();
    }

    public String getAppId() {
        return getConfigParmsInfo().getAppId();
    }

    public boolean isForeign() {
        return SDKConfig.INSTANCE.isForeign();
    }

    public boolean isPublication(){
        return SDKConfig.INSTANCE.isPublication();
    }

    public boolean isDebug(){
        return SDKConfig.INSTANCE.isDebug();
    }

    public String getParkWayEnvId(){
        return SDKConfig.INSTANCE.getEnvId();
    }

    /**
     * Passes the launcher activity's manifest screenOrientation to BaseActivity. When no main
     * activity is found, the orientation is left unchanged.
     */
    private void doAfterCreate(final Context context) {
        mManagerCenter.initManagers();

        ActivityInfo mainActivityInfo = AppUtils.getMainActivityInfo(context);
        if (mainActivityInfo != null) {
            BaseActivity.setOrientation(mainActivityInfo.screenOrientation);
        }
    }

    /**
     * The status is set before teardown, so getters called during teardown no longer see
     * uncreated.
     */
    public void onDestroy() {
        setState(STATUS_DESTROYED);
        mHttpsEngine.onDestroy();
        mObservable.deleteObservers();

        mManagerCenter.onDestroy();
        mReportCenter.onDestroy();
        mThreadManager.onDestroy();
        mActivityRecord.onDestroy();
        // Null when initAbuseManager was never called.
        if (abuseManagerCenter != null){
            abuseManagerCenter.onDestroy();
        }
    }

    /**
     * An empty language does nothing. A null or empty country becomes an empty region, so ("en",
     * null) gives new Locale("en", "").
     */
    public void setLocale(String language, String country) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Locale locale = new Locale(language, TextUtils.isEmpty(country)?"":country);
        // The override is stored on BaseActivity before the context checks, so it takes effect
        // even when the resources below cannot be updated.
        BaseActivity.setOverrideLocale(locale);
        Context context = SDKRuntime.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }
        Configuration configuration = resources.getConfiguration();
        if (configuration == null) {
            return;
        }

        // From API 24 both the primary locale and a one-entry LocaleList are set. Older versions
        // only have the public locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            configuration.setLocales(localeList);
        } else {
            configuration.locale = locale;
        }

        // Writes the changed configuration back into the application resources, keeping the
        // current display metrics.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
