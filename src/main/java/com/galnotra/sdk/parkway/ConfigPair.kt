package com.galnotra.sdk.parkway

/**
 * A typed remote config: the parkway config, the report config, the server time (ms) at which it
 * was issued and the server's tag for it.
 */
data class ConfigPair<P, R>(
    val parkwayConfig: P,
    val reportConfig: R,
    val timestamp: Long,
    val tag: String?
)
