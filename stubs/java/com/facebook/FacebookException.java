/*
 * Stand-in for the Facebook Android SDK (com.facebook:facebook-login), which is not on Maven
 * Central: only the members the SDK's FacebookLoginStrategy calls.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
