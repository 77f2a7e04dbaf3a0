/*
 * Registers DiagnosticInfoProvider with ServiceManager at load time, passing the implementation
 * class rather than a built instance; the context argument is unused.
 */
package com.galnotra.sdk

import android.content.Context

import com.galnotra.sdk.base.spi.ModuleLoader
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.base.spi.ServiceProvider
import com.galnotra.sdk.common.diagnostic.DiagnosticInfoProvider
import com.galnotra.sdk.common.diagnostic.DiagnosticInfoProviderImpl

class LilithSDKModuleLoader: ModuleLoader {
    override fun load(context: Context) {
        ServiceManager.instance.put(ServiceProvider(DiagnosticInfoProvider::class.java, implementationClass = DiagnosticInfoProviderImpl::class.java))
    }
}
