package com.galnotra.sdk.account

import com.galnotra.sdk.base.spi.ServiceManager

/**
 * The account API: the service registered in ServiceManager, else this module's own.
 */
object AccountServiceFactory {
    @JvmStatic
    val instance: AccountService
        get() = ServiceManager.getInstance().get(AccountService::class.java) ?: AccountServiceImpl
}
