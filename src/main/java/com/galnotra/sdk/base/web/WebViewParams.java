/*
 * Mutable holder of browser options, filled through its setters and read back through the getters;
 * nothing is checked or combined here. Fields start with url and title null, orientation -1 and
 * every flag false. Implementing Serializable lets an instance travel as a Serializable extra.
 */
package com.galnotra.sdk.base.web;

import java.io.Serializable;

/** What the SDK browser shows: the page, its title, orientation and which header parts to hide. */
public class WebViewParams implements Serializable {
    /**
     * Stored as given: nothing checks the URL's format or scheme.
     */
    private String url;
    private String title;
    /** An ActivityInfo.SCREEN_ORIENTATION_* value; -1 leaves it as it is. */
    private int orientation = -1;
    private boolean fullScreen;
    /** Hides the back and close buttons, except those kept below. */
    private boolean menuItemHide;
    /**
     * Stored on its own: setting a keep flag does not turn menuItemHide on.
     */
    private boolean menuItemHideKeepBack;
    private boolean menuItemHideKeepClose;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public boolean isFullScreen() { return fullScreen; }
    public void setFullScreen(boolean fullScreen) { this.fullScreen = fullScreen; }
    public boolean isMenuItemHide() { return menuItemHide; }
    public void setMenuItemHide(boolean menuItemHide) { this.menuItemHide = menuItemHide; }
    public boolean isMenuItemHideKeepBack() { return menuItemHideKeepBack; }
    public void setMenuItemHideKeepBack(boolean keepBack) { this.menuItemHideKeepBack = keepBack; }
    public boolean isMenuItemHideKeepClose() { return menuItemHideKeepClose; }
    public void setMenuItemHideKeepClose(boolean keepClose) { this.menuItemHideKeepClose = keepClose; }

    @Override
    public String toString() {
        // Prints url and title as they are (null shows as "null") and shortens the two keep flags
        // to keepBack and keepClose.
        return "WebViewParams{url=" + url + ", title=" + title + ", orientation=" + orientation
                + ", fullScreen=" + fullScreen + ", menuItemHide=" + menuItemHide
                + ", keepBack=" + menuItemHideKeepBack + ", keepClose=" + menuItemHideKeepClose + "}";
    }
}
