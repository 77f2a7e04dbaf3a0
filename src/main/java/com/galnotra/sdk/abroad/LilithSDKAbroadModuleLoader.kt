/*
 * Registers a FirebaseService instance with ServiceManager at load time, creating it by reflection
 * from a class name rather than a direct reference.
 */
package com.galnotra.sdk.abroad

import android.content.Context

import com.galnotra.sdk.base.report.FirebaseService
import com.galnotra.sdk.base.spi.ModuleLoader
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.base.spi.ServiceProvider
import com.galnotra.sdk.common.util.LLog

class LilithSDKAbroadModuleLoader: ModuleLoader {
    override fun load(context: Context) {
        try {
            // If the class is absent, cannot be instantiated or is not a FirebaseService, the
            // exception is caught and the service stays unregistered.
            val firebaseService = Class.forName("com.galnotra.sdk.base.report.firebase.FirebaseServiceImpl").newInstance() as FirebaseService
            ServiceManager.instance.put(ServiceProvider(FirebaseService::class.java, value = firebaseService))
        }catch(e: Exception){
            LLog.d("LilithSDKAbroadModuleLoader", "load")
        }
    }
}
