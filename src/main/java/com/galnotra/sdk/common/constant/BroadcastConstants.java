/*
 * Shared constants for SDK broadcasts: int type codes, string keys and action suffixes. The two
 * methods join the app's package name with a private suffix to form an action string, and return
 * null for a null context. The type codes aren't declared in numeric order, and the list mixes a 1
 * to 63 range, a 1000 to 1006 range and one larger value. Every type code is distinct, so a new
 * code must be checked against the whole class.
 */
package com.galnotra.sdk.common.constant;

import android.content.Context;

public class BroadcastConstants {

    /**
     * First of the small type codes.
     */
    public static final int TYPE_ALL = 1;
    public static final int TYPE_QUIT = 2;
    public static final int TYPE_LOGIN = 3;
    public static final int TYPE_BIND = 4;
    public static final int TYPE_PAY = 5;
    /** 切换帐号 */
    public static final int TYPE_SWITCH_ACCOUNT = 6;
    public static final int TYPE_REGION_NOTIFY = 7;
    public static final int TYPE_IDENTIFY = 8;
    public static final int TYPE_USER_FORGET_ACCOUNT = 9;
    /**
     * Still holds 10 so the value is not reused.
     */
    @Deprecated
    public static final int TYPE_ABUSE_PREVENT = 10;
    /** 心跳接口内广播 */
    public static final int TYPE_ABUSE_PREVENT_HEARTBEAT = 13;
    /** 异常链接 */
    public static final int TYPE_LAUNCH_URL = 14;
    /** updateAliName */
    public static final int TYPE_UPDATE_ALI = 15;
    /** 服务器维护 */
    public static final int TYPE_ON_MAINT = 16;
    /** 手机号绑定 */
    public static final int TYPE_ASSOCIATE_MOBILE = 17;

    /** 异常订单 */
    public static final int TYPE_ORDER_ABNORMITY_CONNECT_DAIKE = 18;
    /** googlebilling下载礼品卡订单回调 */
    public static final int TYPE_GOOGLEPAY_GIFTCARD_UNCONSUME_GOODS = 19;
    /** googlebilling补单订单回调 */
    public static final int TYPE_GOOGLEPAY_POINTS_UNCONSUME_GOODS = 20;
    /** 谷歌连接并拉起游戏 */
    public static final int TYPE_GOOGLE_GAMES_CONNECT = 12;
    /** GeeTest验证 */
    public static final int TYPE_GEE_TEST = 21;
    /** 切包下载报告 */
    public static final int TYPE_DOWNLOAD_REPORT = 22;
    /** 用户没有同意隐私政策 */
    public static final int TYPE_PROTOCOL_USER_NO_AGREE = 23;
    /**
     * Holds 11 although it is declared among the twenties; 12 is declared earlier in the file.
     */
    public static final int TYPE_VOURCHER_UPDATED = 11;
    /** 账户被封禁 */
    public static final int TYPE_USER_FORBIDDEN = 24;
    /** 内外部联动主动生成二维码 */
    public static final int TYPE_GENERATE_QRCODE_CALL = 25;
    /**
     * Key name for the type code.
     */
    public static final String ATTR_TYPE = "type";
    /** 访客超时 */
    public static final int TYPE_GUEST_TIMEOUT = 26;
    /** 儿童超过游戏公示时长 */
    public static final int TYPE_CHILDREN_TIMEOUT = 27;
    /** 儿童指定游戏进行禁言和封禁 */
    public static final int TYPE_CHILDREN_FORBIDDEN_TIME = 28;
    /** 协议确认 */
    public static final int TYPE_PROTOCOL_USER_CONFIRM = 29;
    /** 本地修改了登录 */
    public static final int TYPE_LOCAL_CHANGE_LOGIN_VAR = 30;
    /** 验证码的验证结果 */
    public static final int TYPE_VERIFY_CODE_CALLBACK = 31;
    /** 设备分数缓存超时或者登录态回调 */
    public static final int TYPE_DEVICE_SCORE_CALLBACK = 32;
    /** 浏览器页面关闭 */
    public static final int TYPE_BROWSER_ACTIVITY_CLOSE_CALLBACK = 33;
    /** 应用内评论事件结束回调 */
    public static final int TYPE_GOOGLE_PLAY_REVIEW_CALL = 34;
    /** 验证码业务停止工作状态 */
    public static final int TYPE_VERIFY_SERVICE_WORK_STATE = 35;
    /** 小红点显示 */
    public static final int TYPE_VIP_RED_POINT = 37;
    /** 服务器弹窗消息 */
    public static final int TYEP_SERVER_ALERT_MSG = 36;
    /**
     * Keys that go with type code 36, the server alert message.
     */
    public static final String ATTR_SERVER_ALERT_MSG = "alert_msg";
    public static final String ATTR_SERVER_ALERT_ACTION = "action";
    public static final String ATTR_SERVER_ALERT_NEGATIVE = "negative_title";
    /** vipsdk页面关闭通知 */
    public static final int TYPE_VIP_CLOSE_PAGE = 39;
    /** 保存数据取代位于MAIN进程的SP */
    public static final int TYPE_SAVE_TO_SP_IN_MAIN_PRO =  40;
    /**
     * Holds 41, while TYPE_FORUMSDK_START_PHONE_VERIFY holds 1002.
     */
    public static final int TYPE_FORUMSDK_START_PHONE_VERIFY_DEPRECATED =  41;
    /** 用户同意协议 */
    public static final int TYPE_PROTOCOL_USER_AGREE =  42;
    /** 删除账户登录取消 (刷新删除账户可登录的列表) */
    public static final int TYPE_DELETE_ACCOUNT_LOGIN_CANCEL =  43;
    /**
     * Codes from here through 63 have no descriptions here; their names are the only guide.
     */
    public static final int  TYPE_THIRD_PARTY_TOKEN = 44;
    /** 发送邮件验证码获取结果 */
    public static final int TYPE_SEND_EMAIL_CODE = 45;
    /** 邮箱绑定成功通知 */
    public static final int TYPE_BIND_EMAIL = 46;
    public static final int TYPE_MOBILE_SCORE_CALLBACK = 47;
    public static final int TYPE_QUERY_THIRD_USER_INFO_CALLBACK = 48;
    public static final int TYPE_CAPTCHA_INFO_CALLBACK = 49;
    public static final int TYPE_ADULT_NOTICE  =  50;
    public static final  int TYPE_INVALID_QUICK_LOGIN = 51;
    public static final  int TYPE_SAVE_CUSTOM_DATA = 52;
    public static final  int TYPE_LOAD_CUSTOM_DATA = 53;
    public static final  int TYPE_DELETE_CUSTOM_DATA = 54;
    public static final  int TYPE_LAB_DATA = 55;
    public static final  int TYPE_PROTOCOL_EXIT_EXCEPTIONALLY = 56;
    public static final  int TYPE_FACE = 57;
    public static final  int TYPE_AGE_LIMIT = 58;
    /**{@hide}*/
    public static final  int TYPE_APP_TOKEN_INVALID = 59;
    /**{@hide}*/
    public static final  int TYPE_APP_TOKEN_REFRESHED = 60;
    /** 抖音云游戏 设备信息刷新*/
    public static final int  TYPE_DOUYIN_CLOUD_DEVICE_INFO_REFRESH = 61;

    /**儿童每次上线限制*/
    public static final  int TYPE_CHILDREN_ONCE_ONLINE_LIMIT = 62;

    /**
     * Last code in the small range; 1006 is declared just below, before the rest of the 1000
     * range.
     */
    public static final   int  TYPE_CHILDREN_ONE_DAY_ONLINE_LIMIT = 63;

    /** 外部机器分数*/
    public static final  int  TYPE_OUTSIDE_DEVICE_SCORE_CALLBACK = 1006;

    /**
     * Keys for an error message and an error code.
     */
    public static final String ATTR_ERR_MSG = "err_msg";
    public static final String ATTR_ERR_CODE = "err_code";

    /**
     * Second range, 1000 to 1005 here, with 1006 declared above.
     */
    public static final int TYPE_FORUMSDK_START_BINDPAGE = 1000;
    public static final int TYPE_FORUMSDK_BINDPAGE_BACK = 1001;
    public static final int TYPE_FORUMSDK_START_PHONE_VERIFY = 1002;
    public static final int TYPE_FORUMSDK_PHONE_VERIFY_BACK= 1003;
    public static final int TYPE_OUTSIDE_START_VERIFY_SERVICE = 1004;
    public static final int TYPE_OUTSIDE_VERIFY_SERVICE_CALLBACK = 1005;


    /**
     * @消息来源:客服中心
     * @Description: 跳转到客服主页
     */
    public static final int TYPE_SHOW_CUSTOMER_SERVICE_PAGE = 10000002;

    /**
     * Private suffixes. getRequiredAction uses ACTION_SUFFIX, and getRequiredOutsideAction uses
     * ACTION_OUT_SUFFIX.
     */
    private static final String ACTION_SUFFIX = ".lilith.sdk";
    private static final String ACTION_OUT_SUFFIX = ".lilith.outside";
    private static final String ACTION_LOG_SUFFIX = ".lilith.error.log";

    public static final String ATTR_THIRD_USER_INFO_LIST = "third_userinfo_list";
    public static final String ATTR_MOBILE_SCORE = "mobile_score";



    /**
     * Key for a success value.
     */
    public static final String ATTR_SUCCESS = "success";

    /**
     * Keys for payment details.
     */
    public static final String ATTR_ITEM_ID = "item_id";
    public static final String ATTR_PRICE = "price";
    public static final String ATTR_QUANTITY = "quantity";
    public static final String ATTR_REGION = "region";
    public static final String ATTR_GOODS_SKUS = "goods_skus";
    public static final String ATTR_PAY_TYPE = "pay_type";
    public static final String ATTR_TIKTOK_ACCESS_TOKEN = "tiktok_access_token";
    public static final String ATTR_APP_UID = "uid";
    public static final String ATTR_APP_TOKEN = "token";
    public static final String ATTR_LOGIN_TYPE = "login_type";

    /**
     * Keys for captcha results.
     */
    public static final String ATTR_CAPTCHA_ID = "captcha_id";
    public static final String ATTR_CAPTCHA_TICKET = "captcha_ticket";
    public static final String ATTR_CAPTCHA_RANDSTR = "captcha_randstr";
    public static final String ATTR_PARK_WAY_LOCAL_CACHE = "park_cache";
    /**
     * Spelled ATRR; callers must use that exact name.
     */
    public static final String ATRR_ABUSE_PREVENT_IS_VIETNAM = "is_vietnam";

    /**
     * Keys for account and name updates and the client IP.
     */
    public static final String ATTR_UPDATE_ALI_ACCOUNT = "account";
    public static final String ATTR_UPDATE_ALI_NAME = "name";
    public static final String ATTR_UPDATE_CLIENT_IP = "client_ip";

    /** Ali帐号更新 **/
    public static final String USER_BIND_INFO = "com.galnotra.lilithsdk.user_bind_info";

    /**
     * Keys for the phone number, the custom data map and lab data.
     */
    public static final String ATTR_ASSOCIATE_PHONE_NUM = "phone_num";
    public static final String ATTR_CUSTOM_DATA_MAP = "custom_data_map";
    public static final String ATTR_LAB_DATA = "lab_data";

    /**
     * A separate numbering from 1 to 5 that overlaps the type codes, so it is only meaningful next
     * to a known type.
     */
    public static final int VALUE_ABUSE_PREVENT_EVENT_EARNING_HALFED = 1;
    public static final int VALUE_ABUSE_PREVENT_EVENT_EARNING_CLEARED = 2;
    public static final int VALUE_ABUSE_PREVENT_EVENT_ONLINE_INTERVAL_CLEARED = 3;
    public static final int VALUE_ABUSE_PREVENT_EVENT_EARNING_NORMAL_ALERT = 4;
    public static final int VALUE_ABUSE_PREVENT_EVENT_EARNING_HALFED_ALERT = 5;

    /**
     * Key for the inside QR code path.
     */
    public static final String ATTR_QRCODE_INSIDE_PATH = "qrcode_inside_path";

    /**
     * Builds the SDK action by appending ACTION_SUFFIX to the package name, so each app gets its
     * own action; for package a.b the result is a.b followed by the suffix.
     */
    public static final String getRequiredAction(Context context) {
        if (context == null) {
            return null;
        }
        return context.getPackageName() + ACTION_SUFFIX;
    }

    /**
     * Same as getRequiredAction but with ACTION_OUT_SUFFIX, so the two actions differ for one
     * package.
     */
    public static final String getRequiredOutsideAction(Context context) {
        if (context == null) {
            return null;
        }
        return context.getPackageName() + ACTION_OUT_SUFFIX;
    }

}
