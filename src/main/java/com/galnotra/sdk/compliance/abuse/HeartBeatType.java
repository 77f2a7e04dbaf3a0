/*
 * Lists the outcome codes of the anti-addiction heartbeat reply, from normal (0) through
 * single-day online limit (6). Each constant carries its numeric code in `type`, so a received int
 * can be matched to a constant by comparing it with `type`.
 */
package com.galnotra.sdk.compliance.abuse;

import java.io.Serializable;

/**
 * Desc: 反沉迷心跳请求的返回的数据类型
 */
public enum HeartBeatType implements Serializable {
    TYPE_NORMAL(HeartBeatConstants.TYPE_VALUE_NORMAL), // 无异常
    TYPE_GUEST_TIMEOUT(HeartBeatConstants.TYPE_VALUE_GUEST_TIMEOUT), // 访客模式下时长超出限制
    TYPE_CHILDREN_TIMEOUT(HeartBeatConstants.TYPE_VALUE_CHILDREN_TIMEOUT), // 青少年模式下时长超出限制
    TYPE_CHILDREN_FORBIDDEN(HeartBeatConstants.TYPE_VALUE_CHILDREN_FORBIDDEN), // 青少年时间段内禁止游戏
    TYPE_AGE_LIMIT(HeartBeatConstants.TYPE_VALUE_AGE_LIMIT), // 未成年人年龄限制
    TYPE_CHILDREN_ONCE_ONLINE_LIMIT(HeartBeatConstants.TYPE_VALUE_CHILDREN_ONCE_ONLINE_LIMIT), // 未成年人单次游戏限制
    TYPE_CHILDREN_ONE_DAY_ONLINE_LIMIT(HeartBeatConstants.TYPE_VALUE_CHILDREN_ONE_DAY_ONLINE_LIMIT); // 未成年人单日游戏限制
    /**
     * The numeric code from HeartBeatConstants. No lookup from int to constant is defined here, so
     * callers search values() for it.
     */
    public int type;

    HeartBeatType(int type) {
        this.type = type;
    }

    /**
     * Nested interface fields are compile-time constants, so the enum constructors above and
     * switch cases elsewhere can use them.
     */
    public interface HeartBeatConstants {
        int TYPE_VALUE_NORMAL = 0; // 无异常
        int TYPE_VALUE_GUEST_TIMEOUT = 1; // 访客模式下时长超出限制
        int TYPE_VALUE_CHILDREN_TIMEOUT = 2; // 青少年模式下时长超出限制
        int TYPE_VALUE_CHILDREN_FORBIDDEN = 3; // 青少年时间段内禁止游戏
        int TYPE_VALUE_AGE_LIMIT = 4; // 未成年人年龄限制
        int TYPE_VALUE_CHILDREN_ONCE_ONLINE_LIMIT = 5; // 未成年人单次游戏限制
        int TYPE_VALUE_CHILDREN_ONE_DAY_ONLINE_LIMIT = 6; // 未成年人单日游戏限制
    }

}
