package com.ixraro.isdk.account.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixraro.isdk.account.entity.FacebookInviteEntity;
import com.ixraro.isdk.core.callback.ISDKCallback;

// SKELETON: to be written
public class AccountManager {
    private static AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    public void initFacebook(Context context) {}
    public void initGooglePlus(Context context) {}
    public void regist(Context context, ISDKCallback<String> callback) {}
    public void logoutWithFacebook(Context context, boolean revoke) {}
    public void logoutWithGooglePlus(Context context, boolean revoke) {}
    public void bindWithFacebook(Context context, Bundle bundle, ISDKCallback<String> callback) {}
    public void bindWithGooglePlus(Context context, Bundle bundle, ISDKCallback<String> callback) {}
    public void unbindAccount(Context context, Bundle bundle, ISDKCallback<String> callback) {}
    public void switchAccountWithFacebook(Context context, Bundle bundle, ISDKCallback<String> callback) {}
    public void switchAccountWithGooglePlus(Context context, Bundle bundle, ISDKCallback<String> callback) {}
    public void shareWithFacebook(Context context, Bundle bundle, ISDKCallback<String> callback) {}
    public void inviteWithFacebook(Context context, Bundle bundle, ISDKCallback<FacebookInviteEntity> callback) {}
    public void showLeaderboard(Context context) {}
    public void showAchievements(Context context) {}
    public void submitScore(Context context, String leaderboardId, long score) {}
    public void unlockAchievement(Context context, String achievementId) {}
    public void incrementAchievement(Context context, String achievementId, int steps) {}
    public boolean isFacebookConnected() { return false; }
    public void getFacebookFriends(Context context, ISDKCallback<String> callback) {}
    public void getFriendsWithFacebookLogin(Context context, ISDKCallback<String> callback) {}
    public boolean isGooglePlusConnected() { return false; }
    public void getGooglePlusFriends(ISDKCallback<String> callback) {}
    public void getFriendsWithGoogleLogin(Context context, ISDKCallback<String> callback) {}
    public void loginWithGooglePlus(Context context, boolean showDialog, ISDKCallback<String> callback) {}
    public void handleFacebookOnResume(Context context) {}
    public void handleFacebookOnPause(Context context) {}
    public void handleFacebookOnDestroy(Context context) {}
    public void handleGooglePlusOnStop(Context context) {}
    public void handleFacebookOnActivityResult(Context context, int requestCode, int resultCode, Intent data) {}
    public void handleGooglePlusOnActivityResult(Context context, int requestCode, int resultCode, Intent data) {}
}
