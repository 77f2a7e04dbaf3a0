/*
 * Stand-in for Google Play's in-app review library: the token of one allowed review flow.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
}
