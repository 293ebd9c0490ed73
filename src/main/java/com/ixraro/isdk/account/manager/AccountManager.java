/*
 * Runs sign-in, binding, friend lists, sharing and Games calls for Facebook and Google through one
 * shared instance. Facebook flows go through facebookMe, which logs in or reuses the token and
 * then fetches the profile. Google flows go through connectGoogle, which parks one callback in
 * pending until googleDone fires from the connection callbacks or from the activity result. Both
 * paths end in Step objects: onSuccess does the next action, and errors travel back to the
 * caller's callback. initFacebook and initGooglePlus must run first, and the host activity must
 * forward its activity results so the Facebook dialogs and the Google account picker can report
 * back.
 */
package com.ixraro.isdk.account.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.ixraro.isdk.account.entity.FacebookInviteEntity;
import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.core.utils.LogUtil;
import com.ixraro.isdk.core.utils.SystemUtils;
import com.ixraro.isdk.mbi.manager.MBIServiceManager;
import com.ixraro.isdk.mbi.util.NetWorkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/** Accounts and social features over Facebook and Google (games + plus). */
public class AccountManager {
    /**
     * Request code that ties the account picker started in onConnectionFailed to
     * handleGooglePlusOnActivityResult, which ignores other codes.
     */
    private static final int RC_SIGN_IN = 9001;

    private static AccountManager instance = new AccountManager();

    /**
     * Created by initFacebook and used by the login, share and invite callbacks, which are reached
     * only when handleFacebookOnActivityResult passes results in.
     */
    private CallbackManager callbackManager;
    private GoogleApiClient google;
    /**
     * The single Google callback waiting for a connection; a new connectGoogle call replaces
     * whatever was waiting, and googleDone clears it before use.
     */
    private ISDKCallback<JSONObject> pending;

    public static AccountManager getInstance() {
        return instance;
    }

    /** A flow's step: errors (Facebook's as 90001) go on to cb. */
    private abstract static class Step<T> implements ISDKCallback<T>, FacebookCallback<T> {
        /**
         * The caller callback where every error of this step ends up; a Step built on another Step
         * therefore passes its errors up to the outermost caller.
         */
        private final ISDKCallback<?> cb;

        Step(ISDKCallback<?> cb) {
            this.cb = cb;
        }

        @Override

        public void onError(ISDKException e) {
            cb.onError(e);
        }

        @Override

        public void onError(FacebookException e) {
            // Goes through onError(ISDKException) instead of cb directly, so a subclass that
            // overrides that one method also sees Facebook errors.
            onError(new ISDKException(90001, e.getMessage()));
        }

        @Override

        public void onCancel() {
            // A dismissed Facebook login or dialog is reported as error 90001 with the message
            // "cancelled", not as success.
            onError(new ISDKException(90001, "cancelled"));
        }
    }

    /**
     * Builds a sorted map from alternating key and value arguments, e.g. map("k1","v1","k2","v2")
     * gives {k1=v1, k2=v2}; an odd count throws ArrayIndexOutOfBoundsException at the last key.
     */
    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new TreeMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Posts platform, uid and the user's id and name ("me"). */
    private static Step<JSONObject> send(String path, String platform, String uid, ISDKCallback<String> cb) {
        // The returned step posts only after the profile arrives; an earlier error goes straight
        // to cb and nothing is posted.
        return new Step<JSONObject>(cb) {
            @Override
            public void onSuccess(JSONObject me) {
                // oid and name are read with optString, so missing profile fields are sent as
                // empty strings.
                NetWorkUtils.post(path, cb, "uid", uid, "platform", platform, "oid", me.optString("id"), "name", me.optString("name"));
            }
        };
    }

    public void initFacebook(Context context) {
        FacebookSdk.sdkInitialize(context);
        // Must run before any Facebook flow, because login, share and invite all register on this
        // manager.
        callbackManager = CallbackManager.Factory.create();
    }

    public void initGooglePlus(Context context) {
        // Built with both the Games and Plus APIs; a successful connect reaches googleDone through
        // onConnected, and the Activity cast below means context must be an Activity.
        google = new GoogleApiClient.Builder(context).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
                // Also fires on reconnects when nothing is pending, and googleDone then does
                // nothing.
                googleDone(null);
            }

            @Override

            public void onConnectionSuspended(int cause) {
            }
        }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                try {
                    // an account picker, answering to onActivityResult
                    if (result.hasResolution()) {
                        // The flow resumes when RESULT_OK arrives in
                        // handleGooglePlusOnActivityResult, which connects again.
                        result.startResolutionForResult((Activity) context, RC_SIGN_IN);
                        return;
                    }
                } catch (IntentSender.SendIntentException e) {
                    LogUtil.e(e);
                }
                // Reached when there is no resolution or starting it threw.
                googleDone(new ISDKException(90001, "Google sign-in failed"));
            }
        }).addApi(Games.API).addApi(Plus.API).build();
    }

    /** Connects if needed; then cb gets the player's id and name. */
    private void connectGoogle(ISDKCallback<JSONObject> cb) {
        // Stored before connecting, so the callback is found whichever path completes the
        // connection.
        pending = cb;
        if (google.isConnected()) {
            // Already connected: answer at once with the current player.
            googleDone(null);
        } else {
            google.connect();
        }
    }

    private void googleDone(ISDKException e) {
        ISDKCallback<JSONObject> cb = pending;
        // Cleared before calling out, so a callback that starts another Google flow sets a fresh
        // pending that is not wiped afterwards.
        pending = null;
        // With nothing pending, both success and error are dropped.
        if (cb != null && e == null) {
            Player player = Games.Players.getCurrentPlayer(google);
            // Answers with {"id":..., "name":...} taken from the signed-in Games player.
            cb.onSuccess(new JSONObject(map("id", player.getPlayerId(), "name", player.getDisplayName())));
        } else if (cb != null) {
            cb.onError(e);
        }
    }

    /** Signs in (or reuses the session); then gets "me". */
    private void facebookMe(Context context, boolean reuse, Step<JSONObject> then) {
        Step<LoginResult> me = new Step<LoginResult>(then) {
            @Override
            public void onSuccess(LoginResult result) {
                // Fetches the profile with the fresh or reused token and passes it on as the Graph
                // call returns it.
                GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject me, GraphResponse response) {
                        then.onSuccess(me);
                    }
                }).executeAsync();
            }
        };
        // Reuse skips login only when a current token exists; the null LoginResult is never read.
        if (reuse && isFacebookConnected()) {
            me.onSuccess(null);
            return;
        }
        // The login result reaches the step above only through handleFacebookOnActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, me);
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "user_friends"));
    }

    public void regist(Context context, ISDKCallback<String> cb) {
        // The only account call that needs no platform sign-in; it identifies the install by its
        // device id.
        NetWorkUtils.post("/account/regist", cb, "device_id", MBIServiceManager.getDeviceId(context));
    }

    public void logoutWithFacebook(Context context, boolean revoke) {
        LoginManager.getInstance().logOut();
    }

    public void logoutWithGooglePlus(Context context, boolean revoke) {
        if (google.isConnected()) {
            // Clears the chosen account so the next connect asks again instead of reusing it;
            // nothing happens when not connected.
            Plus.AccountApi.clearDefaultAccount(google);
            google.disconnect();
        }
    }

    public void bindWithFacebook(Context context, Bundle bundle, ISDKCallback<String> cb) {
        // Always runs a fresh Facebook login (reuse is false) and binds the resulting profile to
        // the uid from the bundle.
        facebookMe(context, false, send("/account/bind", "facebook", bundle.getString("uid"), cb));
    }

    public void bindWithGooglePlus(Context context, Bundle bundle, ISDKCallback<String> cb) {
        connectGoogle(send("/account/bind", "googleplus", bundle.getString("uid"), cb));
    }

    public void unbindAccount(Context context, Bundle bundle, ISDKCallback<String> cb) {
        // All three values come straight from the bundle, so missing keys are passed as null.
        NetWorkUtils.post("/account/unbind", cb, "uid", bundle.getString("uid"), "platform", bundle.getString("platform"),
                "oid", bundle.getString("oid"));
    }

    public void switchAccountWithFacebook(Context context, Bundle bundle, ISDKCallback<String> cb) {
        // Switching posts with no uid; the bundle flag decides whether an existing Facebook
        // session is reused.
        facebookMe(context, bundle.getBoolean("facebook_bind_flag"), send("/account/switch", "facebook", null, cb));
    }

    public void switchAccountWithGooglePlus(Context context, Bundle bundle, ISDKCallback<String> cb) {
        connectGoogle(send("/account/switch", "googleplus", null, cb));
    }

    public void shareWithFacebook(Context context, Bundle bundle, ISDKCallback<String> cb) {
        ShareDialog dialog = new ShareDialog((Activity) context);
        dialog.registerCallback(callbackManager, new Step<Sharer.Result>(cb) {
            @Override
            public void onSuccess(Sharer.Result result) {
                cb.onSuccess(new JSONObject(map("postId", result.getPostId())).toString());
            }
        });
        // The two URL keys must be present, since Uri.parse does not accept null.
        dialog.show(new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(bundle.getString("facebook_share_content_url")))
                .setImageUrl(Uri.parse(bundle.getString("facebook_share_image_url")))
                .setContentTitle(bundle.getString("facebook_share_content_title"))
                .setContentDescription(bundle.getString("facebook_share_content_description")).build());
    }

    public void inviteWithFacebook(Context context, Bundle bundle, ISDKCallback<FacebookInviteEntity> cb) {
        GameRequestDialog dialog = new GameRequestDialog((Activity) context);
        dialog.registerCallback(callbackManager, new Step<GameRequestDialog.Result>(cb) {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                FacebookInviteEntity invite = new FacebookInviteEntity();
                invite.setRequestId(result.getRequestId());
                // The recipient ids replace the entity's default empty list.
                invite.setFriendsIdList(result.getRequestRecipients());
                cb.onSuccess(invite);
            }
        });
        dialog.show(new GameRequestContent.Builder().setMessage(bundle.getString("facebook_invite_message")).build());
    }

    public void showLeaderboard(Context context) {
        // This and the Games calls below do nothing when the client is not connected, including
        // after handleGooglePlusOnStop.
        if (isGooglePlusConnected()) {
            ((Activity) context).startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(google), 0);
        }
    }

    public void showAchievements(Context context) {
        if (isGooglePlusConnected()) {
            ((Activity) context).startActivityForResult(Games.Achievements.getAchievementsIntent(google), 0);
        }
    }

    public void submitScore(Context context, String leaderboardId, long score) {
        if (isGooglePlusConnected()) {
            Games.Leaderboards.submitScore(google, leaderboardId, score);
        }
    }

    public void unlockAchievement(Context context, String achievementId) {
        if (isGooglePlusConnected()) {
            Games.Achievements.unlock(google, achievementId);
        }
    }

    public void incrementAchievement(Context context, String achievementId, int steps) {
        if (isGooglePlusConnected()) {
            Games.Achievements.increment(google, achievementId, steps);
        }
    }

    public boolean isFacebookConnected() {
        // Counts as connected whenever a current token exists, however it was obtained.
        return AccessToken.getCurrentAccessToken() != null;
    }

    public void getFacebookFriends(Context context, ISDKCallback<String> cb) {
        if (isFacebookConnected()) {
            // Reuses the session, so no login screen appears here.
            getFriendsWithFacebookLogin(context, cb);
        } else {
            cb.onError(new ISDKException(90001, "not signed in to Facebook"));
        }
    }

    public void getFriendsWithFacebookLogin(Context context, ISDKCallback<String> cb) {
        facebookMe(context, true, new Step<JSONObject>(cb) {
            @Override
            public void onSuccess(JSONObject me) {
                // Relies on the user_friends permission requested at login; the array is passed on
                // as the Graph call returned it.
                GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray friends, GraphResponse response) {
                        cb.onSuccess(friends.toString());
                    }
                }).executeAsync();
            }
        });
    }

    public boolean isGooglePlusConnected() {
        // Requires initGooglePlus to have run, because google is null until then.
        return google.isConnected();
    }

    public void getGooglePlusFriends(ISDKCallback<String> cb) {
        if (isGooglePlusConnected()) {
            // Passes a null context, which getFriendsWithGoogleLogin never reads.
            getFriendsWithGoogleLogin(null, cb);
        } else {
            cb.onError(new ISDKException(90001, "not signed in to Google"));
        }
    }

    public void getFriendsWithGoogleLogin(Context context, ISDKCallback<String> cb) {
        connectGoogle(new Step<JSONObject>(cb) {
            @Override
            public void onSuccess(JSONObject me) {
                // A null page token asks only for the first page of visible people.
                Plus.PeopleApi.loadVisible(google, null).setResultCallback(new ResultCallback<People.LoadPeopleResult>() {
                    @Override
                    public void onResult(People.LoadPeopleResult result) {
                        JSONArray friends = new JSONArray();
                        for (Person person : result.getPersonBuffer()) {
                            friends.put(new JSONObject(map("id", person.getId(), "name", person.getDisplayName())));
                        }
                        // Released after the loop because the Person objects read above come from
                        // this buffer.
                        result.getPersonBuffer().release();
                        cb.onSuccess(friends.toString());
                    }
                });
            }
        });
    }

    public void loginWithGooglePlus(Context context, boolean showDialog, ISDKCallback<String> cb) {
        // A plain callback, not a Step, so it can show the dialog before passing the error on.
        connectGoogle(new ISDKCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject player) {
                // The string is the {"id":...,"name":...} object built by googleDone.
                cb.onSuccess(player.toString());
            }

            @Override

            public void onError(ISDKException e) {
                if (showDialog) {
                    SystemUtils.showSystemDialog(context, e.getMessage(), null);
                }
                cb.onError(e);
            }
        });
    }

    // Facebook SDK 4.x needs nothing here.
    public void handleFacebookOnResume(Context context) {
    }

    public void handleFacebookOnPause(Context context) {
    }

    public void handleFacebookOnDestroy(Context context) {
    }

    public void handleGooglePlusOnStop(Context context) {
        // After this, the Games calls do nothing and the next Google flow reconnects through
        // connectGoogle.
        google.disconnect();
    }

    public void handleFacebookOnActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Feeds login, share and invite results to the Facebook callbacks; without it their steps
        // never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void handleGooglePlusOnActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Picker accepted: connect again, and onConnected then finishes the pending flow.
        if (requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_OK) {
            google.connect();
        } else if (requestCode == RC_SIGN_IN) {
            // Picker cancelled or failed: the pending flow gets error 90001.
            googleDone(new ISDKException(90001, "Google sign-in cancelled"));
        }
    }
}
