/*
 * Login channels. Each constant carries the login type id and the auth type id sent to the server
 * ("type" / "auth_type"); parseValue maps an id pair back to its constant.
 */
package com.galnotra.sdk.common.constant;

public enum LoginType {
    TYPE_NONE(-1, -1, false),
    TYPE_AUTO_LOGIN(0, 0, false),
    TYPE_LILITH_LOGIN(1, 0, false),// 账号(邮箱)密码
    TYPE_EMAIL_LOGIN(1, 1, false),// 邮箱验证码
    TYPE_QUICK_LOGIN(2, 0, false),// 游客
    TYPE_MOBILE_LOGIN(3, 0, false),// 手机号
    TYPE_GOOGLE_LOGIN(4, 0, true),
    TYPE_FACEBOOK_LOGIN(5, 0, true),
    TYPE_TWITTER_LOGIN(6, 0, true),
    TYPE_LINE_LOGIN(7, 0, true),
    TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN(8, 0, true),
    TYPE_STEAM_LOGIN(9, 0, true),
    TYPE_TIKTOK_LOGIN(10, 0, true),
    TYPE_WECHAT_LOGIN(11, 0, true),
    TYPE_QQ_LOGIN(12, 0, true),
    TYPE_WEIBO_LOGIN(13, 0, true),
    TYPE_DOUYIN_LOGIN(14, 0, true),
    TYPE_DISCORD_LOGIN(15, 0, true),
    TYPE_INSTAGRAM_LOGIN(16, 0, true),
    ;

    private final int loginType;
    private final int authType;
    private final boolean thirdParty;

    LoginType(int loginType, int authType, boolean thirdParty) {
        this.loginType = loginType;
        this.authType = authType;
        this.thirdParty = thirdParty;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getAuthType() {
        return authType;
    }

    /**
     * True for logins through another platform's account (Google, Facebook, WeChat ...).
     */
    public boolean isThirdParty() {
        return thirdParty;
    }

    /**
     * authType -1 matches any auth type (the first constant with that login type wins, e.g.
     * (1, -1) gives TYPE_LILITH_LOGIN). Unknown pairs give null.
     */
    public static LoginType parseValue(int loginType, int authType) {
        for (LoginType type : values()) {
            if (type.loginType == loginType && (authType == -1 || type.authType == authType)) {
                return type;
            }
        }
        return null;
    }
}
