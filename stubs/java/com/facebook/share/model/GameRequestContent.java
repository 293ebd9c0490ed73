/* STAND-IN for Facebook's GameRequestContent (not rebuilt): a request's message. */
package com.facebook.share.model;

public final class GameRequestContent {
    private final String message;

    private GameRequestContent(String message) { this.message = message; }
    /**
     * Unlike the SDK's class, toString returns the message.
     */
    public String toString() { return message; }

    public static final class Builder {
        private String message;

        public Builder setMessage(String message) { this.message = message; return this; }
        public GameRequestContent build() { return new GameRequestContent(message); }
    }
}
