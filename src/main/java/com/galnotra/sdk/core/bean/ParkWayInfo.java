/*
 * The remote ("parkway") configuration as Gson reads it from the config server's "config" object,
 * each section under the key of its @SerializedName. Sections that SDKConfigManager reads without a
 * null check start as empty beans, so a missing key reads as empty values; the optional ones
 * (line, tiktok_ads, tap, mianyan_config, chuanglan, aliyun, account_setting, douyin, oaid, alipay)
 * stay null when absent.
 */
package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Gson builds it through the default constructor, so the field initializers run first and survive
 * only for keys that are absent; an explicit JSON null overwrites an object or String field with
 * null, while int fields keep 0. Every nested class is Serializable too, which the whole object
 * needs in order to be serialized.
 */
public class ParkWayInfo implements Serializable {

    /**
     * Pack details (pack name, main and distribution URLs, channel id), all strings that read as
     * empty when their keys are absent.
     */
    @SerializedName("pack_info") private PackInfo packInfo = new PackInfo();
    @SerializedName("app_info") private AppInfo appInfo = new AppInfo();
    @SerializedName("base_url") private BaseUrlBean baseUrl = new BaseUrlBean();
    /**
     * No initializer: this is null when the key is absent, and otherwise a JSON object whose
     * values are integer arrays, so callers must check for null before looking up a key.
     */
    @SerializedName("login_order_by_lang") private Map<String, List<Integer>> loginOrderByLang;
    /**
     * Captcha, toutiao, douyin, tiktok_ads and wechat all share AppIdBean; only captcha, toutiao
     * and wechat start as empty beans.
     */
    @SerializedName("captcha") private AppIdBean captcha = new AppIdBean();
    @SerializedName("meta_info") private MetaInfo metaInfo = new MetaInfo();
    @SerializedName("appsflyer") private AppsFlyer appsflyer = new AppsFlyer();
    @SerializedName("adjust") private Adjust adjust = new Adjust();
    @SerializedName("sls_log") private SlsLog slsLog = new SlsLog();
    @SerializedName("feature_switch") private FeatureSwitchBean featureSwitch = new FeatureSwitchBean();
    @SerializedName("daike") private Daike daike = new Daike();
    @SerializedName("toutiao") private AppIdBean toutiao = new AppIdBean();
    @SerializedName("facebook") private Facebook facebook = new Facebook();
    /**
     * Starts null, unlike toutiao, so an absent tiktok_ads key can be told apart from one with an
     * empty app id.
     */
    @SerializedName("tiktok_ads") private AppIdBean tiktokAdsBean;
    @SerializedName("tap") private Tap tapBean;
    /**
     * Null when absent; when present, its provider_list may itself be null, since
     * MianyanConfigBean gives that field no initializer.
     */
    @SerializedName("mianyan_config") private MianyanConfigBean mianyanConfig;
    @SerializedName("chuanglan") private ChuanglanBean chuanglan;
    @SerializedName("aliyun") private AliYunBean aliYunBean;
    /**
     * Null when absent, so to a caller a missing section is not the same as a login_register_type
     * of 0.
     */
    @SerializedName("account_setting") private AccountSetting accountSettingBean;
    @SerializedName("douyin") private AppIdBean douYinBean;
    /**
     * An empty Report bean by default, so getReportTrac reads 0 when either the section or its key
     * is missing.
     */
    @SerializedName("report") private Report report = new Report();
    @SerializedName("qq") private Qq qq = new Qq();
    @SerializedName("weibo") private Weibo weibo = new Weibo();
    @SerializedName("wechat") private AppIdBean wechat = new AppIdBean();
    @SerializedName("vip_service") private VipService vipService = new VipService();
    @SerializedName("user_agreement") private UserAgreement userAgreement = new UserAgreement();
    /**
     * Null when absent; a present section carries only a cert string.
     */
    @SerializedName("oaid") private Oaid oaid;
    @SerializedName("kuaishou") private Kuaishou kuaishou = new Kuaishou();
    @SerializedName("guang_dian_tong") private GuangDianTong guangDianTong = new GuangDianTong();
    /**
     * Null when absent; a present section with no show_ali_recommend key reads 0.
     */
    @SerializedName("alipay") private Alipay alipay;
    @SerializedName("google") private Google google = new Google();
    /**
     * Null when absent, unlike other login sections such as google and twitter_login, which start
     * as empty beans.
     */
    @SerializedName("line") private Line line;
    @SerializedName("huawei") private Huawei huawei = new Huawei();
    @SerializedName("twitter_share") private TwitterShare twitterShare = new TwitterShare();
    @SerializedName("twitter_login") private TwitterLogin twitterLogin = new TwitterLogin();
    @SerializedName("tiktok") private Tiktok tiktok = new Tiktok();

    /**
     * The getters hand out the live nested objects, not copies; with no setters anywhere, only
     * deserialization fills them.
     */
    public PackInfo getPackInfo() { return packInfo; }
    public AppInfo getAppInfo() { return appInfo; }
    public BaseUrlBean getBaseUrl() { return baseUrl; }
    public Map<String, List<Integer>> getLoginOrderByLang() { return loginOrderByLang; }
    public AppIdBean getCaptcha() { return captcha; }
    public MetaInfo getMetaInfo() { return metaInfo; }
    public AppsFlyer getAppsflyer() { return appsflyer; }
    public Adjust getAdjust() { return adjust; }
    public SlsLog getSlsLog() { return slsLog; }
    public FeatureSwitchBean getFeatureSwitch() { return featureSwitch; }
    public Daike getDaike() { return daike; }
    public AppIdBean getToutiao() { return toutiao; }
    public Facebook getFacebook() { return facebook; }
    public AppIdBean getTiktokAdsBean() { return tiktokAdsBean; }
    public Tap getTapBean() { return tapBean; }
    public MianyanConfigBean getMianyanConfig() { return mianyanConfig; }
    public ChuanglanBean getChuanglan() { return chuanglan; }
    public AliYunBean getAliYunBean() { return aliYunBean; }
    public AccountSetting getAccountSettingBean() { return accountSettingBean; }
    public AppIdBean getDouYinBean() { return douYinBean; }
    public Report getReport() { return report; }
    public Qq getQq() { return qq; }
    public Weibo getWeibo() { return weibo; }
    public AppIdBean getWechat() { return wechat; }
    public VipService getVipService() { return vipService; }
    public UserAgreement getUserAgreement() { return userAgreement; }
    public Oaid getOaid() { return oaid; }
    public Kuaishou getKuaishou() { return kuaishou; }
    public GuangDianTong getGuangDianTong() { return guangDianTong; }
    public Alipay getAlipay() { return alipay; }
    public Google getGoogle() { return google; }
    public Line getLine() { return line; }
    public Huawei getHuawei() { return huawei; }
    public TwitterShare getTwitterShare() { return twitterShare; }
    public TwitterLogin getTwitterLogin() { return twitterLogin; }
    public Tiktok getTiktok() { return tiktok; }

    /** Sections holding only an app id: captcha, toutiao, tiktok_ads, douyin, wechat. */
    public static class AppIdBean implements Serializable {
        /**
         * Read the same way for each of the five sections; which section a value came from is
         * known only from the getter used.
         */
        @SerializedName("app_id") private String appId = "";
        public String getAppId() { return appId; }
    }

    /**
     * Strings for the installed pack; a value may be empty, but it is null only when the JSON
     * sends null explicitly.
     */
    public static class PackInfo implements Serializable {
        @SerializedName("pack_name") private String packName = "";
        @SerializedName("main_url") private String mainUrl = "";
        @SerializedName("distribution_url") private String distributionUrl = "";
        @SerializedName("channel_id") private String channelId = "";
        public String getPackName() { return packName; }
        public String getMainUrl() { return mainUrl; }
        public String getDistributionUrl() { return distributionUrl; }
        public String getChannelId() { return channelId; }
    }

    /**
     * Both ids are strings; a numeric value in the JSON is taken as its text by Gson's string
     * reading.
     */
    public static class AppInfo implements Serializable {
        @SerializedName("app_id") private String appId = "";
        @SerializedName("game_id") private String gameId = "";
        public String getAppId() { return appId; }
        public String getGameId() { return gameId; }
    }

    public static class MetaInfo implements Serializable {
        /** "prod" for a release environment. */
        @SerializedName("environment") private String environment = "";
        public String getEnvironment() { return environment; }
    }

    public static class AppsFlyer implements Serializable {
        @SerializedName("dev_key") private String devKey = "";
        public String getDevKey() { return devKey; }
    }

    /**
     * Token and secret are separate fields; either may be empty on its own when its key is
     * missing.
     */
    public static class Adjust implements Serializable {
        @SerializedName("app_token") private String appToken = "";
        @SerializedName("app_secret") private String appSecret = "";
        public String getAppToken() { return appToken; }
        public String getAppSecret() { return appSecret; }
    }

    /**
     * The log level is kept as a plain string, not an enum, so any value in the JSON is stored as
     * it is.
     */
    public static class SlsLog implements Serializable {
        @SerializedName("log_level") private String logLevel = "";
        public String getLogLevel() { return logLevel; }
    }

    /**
     * Four strings, each empty on its own when its key is missing; nothing here checks that they
     * arrive together.
     */
    public static class Daike implements Serializable {
        @SerializedName("app_id") private String appId = "";
        @SerializedName("secret") private String secret = "";
        @SerializedName("token") private String token = "";
        @SerializedName("email") private String email = "";
        public String getAppId() { return appId; }
        public String getSecret() { return secret; }
        public String getToken() { return token; }
        public String getEmail() { return email; }
    }

    public static class Facebook implements Serializable {
        @SerializedName("app_id") private String appId = "";
        @SerializedName("app_invite_url") private String appInviteUrl = "";
        public String getAppId() { return appId; }
        public String getAppInviteUrl() { return appInviteUrl; }
    }

    /**
     * The tap section starts null at the top level, but once it is present, its client id and
     * token default to empty.
     */
    public static class Tap implements Serializable {
        @SerializedName("client_id") private String clientId = "";
        @SerializedName("client_token") private String clientToken = "";
        public String getClientId() { return clientId; }
        public String getClientToken() { return clientToken; }
    }

    /**
     * Int field: an absent key or a JSON null both leave 0, while a non-numeric string makes Gson
     * fail the whole parse.
     */
    public static class AccountSetting implements Serializable {
        /** 0 = login and register allowed; any other value forbids them in this channel pack. */
        @SerializedName("login_register_type") private int loginRegisterType;
        public int getLoginRegisterType() { return loginRegisterType; }
    }

    /**
     * A JSON null for report_trac keeps 0, since Gson does not assign null to a primitive field.
     */
    public static class Report implements Serializable {
        @SerializedName("report_trac") private int reportTrac;
        public int getReportTrac() { return reportTrac; }
    }

    public static class Qq implements Serializable {
        /** "tencent" followed by the QQ app id. */
        @SerializedName("qq_app_id") private String qqAppId = "";
        public String getQqAppId() { return qqAppId; }
    }

    public static class Weibo implements Serializable {
        @SerializedName("app_key") private String appKey = "";
        @SerializedName("redirect_url") private String redirectUrl = "";
        public String getAppKey() { return appKey; }
        public String getRedirectUrl() { return redirectUrl; }
    }

    /**
     * Two endpoints, api and web, kept as plain strings with no URL validation.
     */
    public static class VipService implements Serializable {
        @SerializedName("api") private String api = "";
        @SerializedName("web") private String web = "";
        public String getApi() { return api; }
        public String getWeb() { return web; }
    }

    /**
     * Seven independent URL strings; any that the JSON omits stays empty rather than null.
     */
    public static class UserAgreement implements Serializable {
        @SerializedName("term_url") private String termUrl = "";
        @SerializedName("privacy_url") private String privacyUrl = "";
        @SerializedName("user_rule_url") private String userRuleUrl = "";
        @SerializedName("childsafety_url") private String childsafetyUrl = "";
        @SerializedName("personal_info_url") private String personalInfoUrl = "";
        @SerializedName("third_share_info_url") private String thirdShareInfoUrl = "";
        @SerializedName("privacy_outline_url") private String privacyOutlineUrl = "";
        public String getTermUrl() { return termUrl; }
        public String getPrivacyUrl() { return privacyUrl; }
        public String getUserRuleUrl() { return userRuleUrl; }
        public String getChildsafetyUrl() { return childsafetyUrl; }
        public String getPersonalInfoUrl() { return personalInfoUrl; }
        public String getThirdShareInfoUrl() { return thirdShareInfoUrl; }
        public String getPrivacyOutlineUrl() { return privacyOutlineUrl; }
    }

    /**
     * The cert string is stored as sent; nothing here checks its format.
     */
    public static class Oaid implements Serializable {
        @SerializedName("cert") private String cert = "";
        public String getCert() { return cert; }
    }

    public static class Kuaishou implements Serializable {
        @SerializedName("name") private String name = "";
        @SerializedName("app_id") private String appId = "";
        public String getName() { return name; }
        public String getAppId() { return appId; }
    }

    public static class GuangDianTong implements Serializable {
        @SerializedName("app_id") private String appId = "";
        @SerializedName("app_key") private String appKey = "";
        public String getAppId() { return appId; }
        public String getAppKey() { return appKey; }
    }

    /**
     * show_ali_recommend is an int, so a JSON boolean would fail the parse rather than map to 1 or
     * 0.
     */
    public static class Alipay implements Serializable {
        @SerializedName("show_ali_recommend") private int showAliRecommend;
        @SerializedName("ali_promotional_text") private String aliPromotionalText = "";
        public int getShowAliRecommend() { return showAliRecommend; }
        public String getAliPromotionalText() { return aliPromotionalText; }
    }

    /**
     * A single client id string; Gson drops any other keys inside the google object.
     */
    public static class Google implements Serializable {
        @SerializedName("client_id") private String clientId = "";
        public String getClientId() { return clientId; }
    }

    /**
     * Read only when the top-level line section exists; its channel id then defaults to empty.
     */
    public static class Line implements Serializable {
        @SerializedName("channel_id") private String channelId = "";
        public String getChannelId() { return channelId; }
    }

    /**
     * Only the abroad app id is read; Gson ignores any other keys in the huawei object.
     */
    public static class Huawei implements Serializable {
        @SerializedName("abroad_app_id") private String abroadAppId = "";
        public String getAbroadAppId() { return abroadAppId; }
    }

    public static class TwitterShare implements Serializable {
        @SerializedName("consumer_key") private String consumerKey = "";
        @SerializedName("consumer_secret") private String consumerSecret = "";
        public String getConsumerKey() { return consumerKey; }
        public String getConsumerSecret() { return consumerSecret; }
    }

    /**
     * A section separate from twitter_share; it holds only the callback URL.
     */
    public static class TwitterLogin implements Serializable {
        @SerializedName("callback_url") private String callbackUrl = "";
        public String getCallbackUrl() { return callbackUrl; }
    }

    /**
     * Client key and redirect URI; unlike tiktok_ads, this section always exists, as an empty bean
     * when absent.
     */
    public static class Tiktok implements Serializable {
        @SerializedName("client_key") private String clientKey = "";
        @SerializedName("redirect_uri") private String redirectUri = "";
        public String getClientKey() { return clientKey; }
        public String getRedirectUri() { return redirectUri; }
    }
}
