/*
 * STAND-IN for Helpshift's provider of all its APIs (a support service, not rebuilt).
 */
package com.helpshift;

public class All {
    private static final All instance = new All();

    public static All getInstance() {
        return instance;
    }
}
