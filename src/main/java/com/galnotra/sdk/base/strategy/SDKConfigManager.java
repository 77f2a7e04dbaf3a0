/*
 * Translates a fetched ParkWayInfo configuration into the SDK's runtime settings. initDependencies
 * registers the strategy class for each login and pay type, using one set for foreign service and
 * another for domestic. initConfigInfo copies URLs, app ids, keys and feature flags onto a
 * caller-supplied ConfigParmsInfo. It then runs the report-switch, abroad and domestic helpers in
 * that order and returns the same object. initParkWaySwitch writes feature switches and two
 * manifest meta-data values into a Bundle, and initReportJsonInfo copies per-channel report maps
 * separately. Integer switches become booleans through getSwitchBooleanState, where any nonzero
 * value means on.
 */
package com.galnotra.sdk.base.strategy;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.douyin.DouYinManager;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.strategy.login.AutoLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.core.bean.AliYunBean;
import com.galnotra.sdk.core.bean.ChuanglanBean;
import com.galnotra.sdk.core.bean.MianyanConfigBean;
import com.galnotra.sdk.core.bean.ParkWayInfo;
import com.galnotra.sdk.core.bean.ReportJsonInfo;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no fields, so each method works only on the objects passed in and on the
 * DependencyManager, SDKConfig, DouYinManager and SDKRuntime singletons it reads or writes.
 */
public class SDKConfigManager {

    /**
     * Maps login and pay type keys to strategies in DependencyManager. Only the auto-login entry
     * is a Class reference; the rest are fully qualified class names held as strings, so this
     * class compiles without those strategy classes present. Auto and Facebook login are
     * registered in both cases. showForeignService then picks exactly one regional set, so a type
     * from the other set gets no entry from this call.
     */
    public void initDependencies(boolean showForeignService) {
        DependencyManager.getInstance().put(LoginType.TYPE_AUTO_LOGIN, AutoLoginStrategy.class);
        DependencyManager.getInstance().put(LoginType.TYPE_FACEBOOK_LOGIN,
                "com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy");

        // Foreign set: nine more login types plus two pay types.
        if (showForeignService) {
            DependencyManager.getInstance().put(LoginType.TYPE_QUICK_LOGIN,
                    "com.galnotra.sdk.base.strategy.login.QuickLoginStrategy");
            
            DependencyManager.getInstance().put(LoginType.TYPE_GOOGLE_LOGIN,
                    "com.galnotra.sdk.base.strategy.login.google.GoogleLoginStrategy");
            
            DependencyManager.getInstance().put(LoginType.TYPE_LINE_LOGIN,
                    "com.galnotra.sdk.base.strategy.login.line.LineLoginStrategy");

            DependencyManager.getInstance().put(LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN,
                    "com.galnotra.sdk.base.strategy.login.gps.GooglePlayGamesLoginStrategy");

            DependencyManager.getInstance().put(LoginType.TYPE_TWITTER_LOGIN,
                    "com.galnotra.sdk.base.strategy.login.twitter.TwitterLoginStrategy");
            
            DependencyManager.getInstance().put(LoginType.TYPE_TIKTOK_LOGIN, "com.galnotra.sdk.base.strategy.login.tiktok.TikTokLoginStrategyV2");

            DependencyManager.getInstance().put(LoginType.TYPE_STEAM_LOGIN,
                    "com.galnotra.sdk.base.strategy.login.steam.SteamLoginStrategy");

            DependencyManager.getInstance().put(LoginType.TYPE_DISCORD_LOGIN,
                    "com.galnotra.sdk.base.strategy.login.discord.DiscordLoginStrategy");

            DependencyManager.getInstance().put(LoginType.TYPE_INSTAGRAM_LOGIN,
                    "com.galnotra.sdk.base.strategy.login.instagram.InstagramLoginStrategy");

            DependencyManager.getInstance().put(PayType.TYPE_GOOGLE,
                    "com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy");
            DependencyManager.getInstance().put(PayType.TYPE_MY_CARD,
                    "com.galnotra.sdk.base.strategy.pay.mycard.MyCardPayStrategy");
        } else {
            // Domestic set: four login types and six pay types.
            DependencyManager.getInstance().put(LoginType.TYPE_WECHAT_LOGIN,
                    "com.galnotra.sdk.base.strategy.login.wechat.WeChatLoginStrategy");
            DependencyManager.getInstance().put(LoginType.TYPE_QQ_LOGIN,
                    "com.galnotra.sdk.base.strategy.login.qq.QQLoginStrategy");
            DependencyManager.getInstance().put(LoginType.TYPE_WEIBO_LOGIN,
                    "com.galnotra.sdk.base.strategy.login.weibo.WeiboLoginStrategy");
            DependencyManager.getInstance().put(LoginType.TYPE_DOUYIN_LOGIN,
                    "com.galnotra.sdk.base.strategy.login.douyin.DouYinLoginStrategy");

            DependencyManager.getInstance().put(PayType.TYPE_VIRTUAL,
                    "com.galnotra.sdk.base.strategy.pay.virtual.VirtualPayStrategy");


            // TYPE_ALI resolves to a different AliPayStrategy package depending on what SDKConfig
            // reports for isCloudGame, so that setting is read at registration time; TYPE_ALI_ACL
            // below always gets the non-cloud one.
            if (SDKConfig.INSTANCE.isCloudGame()) {
                DependencyManager.getInstance().put(PayType.TYPE_ALI,
                        "com.galnotra.sdk.base.strategy.pay.alicloudgame.AliPayStrategy");
            } else {
                DependencyManager.getInstance().put(PayType.TYPE_ALI,
                        "com.galnotra.sdk.base.strategy.pay.ali.AliPayStrategy");
            }
            // The cloud-game DouYin pay strategy comes from a separate cloudgame package and is
            // registered whether or not isCloudGame is true.
            DependencyManager.getInstance().put(PayType.TYPE_DOUYIN_CLOUD_GAME,
                    "com.galnotra.sdk.cloudgame.douyin.DouYinPayStrategy");
            DependencyManager.getInstance().put(PayType.TYPE_DOUYIN,
                    "com.galnotra.sdk.base.strategy.pay.douyin.DouYinPayStrategy");
            DependencyManager.getInstance().put(PayType.TYPE_WECHAT,
                    "com.galnotra.sdk.base.strategy.pay.wechat.WechatPayStrategy");
            DependencyManager.getInstance().put(PayType.TYPE_ALI_ACL,
                    "com.galnotra.sdk.base.strategy.pay.ali.AliPayStrategy");
        }
    }

    /**
     * Mutates configParmsInfo in place and returns that same instance. getPackInfo, getAppInfo,
     * getBaseUrl, getFeatureSwitch, getCaptcha, getAppsflyer, getAdjust, getSlsLog, getDaike and
     * getToutiao are dereferenced without checks, so a null from any of them throws
     * NullPointerException. Most of the guarded beans leave the existing value untouched when
     * absent, while the mianyan and chuanglan values are overwritten with null.
     */
    public ConfigParmsInfo initConfigInfo(ConfigParmsInfo configParmsInfo, ParkWayInfo park) {
        configParmsInfo.setPackName(park.getPackInfo().getPackName());
        configParmsInfo.setMainUrl(park.getPackInfo().getMainUrl());
        configParmsInfo.setDistributionUrl(park.getPackInfo().getDistributionUrl());
        configParmsInfo.setAppId(park.getAppInfo().getAppId());
        configParmsInfo.setGameId(park.getAppInfo().getGameId());
        configParmsInfo.setChannelId(park.getPackInfo().getChannelId());
        configParmsInfo.setH5HostUrl(park.getBaseUrl().parkH5Host);
        configParmsInfo.setSdkHostUrl(park.getBaseUrl().getSdk());
        configParmsInfo.setIpv6Url(park.getBaseUrl().getIpv6());
        configParmsInfo.setScanLoginUrl(park.getBaseUrl().getScanUrl());
        configParmsInfo.setCaptchaUrl(park.getBaseUrl().getCaptchaUrl());
        configParmsInfo.setFauUrl(park.getBaseUrl().getFauUrl());
        configParmsInfo.setDeviceScoreUrl(park.getBaseUrl().getDeviceScore());
        configParmsInfo.setWebCashierUrl(park.getBaseUrl().getWebCashier());
        configParmsInfo.setPlutoMallUrl(park.getBaseUrl().getPlutoMallServer());
        configParmsInfo.setLoginOrderByLang(park.getLoginOrderByLang());
        // 设备管理服务
        configParmsInfo.setDeviceManagerUrl(park.getBaseUrl().getDeviceManagerUrl());
        // 服务器列表为空时退回到单个 sdk 地址
        if (park.getBaseUrl().getSdkServerList() != null && park.getBaseUrl().getSdkServerList().size() > 0) {
            configParmsInfo.setSdkHostList(park.getBaseUrl().getSdkServerList());
        } else {
            // Arrays.asList gives a fixed-size one-element list: an empty or null server list with
            // sdk host "h" yields ["h"], which cannot be added to, and a null sdk host yields
            // [null] rather than an empty list.
            configParmsInfo.setSdkHostList(Arrays.asList(park.getBaseUrl().getSdk()));
        }
        configParmsInfo.setWebUrlList(park.getBaseUrl().getWebUrlList());
        configParmsInfo.setCaptchaAppId(park.getCaptcha().getAppId());
        // Env state is true only for a non-empty value other than exact lowercase prod; see
        // checkEnvironmentDebug.
        configParmsInfo.setParkWayEnvState(checkEnvironmentDebug(park.getMetaInfo().getEnvironment()));
        configParmsInfo.setDiagnoseUrl(park.getBaseUrl().getDiagnose());
        configParmsInfo.setAppFlyerToken(park.getAppsflyer().getDevKey());
        configParmsInfo.setAdjustAppToken(park.getAdjust().getAppToken());
        if (park.getMetaInfo() != null) {
            // This comparison ignores case and treats null or empty as debug: "PROD" gives env
            // state true but SDK debug false, while a null environment gives env state false but
            // SDK debug true. When getMetaInfo is null the SDK debug flag keeps its prior value.
            configParmsInfo.setSDKDebug(!"prod".equalsIgnoreCase(park.getMetaInfo().getEnvironment()));
        }
        configParmsInfo.setSlsLogLevel(park.getSlsLog().getLogLevel());
        configParmsInfo.setShowVipEntrance(getSwitchBooleanState(park.getFeatureSwitch().getShowVipEntrance()));
        configParmsInfo.setShowScanLoginEntrance(getSwitchBooleanState(park.getFeatureSwitch().getLoginQRCode()));
        configParmsInfo.setDaiKeAppId(park.getDaike().getAppId());
        configParmsInfo.setDaiKeSecret(park.getDaike().getSecret());
        configParmsInfo.setDaiKeToken(park.getDaike().getToken());
        configParmsInfo.setDaiKeEmail(park.getDaike().getEmail());
        // Overloaded setter taking a boolean; only exactly 1 counts as on here, so a value of 2
        // gives false although getSwitchBooleanState would treat it as true.
        configParmsInfo.setDaiKeEmail(park.getFeatureSwitch().getDaikeEmail() == 1);
        configParmsInfo.setAdjustAppSecret(park.getAdjust().getAppSecret());
        configParmsInfo.setToutiaoAppId(park.getToutiao().getAppId());
        if (park.getFacebook() != null) {
            configParmsInfo.setFacebookAppId(park.getFacebook().getAppId());
        }
        if (park.getTiktokAdsBean() != null) {
            configParmsInfo.setTiktokAdsAppId(park.getTiktokAdsBean().getAppId());
        }
        // Client id and token are copied together, or neither when the bean is missing.
        if (park.getTapBean() != null) {
            configParmsInfo.setTapClientId(park.getTapBean().getClientId());
            configParmsInfo.setTapClientToken(park.getTapBean().getClientToken());
        }
        MianyanConfigBean mianyanConfigBean = park.getMianyanConfig();
        ChuanglanBean chuanglanBean = park.getChuanglan();

        // A missing mianyan or chuanglan bean explicitly sets these fields to null, unlike the
        // other guarded beans, which leave earlier values in place.
        configParmsInfo.setMianyanProviderList(mianyanConfigBean != null?mianyanConfigBean.getProviderList():null);
        configParmsInfo.setChuanglanAppId(chuanglanBean != null?chuanglanBean.getAppId():null);

        AliYunBean aliYunBean = park.getAliYunBean();
        if (aliYunBean != null){
            configParmsInfo.setAliYunSecret(aliYunBean.getSecret());
        }

        if (park.getAccountSettingBean() != null) {
            configParmsInfo.setLoginRegisterType(park.getAccountSettingBean().getLoginRegisterType());
        }

        // The availability flag is written only when the bean exists; otherwise any previous value
        // stays.
        if (park.getDouYinBean() != null) {
            boolean isDouYinChannelAvailable = false;

            // Availability needs a non-empty app id and at least one of the two DouYinManager
            // checks; for example, an app id with only the cloud-game check passing still counts
            // as available, while an empty app id gives false whatever the checks return.
            if (!TextUtils.isEmpty(park.getDouYinBean().getAppId()) && (DouYinManager.INSTANCE.douYinChannelIsValid() || DouYinManager.INSTANCE.douYinCloudGameIsValid())) {
                    isDouYinChannelAvailable = true;
            }
            configParmsInfo.setDouYinChannelAvailable(isDouYinChannelAvailable);
        }

        // The three helpers write setters distinct from each other and from the code above, and
        // their return values are ignored because each mutates this same object.
        initReportSwitch(configParmsInfo, park);

        initAbroadConfig(configParmsInfo, park);

        initDomesticConfig(configParmsInfo, park);

        return configParmsInfo;
    }

    /**
     * Case-sensitive: "prod" gives false, "Prod" or "test" give true, and null or empty give
     * false.
     */
    private boolean checkEnvironmentDebug(String type) {
        return !TextUtils.isEmpty(type) && !"prod".equals(type);
    }

    /**
     * Turns each integer feature switch into a boolean through getSwitchBooleanState; the returned
     * object is the argument itself.
     */
    private ConfigParmsInfo initReportSwitch(ConfigParmsInfo configParmsInfo, ParkWayInfo park) {
        configParmsInfo.setAdjustReport(getSwitchBooleanState(park.getFeatureSwitch().getReportAdjust()));
        //adjust 印度适配
        configParmsInfo.setAdjustIndiaReport(getSwitchBooleanState(park.getFeatureSwitch().getReportAdjustIndia()));
        configParmsInfo.setGDTReport(getSwitchBooleanState(park.getFeatureSwitch().getReportGdt()));
        configParmsInfo.setTouTiaoReport(getSwitchBooleanState(park.getFeatureSwitch().getReportToutiao()));
        configParmsInfo.setAppsFlyerReport(getSwitchBooleanState(park.getFeatureSwitch().getReportAppsFlyer()));
        configParmsInfo.setBaiduReport(getSwitchBooleanState(park.getFeatureSwitch().getReportBaidu()));
        configParmsInfo.setFacebookReport(getSwitchBooleanState(park.getFeatureSwitch().getReportFacebook()));
        configParmsInfo.setKuaishouReport(getSwitchBooleanState(park.getFeatureSwitch().getReportKuaishou()));
        configParmsInfo.setFireBaseReport(getSwitchBooleanState(park.getFeatureSwitch().getReportFirebase()));
        configParmsInfo.setAdwordsReport(getSwitchBooleanState(park.getFeatureSwitch().getReportAdwords()));
        configParmsInfo.setPlayPhoneReport(getSwitchBooleanState(park.getFeatureSwitch().getReportPlayPhone()));
        configParmsInfo.setSDKTraceLogReport(getSwitchBooleanState(park.getFeatureSwitch().getSdkSls()));
        configParmsInfo.setSLSStopReport(getSwitchBooleanState(park.getFeatureSwitch().getReportALiCP()));
        //充值单功能使用 DAP 数据源
        configParmsInfo.setReportPurchaseFromDap(getSwitchBooleanState(park.getFeatureSwitch().chargeEventDapDataSource));
        configParmsInfo.setShowDeviceManager(getSwitchBooleanState(park.getFeatureSwitch().getShowDeviceManager()));
        return configParmsInfo;
    }

    /**
     * Writes server feature switches into the given bundle under fixed string keys through the
     * AppUtils helpers and returns the same bundle. getFeatureSwitch, getReport and getSlsLog are
     * dereferenced without checks, so each must be non-null.
     */
    public Bundle initParkWaySwitch(Bundle bundle, ParkWayInfo park) {
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_diagnose_network", park.getFeatureSwitch().getDiagnoseNetwork());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_is_vest", park.getFeatureSwitch().getIsVest());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_is_vietnam", park.getFeatureSwitch().getIsVietnam());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_is_vietnam_pb", park.getFeatureSwitch().getIsVietnamPb());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_is_vietnam_verify_phone", park.getFeatureSwitch().vietnamVerify);
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_is_vietnam_force_realname", park.getFeatureSwitch().vietnamForceRealName);
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_show_protocol_en", park.getFeatureSwitch().getShowProtocolEn());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_lilith_logo", park.getFeatureSwitch().getShowLilithElement());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_show_ori_protocol", park.getFeatureSwitch().getShowOrigin());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_show_term_view_by_server", park.getFeatureSwitch().getShowTermViewByServer());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_is_debug", park.getFeatureSwitch().getIsDebug());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switcher_login_quick", park.getFeatureSwitch().getLoginQuick());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switcher_login_auto", park.getFeatureSwitch().getLoginAuto());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switcher_hide_cancel_account", park.getFeatureSwitch().getHideCancelAccount());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switcher_scan_login", park.getFeatureSwitch().getLoginQRCode());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_is_far_light", park.getFeatureSwitch().getShowFarLight());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_show_login_exit_sec_confirm", park.getFeatureSwitch().getShowLoginExitSecConfirm());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_game_sls_report", park.getFeatureSwitch().getGameSlsReport());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switcher_pup_auth", park.getFeatureSwitch().getPupAuth());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switch_p_dy", park.getFeatureSwitch().getpDouYin());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switch_p_g", park.getFeatureSwitch().getPGoogle());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switch_p_ali", park.getFeatureSwitch().getPAli());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switch_p_wt", park.getFeatureSwitch().getPWechat());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switcher_pay_ali_sign_contract", park.getFeatureSwitch().getAlipayAgreementSign());

        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switcher_login_qq", park.getFeatureSwitch().getLoginQq());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switcher_login_weibo", park.getFeatureSwitch().getLoginWeibo());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switcher_login_wechat", park.getFeatureSwitch().getLoginWechat());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switcher_login_twitter", park.getFeatureSwitch().getLoginTwitter());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switcher_login_google", park.getFeatureSwitch().getLoginGoogle());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switcher_login_fb", park.getFeatureSwitch().getLoginFacebook());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switcher_login_tiktok", park.getFeatureSwitch().getLoginTikTok());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switcher_login_lilith", park.getFeatureSwitch().getLoginLilith());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switcher_login_google_play_games_services", park.getFeatureSwitch().getLoginGooglePalyGamesServices());
        AppUtils.putBoolValueToConfig(bundle, "lilith_sdk_switcher_login_steam", park.getFeatureSwitch().getLoginSteam());

        // The trace report value and the log level go through the int and string helpers rather
        // than the boolean one.
        AppUtils.putIntValueToConfig(bundle, "lilith_sdk_report_trac", park.getReport().getReportTrac());
        AppUtils.putStringValueToConfig(bundle, "lilith_sdk_report_log_level", park.getSlsLog().getLogLevel());

        // Copies two manifest meta-data values from the application context under their original
        // key names. A null result skips the put, so the bundle gets no entry for that key.
        Integer gmsVersion = AppUtils.getMetaValue(
                SDKRuntime.getInstance().getApplicationContext(),
                "com.google.android.gms.version",
                Integer.class,
                null
        );
        if (gmsVersion != null) {
            bundle.putInt("com.google.android.gms.version", gmsVersion);
        }

        String fbAppId = AppUtils.getMetaValue(
                SDKRuntime.getInstance().getApplicationContext(),
                "com.facebook.sdk.ApplicationId",
                String.class,
                null
        );
        if (fbAppId != null) {
            bundle.putString("com.facebook.sdk.ApplicationId", fbAppId);
        }

        return bundle;
    }

    /**
     * Fills domestic channel, agreement URL and ad-platform fields. getQq, getWeibo, getWechat,
     * getVipService, getUserAgreement, getKuaishou, getGuangDianTong and getFeatureSwitch are
     * dereferenced without checks, while getOaid and getAlipay are guarded.
     */
    private ConfigParmsInfo initDomesticConfig(ConfigParmsInfo configParmsInfo, ParkWayInfo park) {
        // Read first, but stored only after the prefix check at the end of this method.
        String qqAppId = park.getQq().getQqAppId();

        // 国内渠道
        configParmsInfo.setWeiboAppKey(park.getWeibo().getAppKey());
        configParmsInfo.setWechatAppId(park.getWechat().getAppId());
        configParmsInfo.setWeiboRedirectUrl(park.getWeibo().getRedirectUrl());
        configParmsInfo.setVipApi(park.getVipService().getApi());
        configParmsInfo.setVipWebViewUrl(park.getVipService().getWeb());
        //设置条款地址
        configParmsInfo.setTermUrl(park.getUserAgreement().getTermUrl());
        //设置隐私政策地址
        configParmsInfo.setPrivacyUrl(park.getUserAgreement().getPrivacyUrl());
        //设置游戏规则地址
        configParmsInfo.setUserRuleUrl(park.getUserAgreement().getUserRuleUrl());
        //设置儿童安全地址
        configParmsInfo.setChildrenSafetyUrl(park.getUserAgreement().getChildsafetyUrl());
        //设置个人信息地址
        configParmsInfo.setPersonalInfoUrl(park.getUserAgreement().getPersonalInfoUrl());
        //第三方共享
        configParmsInfo.setThirdShareInfoUrl(park.getUserAgreement().getThirdShareInfoUrl());
        //隐私政策摘要
        configParmsInfo.setPrivacyOutlineUrl(park.getUserAgreement().getPrivacyOutlineUrl());
        //oaid cert
        configParmsInfo.setOaidCert(park.getOaid() != null ? park.getOaid().getCert() : null);
        // 快手
        configParmsInfo.setKuaishouAppName(park.getKuaishou().getName());
        configParmsInfo.setKuaishouAppId(park.getKuaishou().getAppId());
        configParmsInfo.setGdtAppId(park.getGuangDianTong().getAppId());
        configParmsInfo.setGdtAppKey(park.getGuangDianTong().getAppKey());
        if (park.getAlipay() != null) {
            configParmsInfo.setShowAliRecommend(park.getAlipay().getShowAliRecommend());
            configParmsInfo.setAliPromotionalText(park.getAlipay().getAliPromotionalText());
        }
        configParmsInfo.setForceBindOrRealName(getSwitchBooleanState(park.getFeatureSwitch().getIsForceBindOrRealName()));
        // qq登录appid去掉"tencent"前缀
        if (!TextUtils.isEmpty(qqAppId)) {
            // The pattern must match the whole id: "tencent1101" becomes "1101", while "1101",
            // "Tencent1101" or "tencent" alone do not match, so setQqAppId is not called and the
            // field keeps its previous value. \S+ needs at least one non-space character, so a
            // successful match never yields an empty group.
            Pattern pattern = Pattern.compile("^tencent(\\S+)$");
            Matcher matcher = pattern.matcher(qqAppId);
            if (matcher.matches()) {
                String result = matcher.group(1);
                if (!TextUtils.isEmpty(result)) {
                    configParmsInfo.setQqAppId(result);
                }
            }
        }

        return configParmsInfo;
    }

    /**
     * getGoogle, getFacebook, getHuawei, getTwitterShare, getTwitterLogin and getTiktok are read
     * without null checks; only getLine is guarded.
     */
    private ConfigParmsInfo initAbroadConfig(ConfigParmsInfo configParmsInfo, ParkWayInfo park) {
        // 海外渠道
        configParmsInfo.setGoogleClientId(park.getGoogle().getClientId());
        if (park.getLine() != null) {
            configParmsInfo.setLineChannelId(park.getLine().getChannelId());
        }
        configParmsInfo.setFacebookAppInviteUrl(park.getFacebook().getAppInviteUrl());
        configParmsInfo.setHuaweiAbroadAppId(park.getHuawei().getAbroadAppId());
        configParmsInfo.setTwitterConsumerKey(park.getTwitterShare().getConsumerKey());
        configParmsInfo.setTwitterConsumerSecret(park.getTwitterShare().getConsumerSecret());
        configParmsInfo.setTwitterCallbackUrl(park.getTwitterLogin().getCallbackUrl());

        configParmsInfo.setTiktokAppkey(park.getTiktok().getClientKey());
        configParmsInfo.setTiktokRedirectUri(park.getTiktok().getRedirectUri());

        return configParmsInfo;
    }

    /**
     * Separate entry point from initConfigInfo that copies six per-channel report maps onto the
     * config. It sets different fields from initConfigInfo, so the two can run in either order.
     */
    public void initReportJsonInfo(ConfigParmsInfo configParmsInfo, ReportJsonInfo reportJson) {
        configParmsInfo.setAdjustReportJsonInfoMap(reportJson.getAdjustReportJsonInfoMap());
        configParmsInfo.setAppFlyerReportMap(reportJson.getAppFlyerReportMap());
        configParmsInfo.setFaceBookReportJson(reportJson.getFaceBookReportJson());
        configParmsInfo.setFireBaseReportJsonInfoMap(reportJson.getFireBaseReportJsonInfoMap());
        configParmsInfo.setKuaishouReportMap(reportJson.getKuaishouReportMap());
        configParmsInfo.setTiktokReportJsonInfoMap(reportJson.getTiktokReportMap());
    }

    /**
     * Any nonzero value means on: 1 or -1 gives true, and 0 gives false.
     */
    private boolean getSwitchBooleanState(int switchState) {
        return switchState != 0;
    }
}
