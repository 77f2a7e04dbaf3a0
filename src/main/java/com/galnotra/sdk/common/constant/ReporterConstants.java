/*
 * Numbers the analytics reporters; REPORTER_START and REPORTER_END bracket them, with every
 * reporter id strictly between 1 and 14.
 */
package com.galnotra.sdk.common.constant;

public interface ReporterConstants {
    int REPORTER_START = 1;
    int ADJUST_REPORTER = 2;
    int APPS_FLYER_REPORTER = 3;
    int FIREBASE_REPORTER = 4;
    int FACEBOOK_REPORTER = 5;
    int TOUTIAO_REPORTER = 6;
    int GDT_REPORTER = 7;
    int REPORTER_ALI = 8;
    int REPORTER_ALI_CP = 9;
    int KUAISHOU_REPORTER = 10;
    int BAIDU_REPORTER = 11;
    int TIKTOK_REPORTER = 12;
    int DOUYIN_REPORTER = 13;
    int REPORTER_END = 14;
}
