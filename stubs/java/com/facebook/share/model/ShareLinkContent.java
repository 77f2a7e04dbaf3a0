/*
 * Stand-in for Facebook's share SDK (facebook-share): a text post (the quote).
 */
package com.facebook.share.model;

/**
 * Holds only a quote set through its Builder, and build() checks nothing, so the quote may be
 * null.
 */
public final class ShareLinkContent extends ShareContent {
    private final String quote;

    private ShareLinkContent(String quote) {
        this.quote = quote;
    }

    public String getQuote() {
        return quote;
    }

    public static final class Builder {
        private String quote;

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(quote);
        }
    }
}
