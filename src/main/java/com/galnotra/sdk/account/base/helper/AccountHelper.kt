package com.galnotra.sdk.account.base.helper

/**
 * Account state kept between requests: the app uid of the last forbidden (banned) login, and the
 * app uid/token of an account in deletion that the player may activate again.
 */
object AccountHelper {

    @Volatile
    @JvmStatic
    var userForbiddenAppUid: Long = 0L
        private set

    @Volatile
    var activeAccountAppUid: Long = 0L
        private set

    @Volatile
    var activeAccountAppToken: String? = null
        private set

    fun initUserForbiddenAppUid(appUid: Long) {
        userForbiddenAppUid = appUid
    }

    fun initActiveAccountAppUidAndToken(appUid: Long, appToken: String?) {
        activeAccountAppUid = appUid
        activeAccountAppToken = appToken
    }

    fun clearActiveAccountAppUidAndToken() {
        initActiveAccountAppUidAndToken(0L, null)
    }
}
