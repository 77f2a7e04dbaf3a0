/*
 * Feature switches checked through CommonSwitchManager.
 */
package com.galnotra.sdk.common.constant;

public enum CommonSwitchType {
    TYPE_SHOW_SCAN // 扫码登录入口
}
