/*
 * Chained putAttribute calls fill an attribute map. report sends it, with the funnel name added,
 * as one log record named after the action, with the funnel as the module argument.
 */
package com.galnotra.sdk.base.report

import com.galnotra.sdk.logalihelper.AliLogTrackInteriorManager

/**
 * One step (action) of a named funnel, sent to the SDK's log service with its attributes:
 * `FunnelTrace.newAction("realname_funnel", "realname_request").putAttribute("result", "1").report()`.
 */
class FunnelTrace private constructor(private val funnel: String, private val action: String) {
    private val attributes = HashMap<String, String>()

    fun <T> putAttribute(key: String, value: T): FunnelTrace {
        // Any value is stored as its toString, so a null value becomes the text "null".
        attributes[key] = value.toString()
        return this
    }

    fun report() {
        val params = HashMap(attributes)
        // Set on the copy after the attributes, so it overrides any attribute named funnel and
        // leaves the trace unchanged for another report.
        params["funnel"] = funnel
        AliLogTrackInteriorManager.getInstance().uploadLogWithParameters(action, funnel, params, 0, false)
    }

    companion object {
        @JvmStatic
        fun newAction(funnel: String, action: String): FunnelTrace = FunnelTrace(funnel, action)
    }
}

/**
 * setSuccess and setFailed write the same status key, so the last one called wins.
 */
fun FunnelTrace.setSuccess(): FunnelTrace = putAttribute("status", "success")

fun FunnelTrace.setFailed(): FunnelTrace = putAttribute("status", "fail")
