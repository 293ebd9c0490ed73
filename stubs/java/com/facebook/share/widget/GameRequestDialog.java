/* STAND-IN for Facebook's GameRequestDialog (not rebuilt): sends to all of stub.facebook.friends; kept in "requests". */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.*;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public static final List<String> requests = new ArrayList<String>();

    public GameRequestDialog(Activity activity) {}

    protected Result answer(String user, GameRequestContent content) {
        // Unlike the SDK's dialog, where the user picks friends, every id in stub.facebook.friends
        // receives the request.
        String to = System.getProperty("stub.facebook.friends").replaceAll(":[^,]*", "");
        requests.add(content + " -> " + to);
        return new Result("" + requests.size(), Arrays.asList(to.split(",")));
    }

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() { return requestId; }
        public List<String> getRequestRecipients() { return recipients; }
    }
}
