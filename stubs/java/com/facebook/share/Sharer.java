/*
 * Stand-in for Facebook's share SDK (facebook-share), beside the sign-in stand-in: only the members
 * the SDK's FacebookLoginStrategy calls.
 */
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
