package com.galnotra.sdk.account.base.auth

import org.json.JSONObject

/**
 * The server's accepted login or bind reply: its "data" object (the user, see
 * UserPropertyConversion).
 */
class AuthResponse(val data: JSONObject)
