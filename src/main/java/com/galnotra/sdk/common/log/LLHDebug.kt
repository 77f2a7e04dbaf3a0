/*
 * Whether the SDK runs in debug mode (remote config environment other than "prod"), for
 * third-party SDK log levels.
 */
package com.galnotra.sdk.common.log

import com.galnotra.sdk.base.config.SDKConfig

object LLHDebug {

    fun getDebugMode(): Boolean = SDKConfig.isDebug
}
