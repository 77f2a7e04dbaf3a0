package com.galnotra.sdk.base.log;

import java.util.HashMap;

/**
 * Where LLog hands the logs it uploads (implemented by AliLogReporter, which posts them to the
 * SDK's log service).
 */
public interface LogReporter {

    void uploadLogWithCustomContent(String eventName, String eventModuleName, String customContent,
                                    int logLevel, boolean toErrorLogStore);

    void uploadLogWithParams(String eventName, String eventModuleName, HashMap<String, String> logParameters,
                             boolean toErrorLogStore);

    void uploadLogWithRootParams(String eventName, String eventModuleName, HashMap<String, String> logParameters,
                                 boolean toErrorLogStore);

    void uploadLogWithRootNewFormat(String message, String logLevel, String tag,
                                    HashMap<String, String> logParameters);
}
