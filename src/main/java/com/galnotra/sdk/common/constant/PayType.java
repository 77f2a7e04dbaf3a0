/*
 * Enumerates payment channels, each carrying the int id used in requests, with a reverse lookup
 * from id to constant.
 */
package com.galnotra.sdk.common.constant;

import java.io.Serializable;

public enum PayType implements Serializable {
    TYPE_NONE(-1),
    TYPE_GOOGLE(2),// google
    TYPE_ALI(3),
    TYPE_WECHAT(4),   // 微信
    @Deprecated
    TYPE_UNION(5),
    @Deprecated
    TYPE_PLAY_PHONE(6), // 话费支付
    TYPE_MY_CARD(7), // 点卡支付
    TYPE_VOUCHER(100),// 代金券支付
    TYPE_ALI_ACL(101),
    TYPE_VIRTUAL(102),
    TYPE_ALI_SCAN(1001), // 支付宝扫码
    TYPE_WECHAT_SCAN(1002),// 微信扫码
    TYPE_ALI_SIGN_CONTRACT(1003),  //支付宝签约
    TYPE_DOUYIN(100033),// 抖音支付
    TYPE_DOUYIN_CLOUD_GAME(600033),// 抖音云游戏支付
    ;
    private int payType;

    PayType(int payType) {
        this.payType = payType;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * Does a linear scan over values(). For example, 1002 returns TYPE_WECHAT_SCAN, while an
     * unknown id such as 8 returns null, so callers must handle null.
     */
    public static PayType parseValue(int value) {
        PayType[] array = PayType.values();
        if (array == null) {
            return null;
        }

        for (PayType payType : array) {
            if (payType.getPayType() == value) {
                return payType;
            }
        }
        return null;
    }
}
