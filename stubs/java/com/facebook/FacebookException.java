/* STAND-IN for Facebook's FacebookException (not rebuilt): a failed login or dialog. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) { super(message); }
}
