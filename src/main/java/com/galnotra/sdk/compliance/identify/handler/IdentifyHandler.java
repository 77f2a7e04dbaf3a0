/*
 * Sends the real-name identity check as command 300 and turns the reply into user-state updates
 * and observer notifications. sendIdentifyRequest adds the current user's app_uid and app_token to
 * the caller's map and sends it through sendHttpsRequest. The reply arrives in the seven-argument
 * onReceive, which passes command 300 to handleIdentityResult. That method updates the current
 * User's userInfo only on success and only when the request's app_uid still matches the current
 * user, then notifies observers. Funnel trace events mark the request and its result.
 */
package com.galnotra.sdk.compliance.identify.handler;

import android.os.Bundle;

import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.base.handler.BaseProtoHandler;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.report.FunnelTrace;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.common.constant.ObserverConstants;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Desc:    身份证实名认证接口协议处理器
 */
public class IdentifyHandler extends BaseProtoHandler {
    public void sendIdentifyRequest(HashMap<String, String> params) {
        FunnelTrace.newAction("realname_funnel", "realname_request").report(); // 拉起实名验证流程

        // With null params nothing is sent. The six-argument onReceive is called with code
        // 10021002, and its body is empty.
        if (params == null) {
            this.onReceive(
                    ObserverConstants.CMD_IDENTIFY,
                    null,
                    null,
                    false,
                    10021002,
                    null);
            return;
        }

        User user = null;
        AccountService accountService = ServiceManager.getInstance().get(AccountService.class);
        if (accountService != null) {
            user = accountService.getCurrentUser();
        }

        // The keys are added to the caller's own map. handleIdentityResult later reads app_uid
        // from requestAttrs to check that the reply belongs to the current user.
        if (user != null) {
            params.put("app_uid", String.valueOf(user.getAppUid()));
            params.put("app_token", user.getAppToken());
            this.sendHttpsRequest(
                    ObserverConstants.CMD_IDENTIFY,
                    params);
        } else {
            // With no logged-in user, nothing is sent. The seven-argument onReceive routes to
            // handleIdentityResult, which reports failure -3 to observers.
            this.onReceive(
                    ObserverConstants.CMD_IDENTIFY,
                    null,
                    null,
                    false,
                    -3,
                    null,
                    null);
        }
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle resultBundle, boolean bSuccess, int errCode, JSONObject data, JSONObject result) {
        LLog.d("identify " + bSuccess);
        // Only command 300 is handled, and replies for any other command are ignored.
        switch (cmd) {
            case ObserverConstants.CMD_IDENTIFY:
                handleIdentityResult(cmd, requestAttrs, bSuccess, errCode, data, result);
                break;
        }
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle resultBundle, boolean bSuccess, int errCode, JSONObject jData) {
    }

    /**
     * 更新当前实名验证状态
     */
    private void handleIdentityResult(int cmd,
                                      Map<String, String> requestAttrs,
                                      boolean bSuccess,
                                      int errCode,
                                      JSONObject data,
                                      JSONObject result) {
        LLog.d(
                "bSuccess = " + bSuccess +
                        ", errcode = " + errCode +
                        ",data = " + data +
                        ", result = " + result);


        if (bSuccess) {
            FunnelTrace.newAction("realname_funnel", "realname_result")
                    .putAttribute("result", "1")
                    .report();
            // 当前用户
            User currentUser = null;
            AccountService accountService = ServiceManager.getInstance().get(AccountService.class);
            if (accountService != null) {
                currentUser = accountService.getCurrentUser();
            }

            // A uid mismatch, for example after an account switch during the request, is reported
            // as failure 10021004 so the reply is never applied to a different user.
            if (currentUser != null) {
                // 判断当前用户与客户端请求的uid是否匹配
                if (requestAttrs != null && String.valueOf(currentUser.getAppUid()).equals(requestAttrs.get("app_uid"))) {
                    if (data != null) {
                        // Each field is written only when its key is present, so absent keys leave
                        // the stored values untouched. is_adult is stored through
                        // setAbusePrevented.
                        if (data.has("is_rn")) {
                            boolean isIdentify = data.optBoolean("is_rn", false);
                            currentUser.userInfo.setIdentified(isIdentify);
                        }

                        if (data.has("is_adult")) {
                            boolean isAdult = data.optBoolean("is_adult", false);
                            // 表示是否成年
                            currentUser.userInfo.setAbusePrevented(isAdult);
                        }

                        if (data.has("can_play")) {
                            // The fallback true only applies when can_play is present but cannot
                            // be read as a boolean.
                            boolean canPlay = data.optBoolean("can_play", true);
                            LLog.i("Identify", "[updateUserInfo]" + currentUser.getAppUid() + " canPlay: " + canPlay);
                            currentUser.userInfo.setCanPlay(canPlay);
                        }

                        if (data.has("age_level")) {
                            try {
                                // optInt does not throw. A present but non-numeric value such as
                                // "abc" gives 3.
                                int ageLevel = data.optInt("age_level", 3);
                                currentUser.userInfo.setAgeLevel(ageLevel);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    // 设置成功
                    this.notifyObservers(
                            cmd,
                            true,
                            0,
                            requestAttrs);
                    return;
                } else {
                    this.notifyObservers(
                            cmd,
                            false,
                            10021004,
                            requestAttrs,
                            null,
                            null);
                    return;
                }
            }

            // A successful reply with no current user is reported as failure -3.
            this.notifyObservers(
                    cmd,
                    false,
                    -3,
                    requestAttrs,
                    null,
                    null);
        } else {
            // Both JSON objects are passed on, so observers get the server data for a failed code,
            // which IdentifyImpl uses for the captcha.
            FunnelTrace.newAction("realname_funnel", "realname_result")
                    .putAttribute("result", "2")
                    .putAttribute("code", String.valueOf(errCode))
                    .report();
            this.notifyObservers(
                    cmd,
                    false,
                    errCode,
                    requestAttrs,
                    data,
                    result);
        }
    }
}
