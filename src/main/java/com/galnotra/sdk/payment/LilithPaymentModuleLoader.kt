/*
 * Registers the payment services when the module loads: IapServiceImpl (Google Play purchases)
 * as IapService and TppServiceImpl (third-party pay) as TppService.
 */
package com.galnotra.sdk.payment

import android.content.Context

import com.galnotra.sdk.base.spi.ModuleLoader
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.base.spi.ServiceProvider
import com.galnotra.sdk.payment.iap.IapService
import com.galnotra.sdk.payment.iap.IapServiceImpl
import com.galnotra.sdk.payment.tpp.TppService
import com.galnotra.sdk.payment.tpp.TppServiceImpl

internal class LilithPaymentModuleLoader : ModuleLoader {
    override fun load(context: Context) {
        ServiceManager.instance.put(ServiceProvider(IapService::class.java, value = IapServiceImpl))
        ServiceManager.instance.put(ServiceProvider(TppService::class.java, value = TppServiceImpl))
    }
}
