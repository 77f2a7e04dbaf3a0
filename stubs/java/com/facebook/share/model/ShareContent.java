/*
 * Stand-in for Facebook's share SDK (facebook-share): the content a ShareDialog shows.
 */
package com.facebook.share.model;

public abstract class ShareContent {
}
