/*
 * Stores the user's answer to each user agreement in a key-value store. Each agreement id has four
 * keys, made of the id plus a suffix. setUserAccepted writes all four in one edit. The query
 * methods read those keys back to tell whether a version is newer than the stored one, or whether
 * it was already accepted. The store is created on first use from SDKConfig.context, so that
 * context must be set before any call.
 */
package com.galnotra.sdk.compliance.useragreement.internal

import android.content.Context
import com.galnotra.sdk.base.config.AndroidResConfig
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.util.KVStorage

internal object UserAgreementStateStore {

    private const val SUFFIX_SDK_VERSION = ".sdk_version"
    private const val SUFFIX_VERSION = ".version"
    private const val SUFFIX_ACCEPT = ".accept"
    private const val SUFFIX_TIMESTAMP = ".timestamp"

    /**
     * Created lazily on first access; if SDKConfig.context is still null then, the context
     * getter's !! throws.
     */
    private val storage: KVStorage by lazy { KVStorage(context, "user_agreement_state") }

    private val context: Context
        get() = SDKConfig.context!!

    fun hasAnyRecord(): Boolean = storage.all.isNotEmpty()

    fun hasAnyAcceptRecord(): Boolean {
        // Scans every stored entry and returns true if any ".accept" key holds true, whatever its
        // id or version.
        storage.all.forEach { (key, value) ->
            if (key.endsWith(SUFFIX_ACCEPT) && value == true) {
                return true
            }
        }
        return false
    }

    fun isNewVersion(id: String, version: Long): Boolean {
        // A missing version reads as Long.MIN_VALUE, so any version counts as new for an unseen
        // id. With stored 3, asking 4 gives true and asking 3 gives false.
        val oldVersion = storage.getLong(id + SUFFIX_VERSION, Long.MIN_VALUE)
        return oldVersion < version
    }

    fun didUserAccept(id: String, version: Long): Boolean {
        val oldVersion = storage.getLong(id + SUFFIX_VERSION, Long.MIN_VALUE)
        val oldAccept = storage.getBoolean(id + SUFFIX_ACCEPT, false)
        // Acceptance of an older version does not carry over. With version 2 stored and accepted,
        // asking 3 gives false and asking 2 or 1 gives true.
        return oldVersion >= version && oldAccept
    }

    fun setUserAccepted(id: String, version: Long, accepted: Boolean) {
        // The accept flag, version, timestamp and SDK version name are committed together; the SDK
        // version may be written as null when the config value is absent.
        storage.edit()
            .putBoolean(id + SUFFIX_ACCEPT, accepted)
            .putLong(id + SUFFIX_VERSION, version)
            .putLong(id + SUFFIX_TIMESTAMP, System.currentTimeMillis())
            .putString(
                id + SUFFIX_SDK_VERSION,
                AndroidResConfig.getConfigValue(
                    context,
                    "lilith_sdk_version_name",
                    String::class.java,
                    null
                )
            )
            .commit()
    }
}
