/*
 * Every override delegates to the shared log manager. initALiTrack and getAliLogSessionId pass
 * straight through. The role and login calls each send one record under module interior_track.
 * setThirdAdid and setAndroidID store values as the manager's common parameters. None of the
 * overrides checks isCreated.
 */
package com.galnotra.sdk.base.report.ali;

import android.content.Context;

import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.report.BaseReporter;
import com.galnotra.sdk.common.constant.ReporterConstants;
import com.galnotra.sdk.logalihelper.AliLogTrackInteriorManager;

import java.util.HashMap;

/**
 * Reporter type 8, loaded by name by ReporterCenter: the SDK's interior tracking on its own log
 * service (log session id, role info, login funnel, third-party ids). Needs no start-up of its
 * own, so its calls go through even before ReportStrategy has run.
 */
public class AliTrackInteriorReporter extends BaseReporter {

    private static final String MODULE = "interior_track";

    private final AliLogTrackInteriorManager manager = AliLogTrackInteriorManager.getInstance();

    @Override
    public void initALiTrack(Context context) {
        manager.init(context);
    }

    @Override
    public String getAliLogSessionId() {
        return manager.getSessionId();
    }

    @Override
    public void reportWithRoleInfo(RoleInfo roleInfo) {
        // A null role sends nothing.
        if (roleInfo == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("role_id", roleInfo.getRoleId());
        params.put("role_name", roleInfo.getRoleName());
        params.put("role_level", roleInfo.getRoleLevel());
        params.put("server_id", roleInfo.getServerId());
        params.put("server_name", roleInfo.getServerName());
        manager.uploadLogWithParameters("role_info", MODULE, params, 0, false);
    }

    @Override
    public void reportBeginLogin(int loginType, String loginId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_type", String.valueOf(loginType));
        params.put("login_id", loginId);
        manager.uploadLogWithParameters("login_begin", MODULE, params, 0, false);
    }

    @Override
    public void reportEndLogin(int loginType, String loginId, String openId, boolean isFirstLogin) {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_type", String.valueOf(loginType));
        params.put("login_id", loginId);
        params.put("open_id", openId);
        // The flag is sent as the string "1" or "0".
        params.put("is_first_login", isFirstLogin ? "1" : "0");
        manager.uploadLogWithParameters("login_end", MODULE, params, 0, false);
    }

    /** type 2 = Adjust adid, 3 = AppsFlyer id: kept as a common param of every later record. */
    @Override
    public void setThirdAdid(int type, String adid) {
        // The key depends on the type: ADJUST_REPORTER gives adjust_adid and APPS_FLYER_REPORTER
        // gives af_id. Any other type n gives third_adid_n; for example, 5 gives third_adid_5.
        manager.putCommonParam(type == ReporterConstants.ADJUST_REPORTER ? "adjust_adid" : type == ReporterConstants.APPS_FLYER_REPORTER ? "af_id" : "third_adid_" + type, adid);
        // Besides storing the common parameter, each call also sends a third_adid record with the
        // type and the id.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("adid", adid);
        manager.uploadLogWithParameters("third_adid", MODULE, params, 0, false);
    }

    @Override
    public void setAndroidID(String id) {
        // Only stored as a common parameter; no record of its own is sent.
        manager.putCommonParam("android_id", id);
    }
}
