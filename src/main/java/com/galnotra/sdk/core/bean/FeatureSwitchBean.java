/*
 * Holds server-driven feature switches as plain int fields that Gson fills from a JSON object,
 * each field bound to its JSON key by @SerializedName rather than by its Java name. Nothing here
 * interprets the values: getters and setters only copy ints in and out, so any meaning such as 0
 * for off and 1 for on is decided by the code that reads them. A key missing from the JSON leaves
 * its field at 0. Most switches are private with a getter and setter pair, while
 * chargeEventDapDataSource, vietnamForceRealName and vietnamVerify are public fields with no
 * accessors and are read or written directly.
 */
package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeatureSwitchBean implements Serializable {
    /**
     * 是否显示元素乌托邦版
     * 0：不展示；1：展示。
     */
    @SerializedName(value = "show_lilith_element")
    private int showLilithElement;
    /**
     * 是否展示Origin版
     */
    @SerializedName(value = "show_origin")
    private int showOrigin;
    /**
     * 是否展示基石版
     */
    @SerializedName(value = "show_farlight")
    private int showFarLight;
    /**
     * 是否隐藏注销账号
     */
    @SerializedName(value = "hide_cancel_account")
    private int hideCancelAccount;
    /**
     * 是否停止上报ALI CP
     */
    @SerializedName(value = "is_stop_report_sls_cp")
    private int reportALiCP;
    /**
     * 是否打开广点通上报
     */
    @SerializedName(value = "report_gdt")
    private int reportGdt;
    /**
     * 是否打开谷歌登陆
     */
    @SerializedName(value = "login_google")
    private int loginGoogle;
    /**
     * 是否打开facebook上报
     */
    @SerializedName(value = "report_facebook")
    private int reportFacebook;
    /**
     * 是否打开 代客理赔 邮箱
     */
    @SerializedName(value = "daike_email")
    private int daikeEmail;
    /**
     * 是否打开头条上报
     */
    @SerializedName(value = "report_toutiao")
    private int reportToutiao;
    /**
     * 是否打开乌托邦香蕉狗切图
     */
    @SerializedName(value = "show_banana_dog")
    private int showBananaDog;
    /**
     * 外服pb切图
     * 0：不展示；1：展示。
     */
    @SerializedName(value = "is_vietnam_pb")
    private int isVietnamPb;
    /**
     * 是否打开印度adjust上报
     */
    @SerializedName(value = "report_adjust_india")
    private int reportAdjustIndia;
    /**
     * 是否打开英文coppa开关
     */
    @SerializedName(value = "show_protocol_en")
    private int showProtocolEn;
    /**
     * 越南开关
     * 0：不展示；1：展示。
     */
    @SerializedName(value = "is_vietnam")
    private int isVietnam;
    /**
     * 是否打开手机号登陆
     * 0：不展示；1：展示。
     */
    @SerializedName(value = "login_mobile")
    private int loginMobile;
    /**
     * 是否马甲服
     */
    @SerializedName(value = "is_vest")
    private int isVest;
    /**
     * 注册游戏页开关
     */
    @SerializedName(value = "show_protocol_before_register")
    private int showProtocolBeforeRegister;
    /**
     * p_ali
     */
    @SerializedName(value = "p_ali")
    private int pAli;
    /**
     * p_douyin
     */
    @SerializedName(value = "p_douyin")
    private int pDouYin;
    /**
     * alipay_agreement_sign
     */
    @SerializedName(value = "alipay_agreement_sign")
    private int alipayAgreementSign;
    /**
     * is_debug
     */
    @SerializedName(value = "is_debug")
    private int isDebug;
    /**
     * show_vip
     */
    @SerializedName(value = "show_vip")
    private int showVip;
    /**
     * 网络诊断
     * 0：不展示；1：展示。
     */
    @SerializedName(value = "diagnose_network")
    private int diagnoseNetwork;
    /**
     * 快手上报
     * 0：不展示；1：展示。
     */
    @SerializedName(value = "report_kuaishou")
    private int reportKuaishou;
    /**
     * 开关：是否隐藏LOGO
     * 0：不展示；1：展示。
     */
    @SerializedName(value = "hide_logo")
    private int hideLogo;
    /**
     * 开关：是否展示微博登录
     * 0：不展示；1：展示。 *
     */
    @SerializedName(value = "login_weibo")
    private int loginWeibo;
    /**
     * 开关：是否展示乌托邦登录
     * 0：不展示；1：展示。 *
     */
    @SerializedName(value = "login_lilith")
    private int loginLilith;
    /**
     * 是否appsflyer上报
     */
    @SerializedName(value = "report_apps_flyer")
    private int reportAppsFlyer;
    /**
     * adwords上报
     */
    @SerializedName(value = "report_adwords")
    private int reportAdwords;
    /**
     * twitter登录
     */
    @SerializedName(value = "login_twitter")
    private int loginTwitter;
    /**
     * steam登录
     */
    @SerializedName(value = "login_steam")
    private int loginSteam;
    /**
     * qq登录
     */
    @SerializedName(value = "login_qq")
    private int loginQq;
    /**
     * 是否使用游客登陆
     */
    @SerializedName(value = "login_auto")
    private int loginAuto;
    /**
     * p_wechat
     */
    @SerializedName(value = "p_wechat")
    private int pWechat;
    /**
     * 开关：是否展示微信登录
     * 0：不展示；1：展示。 *
     */
    @SerializedName(value = "login_wechat")
    private int loginWechat;
    /**
     * 开关：是否展示魔卡
     * 0：不展示；1：展示。 *
     */
    @SerializedName(value = "p_mycard")
    private int pMycard;
    /**
     * 开关：上报百度
     * 0：不展示；1：展示。 *
     */
    @SerializedName(value = "report_baidu")
    private int reportBaidu;
    /**
     * 开关：支付google
     * 0：不展示；1：展示。 *
     */
    @SerializedName(value = "p_google")
    private int pGoogle;
    /**
     * 开关：是否要显示facebook登录
     */
    @SerializedName(value = "login_facebook")
    private int loginFacebook;
    /**
     * 开关：google gp签到功能、成就功能
     */
    @SerializedName(value = "login_google_play_games_services")
    private int loginGooglePalyGamesServices;

    /**
     * 是否打开 play phone 上报
     */
    @SerializedName(value = "report_play_phone")
    private int reportPlayPhone;
    /**
     * 日志上报sls
     * 0：不展示；1：展示。 *
     */
    @SerializedName(value = "sdk_sls")
    private int sdkSls;
    /**
     * 开关：adjust上报
     * 0：不上报；1：上报。
     */
    @SerializedName(value = "report_adjust")
    private int reportAdjust;
    /**
     * 华为支付
     */
    @SerializedName(value = "p_huawei")
    private int pHuawei;
    /**
     * 是否有基础包
     */
    @SerializedName(value = "show_term_view_by_server")
    private int showTermViewByServer;
    /**
     * 基础包原来页面
     */
    @SerializedName(value = "show_ori_protocol")
    private int showOriProtocol;
    /**
     * 展示游客一键登录开关
     */
    @SerializedName(value = "login_quick")
    private int loginQuick;
    /**
     * 上报firebase事件
     */
    @SerializedName(value = "report_firebase")
    private int reportFirebase;
    /**
     * 强制补充渠道信息
     */
    @SerializedName(value = "is_force_bind_or_realname")
    private int isForceBindOrRealName;

    /**
     * 充值事件打点上报数据源
     */
    @SerializedName(value = "charge_event_dap_datasource")
    public int chargeEventDapDataSource = 0;

    /**
     * 开关:扫码登录授权
     * 0:不显示 1:显示
     */
    @SerializedName(value = "visitors_scan_code_and_authorize_login")
    private int pupAuth;

    /**
     * 是否登录/退出时二次确认弹窗
     */
    @SerializedName(value = "show_login_exit_sec_confirm")
    private int showLoginExitSecConfirm;

    /**
     * TikTok登录
     */
    @SerializedName(value = "login_tiktok")
    private int loginTikTok;

    /**
     * 游戏日志上报sls开关
     */
    @SerializedName(value = "game_sls_report")
    private int gameSlsReport;

    /**
     * 展示VIP中心
     */
    @SerializedName(value = "show_vip_entrance")
    private int showVipEntrance;

    /**
     * Bound to show_device_manager. The explicit 0 equals the int default, and when the key is
     * absent from the JSON Gson leaves the field alone, so it stays 0.
     */
    @SerializedName(value = "show_device_manager")
    private int showDeviceManager = 0;

    /**
     * 龙图登录
     */
    @SerializedName(value = "login_longtu")
    private int loginLongTu;

    /**
     * 扫码登录
     */
    @SerializedName(value = "login_qrcode")
    private int loginQRCode;

    /**
     * 是否强制实名
     */
    @SerializedName(value = "is_force_realname")
    public int vietnamForceRealName = 0;

    /**
     * 是否开启手机号验证
     */
    @SerializedName(value = "vietnam_phone_verify")
    public int vietnamVerify = 0;

    /**
     * Returns the stored value as is; nothing clamps it, so a server value of 2 comes back as 2
     * and does not equal 1.
     */
    public int getShowDeviceManager() {
        return showDeviceManager;
    }

    /**
     * Replaces the value in this instance only; any int is accepted, with no check that it is 0 or
     * 1.
     */
    public void setShowDeviceManager(int showDeviceManager) {
        this.showDeviceManager = showDeviceManager;
    }

    /**
     * Returns the value of the JSON key visitors_scan_code_and_authorize_login; the accessor name
     * does not match the key, so search by the key when tracing where the server sets it.
     */
    public int getPupAuth() {
        return pupAuth;
    }

    public void setPupAuth(int pupAuth) {
        this.pupAuth = pupAuth;
    }

    /**
     * Returns show_lilith_element as delivered; the field doc lists 0 and 1, but the int passes
     * through unchecked.
     */
    public int getShowLilithElement() {
        return showLilithElement;
    }

    public void setShowLilithElement(int showLilithElement) {
        this.showLilithElement = showLilithElement;
    }

    public int getShowOrigin() {
        return showOrigin;
    }

    public void setShowOrigin(int showOrigin) {
        this.showOrigin = showOrigin;
    }

    public int getShowFarLight() {
        return showFarLight;
    }

    public void setShowFarLight(int showFarLight) {
        this.showFarLight = showFarLight;
    }

    public int getHideCancelAccount() {
        return hideCancelAccount;
    }

    public void setHideCancelAccount(int hideCancelAccount) {
        this.hideCancelAccount = hideCancelAccount;
    }

    /**
     * Returns the raw value of is_stop_report_sls_cp. It is not inverted anywhere here, so a 1
     * from the server comes back as 1 under this getter name, and its meaning is that of the JSON
     * key.
     */
    public int getReportALiCP() {
        return reportALiCP;
    }

    /**
     * Writes the field that Gson fills from is_stop_report_sls_cp, so a value set here carries
     * that key's meaning when read back.
     */
    public void setReportALiCP(int reportALiCP) {
        this.reportALiCP = reportALiCP;
    }

    public int getReportGdt() {
        return reportGdt;
    }

    public void setReportGdt(int reportGdt) {
        this.reportGdt = reportGdt;
    }

    public int getLoginGoogle() {
        return loginGoogle;
    }

    public void setLoginGoogle(int loginGoogle) {
        this.loginGoogle = loginGoogle;
    }

    public int getReportFacebook() {
        return reportFacebook;
    }

    public void setReportFacebook(int reportFacebook) {
        this.reportFacebook = reportFacebook;
    }

    public int getDaikeEmail() {
        return daikeEmail;
    }

    public void setDaikeEmail(int daikeEmail) {
        this.daikeEmail = daikeEmail;
    }

    public int getReportToutiao() {
        return reportToutiao;
    }

    public void setReportToutiao(int reportToutiao) {
        this.reportToutiao = reportToutiao;
    }

    public int getShowBananaDog() {
        return showBananaDog;
    }

    public void setShowBananaDog(int showBananaDog) {
        this.showBananaDog = showBananaDog;
    }

    /**
     * Bound to is_vietnam_pb, which is separate from is_vietnam behind getIsVietnam; the two are
     * loaded and returned independently, with no check that they agree.
     */
    public int getIsVietnamPb() {
        return isVietnamPb;
    }

    public void setIsVietnamPb(int isVietnamPb) {
        this.isVietnamPb = isVietnamPb;
    }

    public int getReportAdjustIndia() {
        return reportAdjustIndia;
    }

    public void setReportAdjustIndia(int reportAdjustIndia) {
        this.reportAdjustIndia = reportAdjustIndia;
    }

    public int getShowProtocolEn() {
        return showProtocolEn;
    }

    public void setShowProtocolEn(int showProtocolEn) {
        this.showProtocolEn = showProtocolEn;
    }

    /**
     * Returns is_vietnam. The public fields vietnamForceRealName and vietnamVerify, loaded from
     * is_force_realname and vietnam_phone_verify, are not derived from this value and can be set
     * regardless of it.
     */
    public int getIsVietnam() {
        return isVietnam;
    }

    public void setIsVietnam(int isVietnam) {
        this.isVietnam = isVietnam;
    }

    public int getLoginMobile() {
        return loginMobile;
    }

    public void setLoginMobile(int loginMobile) {
        this.loginMobile = loginMobile;
    }

    public int getIsVest() {
        return isVest;
    }

    public void setIsVest(int isVest) {
        this.isVest = isVest;
    }

    public int getShowProtocolBeforeRegister() {
        return showProtocolBeforeRegister;
    }

    public void setShowProtocolBeforeRegister(int showProtocolBeforeRegister) {
        this.showProtocolBeforeRegister = showProtocolBeforeRegister;
    }

    /**
     * Returns p_ali. The p_ switches (p_ali, p_douyin, p_wechat, p_mycard, p_google, p_huawei) are
     * independent ints; nothing here requires any one of them to be set or limits how many are.
     */
    public int getPAli() {
        return pAli;
    }

    public void setPAli(int pAli) {
        this.pAli = pAli;
    }

    /**
     * Gson fills pDouYin through the field's p_douyin binding, not through this getter, so
     * accessor names play no part in parsing.
     */
    public int getpDouYin() {
        return pDouYin;
    }

    public void setpDouYin(int pDouYin) {
        this.pDouYin = pDouYin;
    }

    public int getAlipayAgreementSign() {
        return alipayAgreementSign;
    }

    public void setAlipayAgreementSign(int alipayAgreementSign) {
        this.alipayAgreementSign = alipayAgreementSign;
    }

    /**
     * Returns is_debug exactly as the server JSON delivered it; this class combines it with no
     * local setting.
     */
    public int getIsDebug() {
        return isDebug;
    }

    public void setIsDebug(int isDebug) {
        this.isDebug = isDebug;
    }

    public int getDiagnoseNetwork() {
        return diagnoseNetwork;
    }

    public void setDiagnoseNetwork(int diagnoseNetwork) {
        this.diagnoseNetwork = diagnoseNetwork;
    }

    public int getReportKuaishou() {
        return reportKuaishou;
    }

    public void setReportKuaishou(int reportKuaishou) {
        this.reportKuaishou = reportKuaishou;
    }

    /**
     * Returns hide_logo unchanged; the value is whatever the key carries, and which direction
     * counts as hidden is left to the code reading it.
     */
    public int getHideLogo() {
        return hideLogo;
    }

    public void setHideLogo(int hideLogo) {
        this.hideLogo = hideLogo;
    }

    public int getLoginWeibo() {
        return loginWeibo;
    }

    public void setLoginWeibo(int loginWeibo) {
        this.loginWeibo = loginWeibo;
    }

    public int getLoginLilith() {
        return loginLilith;
    }

    public void setLoginLilith(int loginLilith) {
        this.loginLilith = loginLilith;
    }

    public int getReportAppsFlyer() {
        return reportAppsFlyer;
    }

    public void setReportAppsFlyer(int reportAppsFlyer) {
        this.reportAppsFlyer = reportAppsFlyer;
    }

    public int getReportAdwords() {
        return reportAdwords;
    }

    public void setReportAdwords(int reportAdwords) {
        this.reportAdwords = reportAdwords;
    }

    public int getLoginTwitter() {
        return loginTwitter;
    }

    public void setLoginTwitter(int loginTwitter) {
        this.loginTwitter = loginTwitter;
    }

    public int getLoginSteam() {
        return loginSteam;
    }

    public void setLoginSteam(int loginSteam) {
        this.loginSteam = loginSteam;
    }

    public int getLoginQq() {
        return loginQq;
    }

    public void setLoginQq(int loginQq) {
        this.loginQq = loginQq;
    }

    /**
     * Returns login_auto; login_quick, behind getLoginQuick, is a separate key, and both can be 1
     * at once since nothing here links them.
     */
    public int getLoginAuto() {
        return loginAuto;
    }

    public void setLoginAuto(int loginAuto) {
        this.loginAuto = loginAuto;
    }

    public int getPWechat() {
        return pWechat;
    }

    public void setPWechat(int pWechat) {
        this.pWechat = pWechat;
    }

    public int getLoginWechat() {
        return loginWechat;
    }

    public void setLoginWechat(int loginWechat) {
        this.loginWechat = loginWechat;
    }

    /**
     * Reads isAudit, which is declared below the accessors; Java lets methods use fields declared
     * anywhere in the class, and Gson binds it to is_audit regardless of where it sits.
     */
    public int getIsAudit() {
        return isAudit;
    }

    /**
     * Replaces the audit value in this instance; the field doc gives 0 for no and 1 for yes, but
     * any int is stored.
     */
    public void setIsAudit(int isAudit) {
        this.isAudit = isAudit;
    }

    public int getPMycard() {
        return pMycard;
    }

    public void setPMycard(int pMycard) {
        this.pMycard = pMycard;
    }

    public int getReportBaidu() {
        return reportBaidu;
    }

    public void setReportBaidu(int reportBaidu) {
        this.reportBaidu = reportBaidu;
    }

    public int getPGoogle() {
        return pGoogle;
    }

    public void setPGoogle(int pGoogle) {
        this.pGoogle = pGoogle;
    }

    public int getLoginFacebook() {
        return loginFacebook;
    }

    public void setLoginFacebook(int loginFacebook) {
        this.loginFacebook = loginFacebook;
    }

    public int getReportPlayPhone() {
        return reportPlayPhone;
    }

    public void setReportPlayPhone(int reportPlayPhone) {
        this.reportPlayPhone = reportPlayPhone;
    }

    public int getShowVip() {
        return showVip;
    }

    public void setShowVip(int showVip) {
        this.showVip = showVip;
    }

    public int getSdkSls() {
        return sdkSls;
    }

    public void setSdkSls(int sdkSls) {
        this.sdkSls = sdkSls;
    }

    public int getReportAdjust() {
        return reportAdjust;
    }

    public void setReportAdjust(int reportAdjust) {
        this.reportAdjust = reportAdjust;
    }

    public int getPHuawei() {
        return pHuawei;
    }

    public void setPHuawei(int pHuawei) {
        this.pHuawei = pHuawei;
    }

    /**
     * Returns show_term_view_by_server; show_ori_protocol, behind getShowOriProtocol, is kept in
     * its own field, and this class makes neither depend on the other.
     */
    public int getShowTermViewByServer() {
        return showTermViewByServer;
    }

    public void setShowTermViewByServer(int showTermViewByServer) {
        this.showTermViewByServer = showTermViewByServer;
    }

    public int getShowOriProtocol() {
        return showOriProtocol;
    }

    public void setShowOriProtocol(int showOriProtocol) {
        this.showOriProtocol = showOriProtocol;
    }

    public int getLoginQuick() {
        return loginQuick;
    }

    public void setLoginQuick(int loginQuick) {
        this.loginQuick = loginQuick;
    }

    public int getReportFirebase() {
        return reportFirebase;
    }

    public void setReportFirebase(int reportFirebase) {
        this.reportFirebase = reportFirebase;
    }

    /**
     * Returns is_force_bind_or_realname. The public field vietnamForceRealName is filled from
     * is_force_realname, a different key, so the two can differ within one response.
     */
    public int getIsForceBindOrRealName() {
        return isForceBindOrRealName;
    }

    public void setIsForceBindOrRealName(int isForceBindOrRealName) {
        this.isForceBindOrRealName = isForceBindOrRealName;
    }

    /**
     * Returns login_google_play_games_services, kept apart from login_google behind
     * getLoginGoogle; the two keys are loaded independently.
     */
    public int getLoginGooglePalyGamesServices() {
        return loginGooglePalyGamesServices;
    }

    public void setLoginGooglePalyGamesServices(int loginGooglePalyGamesServices) {
        this.loginGooglePalyGamesServices = loginGooglePalyGamesServices;
    }

    public int getLoginTikTok() {
        return loginTikTok;
    }

    public void setLoginTikTok(int loginTikTok) {
        this.loginTikTok = loginTikTok;
    }

    public int getShowLoginExitSecConfirm() {
        return showLoginExitSecConfirm;
    }

    public void setShowLoginExitSecConfirm(int showLoginExitSecConfirm) {
        this.showLoginExitSecConfirm = showLoginExitSecConfirm;
    }

    /**
     * Returns game_sls_report, a separate key from sdk_sls behind getSdkSls; each is stored in its
     * own field and neither is derived from the other.
     */
    public int getGameSlsReport() {
        return gameSlsReport;
    }

    public void setGameSlsReport(int gameSlsReport) {
        this.gameSlsReport = gameSlsReport;
    }

    /**
     * Returns show_vip_entrance, distinct from show_vip behind getShowVip; both are plain ints
     * filled independently.
     */
    public int getShowVipEntrance() {
        return showVipEntrance;
    }

    public void setShowVipEntrance(int showVipEntrance) {
        this.showVipEntrance = showVipEntrance;
    }

    /**
     * 是否审核状态
     * 0：否；1：是。
     */
    @SerializedName(value = "is_audit")
    private int isAudit;

    /**
     * Returns login_longtu; like the other accessors it reads only this instance and gives 0 if
     * the key was absent when Gson built the object.
     */
    public int getLoginLongTu() {
        return loginLongTu;
    }

    public void setLoginLongTu(int loginLongTu) {
        this.loginLongTu = loginLongTu;
    }

    /**
     * Returns login_qrcode, a separate key from visitors_scan_code_and_authorize_login behind
     * getPupAuth, so each switch arrives and is stored on its own.
     */
    public int getLoginQRCode() {
        return loginQRCode;
    }

    public void setLoginQRCode(int loginQRCode) {
        this.loginQRCode = loginQRCode;
    }
}
