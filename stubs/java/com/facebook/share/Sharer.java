/* STAND-IN for Facebook's Sharer (not rebuilt): a share's result, its post id. */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) { this.postId = postId; }
        public String getPostId() { return postId; }
    }
}
