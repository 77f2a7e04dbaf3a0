/*
 * Stand-in for Facebook's sign-in SDK (facebook-login), a sign-in service that is not rebuilt
 * here: only the members the SDK's FacebookLoginStrategy calls.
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
