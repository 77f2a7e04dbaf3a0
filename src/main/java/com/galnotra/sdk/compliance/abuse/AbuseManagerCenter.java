/*
 * Builds the anti-addiction managers by slot number, loading each implementation class by name
 * through reflection so that only the classes for the current region (foreign or domestic, from
 * SDKConfig) are needed. createComponent supplies the manager for a slot, or null, to the
 * ComponentCenter base. initManagers walks slots 0 through MANAGER_END and calls onCreate on every
 * non-null manager that getComponent returns.
 */
package com.galnotra.sdk.compliance.abuse;

import com.galnotra.sdk.base.ComponentCenter;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.manager.BaseManager;
import com.galnotra.sdk.common.util.LLog;

/**
 * Desc:    防沉迷组件管理类
 */
public class AbuseManagerCenter extends ComponentCenter<BaseManager> {
    public static final int ABUSE_PRENVENTION_MANAGER = 1;
    public static final int YN_ABUSE_PRENVENTION_MANAGER = 2;
    public static final int ABUSE_PREVENTION_DIALOG_SHOW_MANAGER = 3;
    public static final int ABUSE_PREVENTION_YN_DIALOG_SHOW_MANAGER = 4;

    private static final int MANAGER_START = 0;
    /**
     * Upper bound of the loop in initManagers. A new slot numbered above 4 would be skipped unless
     * this is moved to it.
     */
    public static final int MANAGER_END = ABUSE_PREVENTION_YN_DIALOG_SHOW_MANAGER;
    private static final String TAG = "MainManagerCenter";

    /**
     * 依次执行 BaseManager#onCreate 方法
     */
    public void initManagers() {
        // Slot 0 has no case in createComponent, so it always yields null and is skipped.
        for (int index = MANAGER_START; index <= MANAGER_END; index++) {
            BaseManager manager = getComponent(index);
            if (manager != null) {
                manager.onCreate();
            }
        }
    }

    @Override
    protected BaseManager createComponent(int type) {
        BaseManager manager = null;
        try {
            // Foreign builds create only slots 2 and 4, and domestic builds only slot 1. Slot 3
            // has no case in either branch, so it always stays null.
            if (SDKConfig.INSTANCE.isForeign()) {
                switch (type) {
                    case YN_ABUSE_PRENVENTION_MANAGER:
                        manager = (BaseManager) Class.forName("com.galnotra.sdk.abroad.abuse.AbusePreventionManager")
                                .newInstance();
                        break;
                    case ABUSE_PREVENTION_YN_DIALOG_SHOW_MANAGER:
                        manager = (BaseManager) Class.forName("com.galnotra.sdk.abroad.abuse.AbusePreventionDialogManager")
                                .newInstance();
                        break;
                    default:
                        break;
                }
            } else {
                switch (type) {
                    case ABUSE_PRENVENTION_MANAGER:
                        if (!SDKConfig.INSTANCE.isForeign()) {
                            manager = (BaseManager) Class.forName("com.galnotra.sdk.domestic.abuse.AbusePreventionManager")
                                    .newInstance();
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Any reflection failure, such as a missing class, a failed instantiation or a failed
            // cast, is logged and ends with null, so initManagers just skips that slot.
            LLog.d(TAG, "createComponent" + " fail " + e.getMessage());
        }
        return manager;
    }
}
