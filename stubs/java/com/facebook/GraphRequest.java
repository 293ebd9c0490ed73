/* STAND-IN for Facebook's GraphRequest (not rebuilt): "me" is the token's user, "me/friends" stub.facebook.friends ("id:name,..."). */
package com.facebook;

import android.os.*;
import android.util.Log;

import org.json.*;

import java.util.*;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final Runnable answer;

    private GraphRequest(String path, Runnable answer) {
        Log.i("Facebook", "GraphRequest(" + path + ")");
        this.answer = answer;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        // No network call here: the user is split from the token's "id:name" string, unlike
        // Facebook, which asks the Graph API.
        return new GraphRequest("me", () -> callback.onCompleted(user(accessToken.user), new GraphResponse()));
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest("me/friends", () -> {
            JSONArray friends = new JSONArray();
            for (String friend : System.getProperty("stub.facebook.friends", "").split(",")) {
                if (!friend.isEmpty()) {
                    friends.put(user(friend));
                }
            }
            callback.onCompleted(friends, new GraphResponse());
        });
    }

    private static JSONObject user(String user) {
        return new JSONObject(new TreeMap<>(Map.of("id", user.split(":")[0], "name", user.split(":")[1])));
    }

    public void executeAsync() { new Handler(Looper.getMainLooper()).post(answer); }
}
