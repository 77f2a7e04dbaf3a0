package com.galnotra.sdk.account.base.auth

import android.app.Activity

/**
 * What the interceptors share for one request: the activity that can show a captcha, if any.
 */
class AuthContext(val activity: Activity?)
