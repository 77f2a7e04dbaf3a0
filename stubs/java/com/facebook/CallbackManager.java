/*
 * Stand-in for Facebook's sign-in SDK (facebook-login), a sign-in service that is not rebuilt
 * here: only the members the SDK's FacebookLoginStrategy calls. Holds the callback that
 * LoginManager answers.
 */
package com.facebook;

public class CallbackManager {
    private FacebookCallback<?> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setCallback(FacebookCallback<?> callback) {
        this.callback = callback;
    }

    public FacebookCallback<?> getCallback() {
        return callback;
    }
}
