/*
 * Stand-in for the Facebook Android SDK (com.facebook:facebook-login), which is not on Maven
 * Central: only the members the SDK's FacebookLoginStrategy calls.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
