/*
 * Holds a game request's id and the ids of the invited friends, and turns them into one JSON
 * object string for the game.
 */
package com.ixraro.isdk.account.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a Facebook game request: its id and the ids of the invited friends.
 */
public class FacebookInviteEntity {
    private String requestId;
    /**
     * Starts empty, so toJson yields an empty array when no recipients were set.
     */
    private List<String> friendsIdList = new ArrayList<String>();

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public List<String> getFriendsIdList() {
        return friendsIdList;
    }

    public void setFriendsIdList(List<String> friendsIdList) {
        this.friendsIdList = friendsIdList;
    }

    /**
     * {"requestId":"...","friendsIdList":["...", ...]}
     */
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("requestId", requestId);
            // Android's JSONObject.put removes the key when the value is null, so a null requestId
            // leaves requestId out of the output.
            json.put("friendsIdList", new JSONArray(friendsIdList));
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
