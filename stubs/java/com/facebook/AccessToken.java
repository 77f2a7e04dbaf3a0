/*
 * Stand-in for the Facebook Android SDK (com.facebook:facebook-login), which is not on Maven
 * Central: only the members the SDK's FacebookLoginStrategy calls.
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
