/* STAND-IN for Facebook's ShareLinkContent (not rebuilt): a link's fields, as text. */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private final String text;

    private ShareLinkContent(String text) { this.text = text; }
    public String toString() { return text; }

    public static final class Builder {
        private String text = "";

        /**
         * Setters append here, so repeating one keeps both values; the SDK's keeps the last.
         */
        private Builder add(String field) { text += field + ";"; return this; }
        public Builder setContentUrl(Uri contentUrl) { return add("url=" + contentUrl); }
        public Builder setImageUrl(Uri imageUrl) { return add("image=" + imageUrl); }
        public Builder setContentTitle(String title) { return add("title=" + title); }
        public Builder setContentDescription(String description) { return add("description=" + description); }
        public ShareLinkContent build() { return new ShareLinkContent(text); }
    }
}
