/* STAND-IN for Play games' Games (not rebuilt): calls are kept in "done" and logged ("GoogleGames"). */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.*;

public final class Games {
    public static final String API = "Games.API";
    public static final List<String> done = new ArrayList<String>();

    private static Intent record(String call) {
        Log.i("GoogleGames", call);
        done.add(call);
        // The Intent holds only the call as its action and opens no Play games screen, unlike the
        // real one.
        return new Intent(call);
    }

    public static final class Players {
        public static Player getCurrentPlayer(GoogleApiClient client) { return new Player(); }
    }

    public static final class Leaderboards {
        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) { return record("SHOW_LEADERBOARDS"); }
        public static void submitScore(GoogleApiClient client, String id, long score) { record("submitScore(" + id + ", " + score + ")"); }
    }

    public static final class Achievements {
        public static Intent getAchievementsIntent(GoogleApiClient client) { return record("SHOW_ACHIEVEMENTS"); }
        public static void unlock(GoogleApiClient client, String id) { record("unlock(" + id + ")"); }
        public static void increment(GoogleApiClient client, String id, int steps) { record("increment(" + id + ", " + steps + ")"); }
    }
}
