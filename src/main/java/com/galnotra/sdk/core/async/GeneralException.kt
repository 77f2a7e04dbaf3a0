package com.galnotra.sdk.core.async

/**
 * An SDK failure with a numeric code, an optional message and an optional extra (for example the
 * server's reply data).
 */
open class GeneralException(
    val errCode: Int,
    val errMsg: String?,
    val extra: Any? = null,
    cause: Throwable? = null,
) : Exception(errMsg, cause) {
    override fun toString(): String = "GeneralException(errCode=$errCode, errMsg=$errMsg, extra=$extra)"
}
