package com.galnotra.sdk.base.report;

/**
 * One report task handed to ReportStrategy (written as a lambda by ReporterCenter).
 */
public interface ReportFunction {
    void invoke();
}
