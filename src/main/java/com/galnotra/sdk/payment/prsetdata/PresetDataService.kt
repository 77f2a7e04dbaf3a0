/*
 * Lets the game preset request parameters that the payment services add to their log reports.
 */
package com.galnotra.sdk.payment.prsetdata

interface PresetDataService {
    fun presetReqParams(paramsMap: Map<String, String>?)
}
