/*
 * A Trace gathers string values in one map. report sends a copy of that map as a record named
 * after the trace, always under the metrics module.
 */
package com.galnotra.sdk.base.report

import com.galnotra.sdk.logalihelper.AliLogTrackInteriorManager

/**
 * Named measurements (durations, counts) with attributes, sent to the SDK's log service:
 * `MetricsReporter.newTrace("one_key_login_init").putMetric("duration", ms).putAttribute("status", "success").report()`.
 */
object MetricsReporter {
    private const val MODULE = "metrics"

    fun newTrace(name: String): Trace = Trace(name)

    class Trace internal constructor(private val name: String) {
        // Metrics and attributes share this map, so a later put with the same key replaces the
        // earlier value. For example, putMetric("duration", 120) followed by
        // putAttribute("duration", "x") sends "x".
        private val values = HashMap<String, String>()

        fun putMetric(key: String, value: Long): Trace {
            values[key] = value.toString()
            return this
        }

        fun putAttribute(key: String, value: String): Trace {
            values[key] = value
            return this
        }

        fun report() {
            AliLogTrackInteriorManager.getInstance().uploadLogWithParameters(name, MODULE, HashMap(values), 0, false)
        }
    }
}
