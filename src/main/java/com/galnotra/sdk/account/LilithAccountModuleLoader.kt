/*
 * Registers the single AccountServiceImpl object, rather than a class, as the AccountService
 * provider in ServiceManager when the module loads.
 */
package com.galnotra.sdk.account

import android.content.Context

import com.galnotra.sdk.base.spi.ModuleLoader
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.base.spi.ServiceProvider

internal class LilithAccountModuleLoader : ModuleLoader {
    override fun load(context: Context) {
        ServiceManager.instance
            .put(ServiceProvider(AccountService::class.java, value = AccountServiceImpl))
    }
}
