/*
 * Stand-in for Facebook's sign-in SDK (facebook-login), a sign-in service that is not rebuilt
 * here: only the members the SDK's FacebookLoginStrategy calls.
 */
package com.facebook;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
