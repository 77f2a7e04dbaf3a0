/*
 * Kinds of auth request that interceptors switch on: login or bind.
 */
package com.galnotra.sdk.account.base.auth

enum class AuthAction {
    LOGIN,
    BIND
}
