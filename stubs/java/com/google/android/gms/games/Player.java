/* STAND-IN for Play games' Player (not rebuilt): the player of stub.google.user. */
package com.google.android.gms.games;

public class Player {
    private final String[] user = System.getProperty("stub.google.user").split(":");

    public String getPlayerId() { return user[0]; }
    public String getDisplayName() { return user[1]; }
}
