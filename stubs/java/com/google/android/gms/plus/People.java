/* STAND-IN for Google+ People (not rebuilt): visible people: stub.google.friends ("id:name,..."). */
package com.google.android.gms.plus;

import android.util.Log;

import com.google.android.gms.common.api.*;
import com.google.android.gms.plus.model.people.*;

public class People {
    public interface LoadPeopleResult {
        PersonBuffer getPersonBuffer();
    }

    public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
        Log.i("GoogleGames", "loadVisible(" + pageToken + ")");
        PersonBuffer people = new PersonBuffer();
        // All people come in one page; pageToken is only logged, though Google+ pages.
        for (String friend : System.getProperty("stub.google.friends", "").split(",")) {
            if (!friend.isEmpty()) {
                people.add(new Person(friend.split(":")));
            }
        }
        return new PendingResult<LoadPeopleResult>(() -> people);
    }
}
