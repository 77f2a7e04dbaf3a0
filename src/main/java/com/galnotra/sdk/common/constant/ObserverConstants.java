/*
 * Defines the integer command codes shared by the SDK's network requests and observers. Each name
 * maps to one fixed int, and the codes are grouped by feature rather than sorted by value. Every
 * value in the interface is distinct, so a code alone identifies its command.
 */
package com.galnotra.sdk.common.constant;

/**
 * 网络请求通用 CMD
 */
public interface ObserverConstants {
    /**
     * The values are not in ascending order (1, 317, 316, 2 ...), so check the whole list for a
     * clash before adding a new code.
     */
    int CMD_LOGIN = 1;
    int CMD_REQUEST_ACTIVATE_ACCOUNT = 317;
    int CMD_REQUEST_DEL_ACCOUNT = 316;
    int CMD_BIND = 2;
    int CMD_FIND_PASS_VERIFY = 21;
    int CMD_RESET_PASS = 3;
    int CMD_GET_DEVICE_SCORE = 4;
    int CMD_CODE_TEST = 6;
    int CMD_RESET_LOGIN = 5;
    int CMD_ACCOUNT_BIND = 7;
    int CMD_ACTIVITY_LIFECYCLE = 100;
    int CMD_MAIN_ACTIVITY_LIFECYCLE = 101;
    int CMD_WECHAT_CALLBACK = 200;
    int CMD_WECHAT_PAY_CALLBACK = 201;
    int CMD_IDENTIFY = 300;
    int CMD_CHECK_ACCOUNT = 305;
    int CMD_CHECK_CHARGE_LIMIT = 301;
    int CMD_CHECK_VERSION = 313;
    int CMD_CHECK_CHARGE_LIMIT_V2 = 315;
    int CMD_VERIFYCODE_SERVICE = 302;
    /**
     * Each face-ID variant keeps its own code: 600 and 318 for getting, 602 and 319 for verifying.
     * This lets the two flows be told apart by code alone.
     */
    int CMD_GET_FACEID = 600;
    int CMD_GET_FACEID_V2 = 318;
    int CMD_VERITY_FACEID = 602;
    int CMD_VERITY_FACEID_V2 = 319;
    int CMD_GET_AND_UPLOAD_CUSTOM_DATA = 332;
    int CMD_VERITY_FACEID_FROM_SERVICE = 601;
    int CMD_GET_PHONE_VERIFY_CODE = 311;
    int CMD_VERIFY_CODE = 307;
    int CMD_GET_TWITTER_TOKEN = 303;
    int CMD_GET_TWITTER_USERID = 304;
    int CMD_GET_GOOGLE_PAY = 609;
    int CMD_SCAN_PAY_STATUS = 608;
    int CMD_PRE_CRATE_SCAN = 607;
    int CMD_GET_USER_AGREEMENT = 610;
    int CMD_REFRESH_VIP_RED_POINT = 611;
    int CMD_HEART_BEAT_V2 = 45;
    int CMD_ABUSE_HEART_BEAT = 612;
    int CMD_TIKTOK_AUTH_RESULT = 613;
    int CMD_SEND_AUTH_CODE = 614;
    int CMD_VIP_HEART_BEAT = 312;
    int CMD_GET_GOOGLE_PAY_PRODUCT_ORDER_ID = 326;
    int CMD_GET_GOOGLE_PAY_PURCHASE_ORDER = 327;
    int CMD_GET_GOOGLE_PAY_PRODUCT_TYPE = 328;
    int CMD_GET_STEAM_URL_AND_LOGIN_ID = 329;
    int CMD_RESET_PASS_BY_CODE = 330;
    int CMD_OLD_PASS_SET_NEW = 331;
    int CMD_GET_LAB_DATA = 333;
    int CMD_QUERY_DEVICE_ID_IS_REGISTER = 334;
    int CMD_RESET_PASS_WITH_LOGIN = 335;
    int CMD_PAY_SIGN = 40;
    int CMD_QUERY_ALI_CONTRACT_STATUS = 41;
    int CMD_SIGN_CONTRACT = 42;
    int CMD_UNSIGN_CONTRACT = 43;
    int CMD_VIRTUAL_PAY_SIGN = 44;

    int CMD_PGS_LINK = 320;
    int CMD_PGS_UNLINK = 321;
    int CMD_MOBILE_SCORE = 322;
    int CMD_QUERY_THIRD_USER_INFO = 323;
    int CMD_QUERY_IPV6 = 324;
    int CMD_VERIFY_CAPTCHA = 325;
}
