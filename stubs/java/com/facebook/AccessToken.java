/*
 * Stand-in for Facebook's sign-in SDK (facebook-login), a sign-in service that is not rebuilt
 * here: only the members the SDK's FacebookLoginStrategy calls.
 */
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
