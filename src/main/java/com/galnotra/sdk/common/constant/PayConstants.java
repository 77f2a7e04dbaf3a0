/*
 * Holds the key names used for payment attributes and the integer ids of payment channels. The
 * channel ids repeat the values carried by the PayType enum, so both must change together when an
 * id is added.
 */
package com.galnotra.sdk.common.constant;

public interface PayConstants {
    // 支付模块通用使用
    String ATTR_PAY_ITEM_ID = "pay_item_id";
    String ATTR_PAY_SERIAL = "serial";
    String ATTR_PAY_NAME = "pay_name";
    String ATTR_PAY_DESC = "pay_desc";
    String ATTR_PAY_VALUE = "pay_value";
    String ATTR_PAY_ITEM_QUANTITY = "pay_item_quantity";
    String ATTR_PAY_ITEM_TYPE = "pay_item_type";
    String ATTR_PAY_STATUS = "status";
    String ATTR_PAY_NOTIFY_AREA = "notify_area";
    String ATTR_PAY_OUT_TRADE_NO = "out_trade_no";
    String ATTR_PAY_EXPIRE_TIME = "expire_time";
    String ATTR_PAY_CURRENCY = "pay_currency";
    String ATTR_PAY_QR_CODE = "qr_code";
    String ATTR_PAY_LIST = "list";
    String ATTR_PAY_GOODS_ID = "goods_id";
    String ATTR_PAY_RED_PACKET_GOODS_ID = "open_goods_id";
    String ATTR_PAY_IS_AGREEMENT_SIGN = "is_agreement_sign";

    /**
     * The value -1 matches PayType.TYPE_NONE.
     */
    int TYPE_VALUE_NONE = -1;
    int TYPE_VALUE_GOOGLE = 2;
    int TYPE_VALUE_ALI = 3;
    int TYPE_VALUE_WECHAT = 4;

    @Deprecated
    int TYPE_VALUE_UNION = 5;

    @Deprecated
    int TYPE_VALUE_PLAY_PHONE = 6;

    int TYPE_VALUE_MY_CARD = 7;

    // 代金券支付
    int TYPE_VALUE_VOUCHER = 100;

    // 支付宝代扣
    int TYPE_VALUE_ALI_ACL = 101;

    // 虚拟支付
    int TYPE_VALUE_VIRTUAL = 102;

    /**
     * Ids from here on, such as 1001, 1002, 100033 and 600033, match PayType too. The deprecated
     * overseas ids 8, 9, 10 and 15 further down have no PayType constant, so PayType.parseValue
     * returns null for them.
     */
    int TYPE_VALUE_ALI_SCAN = 1001;
    int TYPE_VALUE_WECHAT_SCAN = 1002;

    // 签署支付宝周期扣费
    int TYPE_VALUE_ALI_SIGN_CONTRACT = 1003;

    // 抖音支付
    int TYPE_DOUYIN = 100033;
    // 抖音云游戏支付
    int TYPE_DOUYIN_CLOUD = 600033;

    /**
     * 海外渠道 华为
     */
    @Deprecated
    int TYPE_VALUE_HUAWEI_ABROAD = 9;

    /**
     * 海外渠道 PAYSSION
     */
    @Deprecated
    int TYPE_VALUE_PAYSSION = 8;

    /**
     * 海外渠道 PAYPAL
     */
    @Deprecated
    int TYPE_VALUE_PAYPAL = 10;

    /**
     * 海外渠道 Samsung
     */
    @Deprecated
    int TYPE_VALUE_SAMSUNG = 15;
}
