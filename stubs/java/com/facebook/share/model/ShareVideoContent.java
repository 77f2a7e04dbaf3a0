/*
 * Stand-in for Facebook's share SDK (facebook-share): a video post.
 */
package com.facebook.share.model;

/**
 * Holds one video, and Builder.build() accepts a null one, which ShareDialog refuses.
 */
public final class ShareVideoContent extends ShareContent {
    private final ShareVideo video;

    private ShareVideoContent(ShareVideo video) {
        this.video = video;
    }

    public ShareVideo getVideo() {
        return video;
    }

    public static final class Builder {
        private ShareVideo video;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(video);
        }
    }
}
