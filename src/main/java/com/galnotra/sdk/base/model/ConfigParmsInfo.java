/*
 * The SDK's configuration as SDKConfigManager copies it from the remote (parkway) config: hosts,
 * third-party ids, report switches and report maps. One instance lives in SDKConfig.configParams.
 * Strings start empty and switches false until the config has been applied.
 */
package com.galnotra.sdk.base.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pure value holder: every accessor below reads or writes one field with no validation, no copying
 * and no locking, so checks on input, defaults for null and visibility of updates across threads
 * all depend on the code that fills and reads the instance.
 */
public class ConfigParmsInfo {
    /**
     * Because the field starts as "", getPackName returns "" rather than null until set; setters
     * store null as given, so after a setter receives null the matching getter returns null and a
     * caller calling a method on that result throws NullPointerException.
     */
    private String packName = "";
    private String mainUrl = "";
    private String distributionUrl = "";
    private String appId = "";
    private String gameId = "";
    private String channelId = "";
    private String h5HostUrl = "";
    /**
     * sdkHostUrl is one host string kept apart from sdkHostList; they are written by separate
     * setters and nothing in this class keeps the single value and the list in agreement.
     */
    private String sdkHostUrl = "";
    private String ipv6Url = "";
    /**
     * scanLoginUrl with showScanLoginEntrance, deviceManagerUrl with showDeviceManager and
     * vipWebViewUrl with showVipEntrance are each set separately, so a URL can be present while
     * its switch is false, or the reverse.
     */
    private String scanLoginUrl = "";
    private String captchaUrl = "";
    private String fauUrl = "";
    private String deviceScoreUrl = "";
    private String webCashierUrl = "";
    private String plutoMallUrl = "";
    private String deviceManagerUrl = "";
    private String captchaAppId = "";
    private String diagnoseUrl = "";
    /**
     * The tokens and ids here are independent of the report switches further down, for example
     * appFlyerToken and appsFlyerReport, so a switch can be true while its token is still "" and
     * readers have to check both.
     */
    private String appFlyerToken = "";
    private String adjustAppToken = "";
    /**
     * slsLogLevel is kept as raw text; it is neither parsed nor matched against a set of levels
     * here, so an unexpected value passes through unchanged to whoever reads it.
     */
    private String slsLogLevel = "";
    private String daiKeAppId = "";
    private String daiKeSecret = "";
    private String daiKeToken = "";
    private String adjustAppSecret = "";
    private String toutiaoAppId = "";
    private String facebookAppId = "";
    private String tiktokAdsAppId = "";
    private String tapClientId = "";
    private String tapClientToken = "";
    private String chuanglanAppId = "";
    /**
     * The class overrides neither toString nor equals, so printing an instance shows only the
     * Object class-and-hash form and none of these stored values.
     */
    private String aliYunSecret = "";
    private String weiboAppKey = "";
    private String wechatAppId = "";
    private String weiboRedirectUrl = "";
    private String vipApi = "";
    private String vipWebViewUrl = "";
    /**
     * The legal-document URLs from termUrl to privacyOutlineUrl are separate strings, each ""
     * until its own setter runs, so one may be filled while its neighbours stay empty.
     */
    private String termUrl = "";
    private String privacyUrl = "";
    private String userRuleUrl = "";
    private String childrenSafetyUrl = "";
    private String personalInfoUrl = "";
    private String thirdShareInfoUrl = "";
    private String privacyOutlineUrl = "";
    /**
     * oaidCert is held as an opaque String and is never decoded or checked here.
     */
    private String oaidCert = "";
    private String kuaishouAppName = "";
    private String kuaishouAppId = "";
    private String gdtAppId = "";
    private String gdtAppKey = "";
    private String aliPromotionalText = "";
    private String qqAppId = "";
    private String googleClientId = "";
    private String lineChannelId = "";
    private String facebookAppInviteUrl = "";
    private String huaweiAbroadAppId = "";
    private String twitterConsumerKey = "";
    private String twitterConsumerSecret = "";
    private String twitterCallbackUrl = "";
    private String tiktokAppkey = "";
    private String tiktokRedirectUri = "";
    /**
     * faceBookReportJson is kept as raw JSON text and not parsed here, whereas the other report
     * settings declared below are already maps; a reader must parse it and handle "" when no
     * config set it.
     */
    private String faceBookReportJson = "";
    private boolean parkWayEnvState;
    /**
     * Four switches carry an m prefix that their accessors drop: mSDKDebug is read through
     * isSDKDebug, mGDTReport through isGDTReport, mSDKTraceLogReport through isSDKTraceLogReport
     * and mSLSStopReport through isSLSStopReport.
     */
    private boolean mSDKDebug;
    private boolean showVipEntrance;
    private boolean showScanLoginEntrance;
    private boolean douYinChannelAvailable;
    private boolean adjustReport;
    private boolean adjustIndiaReport;
    private boolean mGDTReport;
    private boolean touTiaoReport;
    private boolean appsFlyerReport;
    private boolean baiduReport;
    private boolean facebookReport;
    private boolean kuaishouReport;
    private boolean fireBaseReport;
    private boolean adwordsReport;
    private boolean playPhoneReport;
    private boolean mSDKTraceLogReport;
    private boolean mSLSStopReport;
    private boolean reportPurchaseFromDap;
    private boolean showDeviceManager;
    private boolean forceBindOrRealName;
    /** The daike e-mail address (setDaiKeEmail(String)) and its switch (setDaiKeEmail(boolean)). */
    private String daiKeEmail = "";
    /**
     * daiKeEmailOn is written only by the boolean overload of setDaiKeEmail, regardless of whether
     * daiKeEmail holds an address, so an address without the switch and the switch without an
     * address are both possible states.
     */
    private boolean daiKeEmailOn;
    /**
     * sdkHostList and webUrlList start as empty ArrayLists, so looping over them before the config
     * is applied runs zero times instead of throwing.
     */
    private List<String> sdkHostList = new ArrayList<>();
    private List<String> webUrlList = new ArrayList<>();
    /**
     * Unlike the two lists above, loginOrderByLang and mianyanProviderList start null and stay
     * null until their setters run, so every reader needs a null check.
     */
    private Map<String, List<Integer>> loginOrderByLang;
    private List<Integer> mianyanProviderList;
    /**
     * The five report maps also start null; adjustReportJsonInfoMap has two levels, from a String
     * key to an inner HashMap of strings, while the other four map strings directly to strings.
     */
    private HashMap<String, HashMap<String, String>> adjustReportJsonInfoMap;
    private HashMap<String, String> appFlyerReportMap;
    private HashMap<String, String> fireBaseReportJsonInfoMap;
    private HashMap<String, String> kuaishouReportMap;
    private HashMap<String, String> tiktokReportJsonInfoMap;
    /**
     * Both ints default to 0 by Java rules; only loginRegisterType feeds
     * isForbiddenLoginOrRegister, and showAliRecommend is handed back as a number with no meaning
     * given to its values here.
     */
    private int loginRegisterType;
    private int showAliRecommend;

    public String getPackName() { return packName; }
    /**
     * A setter simply overwrites its field, so when a config sets only some fields the rest keep
     * their earlier contents and the instance mixes old and new values.
     */
    public void setPackName(String packName) { this.packName = packName; }
    public String getMainUrl() { return mainUrl; }
    public void setMainUrl(String mainUrl) { this.mainUrl = mainUrl; }
    public String getDistributionUrl() { return distributionUrl; }
    public void setDistributionUrl(String distributionUrl) { this.distributionUrl = distributionUrl; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getGameId() { return gameId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getH5HostUrl() { return h5HostUrl; }
    public void setH5HostUrl(String h5HostUrl) { this.h5HostUrl = h5HostUrl; }
    public String getSdkHostUrl() { return sdkHostUrl; }
    public void setSdkHostUrl(String sdkHostUrl) { this.sdkHostUrl = sdkHostUrl; }
    public String getIpv6Url() { return ipv6Url; }
    public void setIpv6Url(String ipv6Url) { this.ipv6Url = ipv6Url; }
    public String getScanLoginUrl() { return scanLoginUrl; }
    public void setScanLoginUrl(String scanLoginUrl) { this.scanLoginUrl = scanLoginUrl; }
    public String getCaptchaUrl() { return captchaUrl; }
    public void setCaptchaUrl(String captchaUrl) { this.captchaUrl = captchaUrl; }
    public String getFauUrl() { return fauUrl; }
    public void setFauUrl(String fauUrl) { this.fauUrl = fauUrl; }
    public void setDeviceScoreUrl(String deviceScoreUrl) { this.deviceScoreUrl = deviceScoreUrl; }
    public void setWebCashierUrl(String webCashierUrl) { this.webCashierUrl = webCashierUrl; }
    public void setPlutoMallUrl(String plutoMallUrl) { this.plutoMallUrl = plutoMallUrl; }
    public String getDeviceManagerUrl() { return deviceManagerUrl; }
    public void setDeviceManagerUrl(String deviceManagerUrl) { this.deviceManagerUrl = deviceManagerUrl; }
    public String getCaptchaAppId() { return captchaAppId; }
    public void setCaptchaAppId(String captchaAppId) { this.captchaAppId = captchaAppId; }
    public void setDiagnoseUrl(String diagnoseUrl) { this.diagnoseUrl = diagnoseUrl; }
    public String getAppFlyerToken() { return appFlyerToken; }
    public void setAppFlyerToken(String appFlyerToken) { this.appFlyerToken = appFlyerToken; }
    public String getAdjustAppToken() { return adjustAppToken; }
    public void setAdjustAppToken(String adjustAppToken) { this.adjustAppToken = adjustAppToken; }
    public String getSlsLogLevel() { return slsLogLevel; }
    public void setSlsLogLevel(String slsLogLevel) { this.slsLogLevel = slsLogLevel; }
    public void setDaiKeAppId(String daiKeAppId) { this.daiKeAppId = daiKeAppId; }
    public void setDaiKeSecret(String daiKeSecret) { this.daiKeSecret = daiKeSecret; }
    public void setDaiKeToken(String daiKeToken) { this.daiKeToken = daiKeToken; }
    public void setAdjustAppSecret(String adjustAppSecret) { this.adjustAppSecret = adjustAppSecret; }
    public String getToutiaoAppId() { return toutiaoAppId; }
    public void setToutiaoAppId(String toutiaoAppId) { this.toutiaoAppId = toutiaoAppId; }
    public String getFacebookAppId() { return facebookAppId; }
    public void setFacebookAppId(String facebookAppId) { this.facebookAppId = facebookAppId; }
    public void setTiktokAdsAppId(String tiktokAdsAppId) { this.tiktokAdsAppId = tiktokAdsAppId; }
    public void setTapClientId(String tapClientId) { this.tapClientId = tapClientId; }
    public void setTapClientToken(String tapClientToken) { this.tapClientToken = tapClientToken; }
    public String getChuanglanAppId() { return chuanglanAppId; }
    public void setChuanglanAppId(String chuanglanAppId) { this.chuanglanAppId = chuanglanAppId; }
    public String getAliYunSecret() { return aliYunSecret; }
    public void setAliYunSecret(String aliYunSecret) { this.aliYunSecret = aliYunSecret; }
    public String getWeiboAppKey() { return weiboAppKey; }
    public void setWeiboAppKey(String weiboAppKey) { this.weiboAppKey = weiboAppKey; }
    public String getWechatAppId() { return wechatAppId; }
    public void setWechatAppId(String wechatAppId) { this.wechatAppId = wechatAppId; }
    public String getWeiboRedirectUrl() { return weiboRedirectUrl; }
    public void setWeiboRedirectUrl(String weiboRedirectUrl) { this.weiboRedirectUrl = weiboRedirectUrl; }
    public void setVipApi(String vipApi) { this.vipApi = vipApi; }
    public void setVipWebViewUrl(String vipWebViewUrl) { this.vipWebViewUrl = vipWebViewUrl; }
    public String getTermUrl() { return termUrl; }
    public void setTermUrl(String termUrl) { this.termUrl = termUrl; }
    public String getPrivacyUrl() { return privacyUrl; }
    public void setPrivacyUrl(String privacyUrl) { this.privacyUrl = privacyUrl; }
    public String getUserRuleUrl() { return userRuleUrl; }
    public void setUserRuleUrl(String userRuleUrl) { this.userRuleUrl = userRuleUrl; }
    public void setChildrenSafetyUrl(String childrenSafetyUrl) { this.childrenSafetyUrl = childrenSafetyUrl; }
    public String getPersonalInfoUrl() { return personalInfoUrl; }
    public void setPersonalInfoUrl(String personalInfoUrl) { this.personalInfoUrl = personalInfoUrl; }
    public String getThirdShareInfoUrl() { return thirdShareInfoUrl; }
    public void setThirdShareInfoUrl(String thirdShareInfoUrl) { this.thirdShareInfoUrl = thirdShareInfoUrl; }
    public String getPrivacyOutlineUrl() { return privacyOutlineUrl; }
    public void setPrivacyOutlineUrl(String privacyOutlineUrl) { this.privacyOutlineUrl = privacyOutlineUrl; }
    public void setOaidCert(String oaidCert) { this.oaidCert = oaidCert; }
    public String getKuaishouAppName() { return kuaishouAppName; }
    public void setKuaishouAppName(String kuaishouAppName) { this.kuaishouAppName = kuaishouAppName; }
    public String getKuaishouAppId() { return kuaishouAppId; }
    public void setKuaishouAppId(String kuaishouAppId) { this.kuaishouAppId = kuaishouAppId; }
    public String getGdtAppId() { return gdtAppId; }
    public void setGdtAppId(String gdtAppId) { this.gdtAppId = gdtAppId; }
    public String getGdtAppKey() { return gdtAppKey; }
    public void setGdtAppKey(String gdtAppKey) { this.gdtAppKey = gdtAppKey; }
    public String getAliPromotionalText() { return aliPromotionalText; }
    public void setAliPromotionalText(String aliPromotionalText) { this.aliPromotionalText = aliPromotionalText; }
    public String getQqAppId() { return qqAppId; }
    public void setQqAppId(String qqAppId) { this.qqAppId = qqAppId; }
    public void setGoogleClientId(String googleClientId) { this.googleClientId = googleClientId; }
    public void setLineChannelId(String lineChannelId) { this.lineChannelId = lineChannelId; }
    public void setFacebookAppInviteUrl(String facebookAppInviteUrl) { this.facebookAppInviteUrl = facebookAppInviteUrl; }
    public void setHuaweiAbroadAppId(String huaweiAbroadAppId) { this.huaweiAbroadAppId = huaweiAbroadAppId; }
    public void setTwitterConsumerKey(String twitterConsumerKey) { this.twitterConsumerKey = twitterConsumerKey; }
    public void setTwitterConsumerSecret(String twitterConsumerSecret) { this.twitterConsumerSecret = twitterConsumerSecret; }
    public void setTwitterCallbackUrl(String twitterCallbackUrl) { this.twitterCallbackUrl = twitterCallbackUrl; }
    public void setTiktokAppkey(String tiktokAppkey) { this.tiktokAppkey = tiktokAppkey; }
    public void setTiktokRedirectUri(String tiktokRedirectUri) { this.tiktokRedirectUri = tiktokRedirectUri; }
    /**
     * Returns the text exactly as stored, "" before any setter call; it is not validated as JSON
     * at this point.
     */
    public String getFaceBookReportJson() { return faceBookReportJson; }
    public void setFaceBookReportJson(String faceBookReportJson) { this.faceBookReportJson = faceBookReportJson; }
    public void setParkWayEnvState(boolean parkWayEnvState) { this.parkWayEnvState = parkWayEnvState; }
    public boolean isSDKDebug() { return mSDKDebug; }
    public void setSDKDebug(boolean mSDKDebug) { this.mSDKDebug = mSDKDebug; }
    public void setShowVipEntrance(boolean showVipEntrance) { this.showVipEntrance = showVipEntrance; }
    public void setShowScanLoginEntrance(boolean showScanLoginEntrance) { this.showScanLoginEntrance = showScanLoginEntrance; }
    public boolean isDouYinChannelAvailable() { return douYinChannelAvailable; }
    public void setDouYinChannelAvailable(boolean douYinChannelAvailable) { this.douYinChannelAvailable = douYinChannelAvailable; }
    public boolean isAdjustReport() { return adjustReport; }
    public void setAdjustReport(boolean adjustReport) { this.adjustReport = adjustReport; }
    public boolean isAdjustIndiaReport() { return adjustIndiaReport; }
    public void setAdjustIndiaReport(boolean adjustIndiaReport) { this.adjustIndiaReport = adjustIndiaReport; }
    public boolean isGDTReport() { return mGDTReport; }
    public void setGDTReport(boolean mGDTReport) { this.mGDTReport = mGDTReport; }
    public boolean isTouTiaoReport() { return touTiaoReport; }
    public void setTouTiaoReport(boolean touTiaoReport) { this.touTiaoReport = touTiaoReport; }
    /**
     * Spelling differs between related members, isAppsFlyerReport versus getAppFlyerToken and
     * isFacebookReport versus getFaceBookReportJson, so a search for one spelling misses the
     * other.
     */
    public boolean isAppsFlyerReport() { return appsFlyerReport; }
    public void setAppsFlyerReport(boolean appsFlyerReport) { this.appsFlyerReport = appsFlyerReport; }
    public boolean isBaiduReport() { return baiduReport; }
    public void setBaiduReport(boolean baiduReport) { this.baiduReport = baiduReport; }
    public boolean isFacebookReport() { return facebookReport; }
    public void setFacebookReport(boolean facebookReport) { this.facebookReport = facebookReport; }
    public boolean isKuaishouReport() { return kuaishouReport; }
    public void setKuaishouReport(boolean kuaishouReport) { this.kuaishouReport = kuaishouReport; }
    public boolean isFireBaseReport() { return fireBaseReport; }
    public void setFireBaseReport(boolean fireBaseReport) { this.fireBaseReport = fireBaseReport; }
    public void setAdwordsReport(boolean adwordsReport) { this.adwordsReport = adwordsReport; }
    public void setPlayPhoneReport(boolean playPhoneReport) { this.playPhoneReport = playPhoneReport; }
    public boolean isSDKTraceLogReport() { return mSDKTraceLogReport; }
    public void setSDKTraceLogReport(boolean mSDKTraceLogReport) { this.mSDKTraceLogReport = mSDKTraceLogReport; }
    public boolean isSLSStopReport() { return mSLSStopReport; }
    public void setSLSStopReport(boolean mSLSStopReport) { this.mSLSStopReport = mSLSStopReport; }
    public boolean isReportPurchaseFromDap() { return reportPurchaseFromDap; }
    public void setReportPurchaseFromDap(boolean reportPurchaseFromDap) { this.reportPurchaseFromDap = reportPurchaseFromDap; }
    public void setShowDeviceManager(boolean showDeviceManager) { this.showDeviceManager = showDeviceManager; }
    public boolean isForceBindOrRealName() { return forceBindOrRealName; }
    public void setForceBindOrRealName(boolean forceBindOrRealName) { this.forceBindOrRealName = forceBindOrRealName; }
    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * configuration; after setSdkHostList the object is whatever the caller passed, which may be
     * null or unmodifiable.
     */
    public List<String> getSdkHostList() { return sdkHostList; }
    public void setSdkHostList(List<String> sdkHostList) { this.sdkHostList = sdkHostList; }
    /**
     * As with getSdkHostList, the stored list itself is returned.
     */
    public List<String> getWebUrlList() { return webUrlList; }
    public void setWebUrlList(List<String> webUrlList) { this.webUrlList = webUrlList; }
    /**
     * Returns null before setLoginOrderByLang is called, and Map.get on the result returns null
     * for an absent key, so both cases need handling.
     */
    public Map<String, List<Integer>> getLoginOrderByLang() { return loginOrderByLang; }
    public void setLoginOrderByLang(Map<String, List<Integer>> loginOrderByLang) { this.loginOrderByLang = loginOrderByLang; }
    public List<Integer> getMianyanProviderList() { return mianyanProviderList; }
    public void setMianyanProviderList(List<Integer> mianyanProviderList) { this.mianyanProviderList = mianyanProviderList; }
    /**
     * A chained read such as getAdjustReportJsonInfoMap().get(k).get(name) throws
     * NullPointerException when the outer map is unset or has no entry for k; the returned maps
     * are the stored objects, so changes through them affect this instance.
     */
    public HashMap<String, HashMap<String, String>> getAdjustReportJsonInfoMap() { return adjustReportJsonInfoMap; }
    public void setAdjustReportJsonInfoMap(HashMap<String, HashMap<String, String>> adjustReportJsonInfoMap) { this.adjustReportJsonInfoMap = adjustReportJsonInfoMap; }
    public HashMap<String, String> getAppFlyerReportMap() { return appFlyerReportMap; }
    public void setAppFlyerReportMap(HashMap<String, String> appFlyerReportMap) { this.appFlyerReportMap = appFlyerReportMap; }
    public HashMap<String, String> getFireBaseReportJsonInfoMap() { return fireBaseReportJsonInfoMap; }
    public void setFireBaseReportJsonInfoMap(HashMap<String, String> fireBaseReportJsonInfoMap) { this.fireBaseReportJsonInfoMap = fireBaseReportJsonInfoMap; }
    public HashMap<String, String> getKuaishouReportMap() { return kuaishouReportMap; }
    public void setKuaishouReportMap(HashMap<String, String> kuaishouReportMap) { this.kuaishouReportMap = kuaishouReportMap; }
    public HashMap<String, String> getTiktokReportJsonInfoMap() { return tiktokReportJsonInfoMap; }
    public void setTiktokReportJsonInfoMap(HashMap<String, String> tiktokReportJsonInfoMap) { this.tiktokReportJsonInfoMap = tiktokReportJsonInfoMap; }
    public int getLoginRegisterType() { return loginRegisterType; }
    /**
     * Worked through isForbiddenLoginOrRegister: with the default 0 it returns false, and after
     * setLoginRegisterType(1), setLoginRegisterType(2) or setLoginRegisterType(-1) it returns true
     * in each case.
     */
    public void setLoginRegisterType(int loginRegisterType) { this.loginRegisterType = loginRegisterType; }
    public int getShowAliRecommend() { return showAliRecommend; }
    public void setShowAliRecommend(int showAliRecommend) { this.showAliRecommend = showAliRecommend; }
    /**
     * Overload resolution picks this String version for a literal null argument, since null cannot
     * convert to boolean, so setDaiKeEmail(null) stores a null address and leaves daiKeEmailOn
     * unchanged.
     */
    public void setDaiKeEmail(String daiKeEmail) { this.daiKeEmail = daiKeEmail; }
    /**
     * A Boolean object argument is unboxed into this boolean version, so passing a null Boolean
     * throws NullPointerException before the switch is touched.
     */
    public void setDaiKeEmail(boolean on) { this.daiKeEmailOn = on; }

    /** A login_register_type other than 0 forbids login and registration in this channel pack. */
    public boolean isForbiddenLoginOrRegister() { return loginRegisterType != 0; }
}
