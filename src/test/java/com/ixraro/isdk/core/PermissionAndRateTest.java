/*
 * Robolectric tests for the ISDK paths around start-up. They cover init's checks on its context
 * and bundle, the permission dialog after a refusal (its settings and quit buttons), and the rate
 * prompt that the game opens through the gotorate extend call. Each test builds its own activity
 * against the server that RobolectricBase starts. Results that arrive on the main thread are
 * waited for with await.
 */
package com.ixraro.isdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.ixraro.isdk.RobolectricBase;
import com.ixraro.isdk.core.callback.PermissionCallback;
import com.ixraro.isdk.game.ISDKPlatform;
import com.zzy.sdk.SdkInterface;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionAndRateTest extends RobolectricBase {
    /**
     * One denial for each of the four PERMISSIONS entries, matching the length of the request.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
            PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    @Test
    public void initStopsOnABadContextOrBundleBeforeAnySdkIsTouched() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ISDKPlatform isdk = ISDKPlatform.getInstance();
        // An application context is refused just like a null bundle, and neither callback is
        // needed because init throws first.
        assertThrows(IllegalArgumentException.class,
                () -> isdk.init(activity.getApplicationContext(), new Bundle(), null));
        assertThrows(IllegalArgumentException.class, () -> isdk.init(activity, null, null));
        // No AdWords log line shows that init returned before any SDK was set up.
        assertTrue(logs("AdWords").isEmpty());
    }

    @Test
    public void refusedAtStartShowsTheDialogAndSettingsThenBackStartsIsdk() throws Exception {
        // Permissions are not granted beforehand, unlike in startGame, so starting the game
        // records a request for them.
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(4, request.requestedPermissions.length);
        // The activity passes this result on to SdkImp, which produces the refusal dialog checked
        // below.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Help", shadowOf(dialog).getTitle().toString());
        assertEquals("Quit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button opens the app-details settings for a result. await idles the main
        // looper until that start is recorded.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // Permissions are granted before coming back from settings. A cancelled result then lets
        // the check pass, and init finishes with onSdkInitDone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        shadowOf(game).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        await(() -> logs("Cocos2dxLuaJavaBridge").contains("onSdkInitDone()"));
    }

    @Test
    public void quitInThePermissionDialogGivesError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<String>();
        ISDKPlatform isdk = ISDKPlatform.getInstance();
        isdk.initPermissionManager(activity, "Help", "Denied", "Quit", "Settings");
        isdk.requestPermission(PERMISSIONS, new PermissionCallback() {
            @Override
            public void success() {
                results.add("success");
            }

            @Override
            public void error() {
                results.add("error");
            }
        });
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A plain Activity does not forward permission results, so the test passes the denial
        // straight to ISDK.
        isdk.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> results.contains("error"));
        // The quit button reports error exactly once and never success.
        assertEquals(1, results.size());
    }

    @Test
    public void gotorateCountsOkAndCancelAndOkOpensTheStore() throws Exception {
        AppActivity game = startGame();
        ISDKPlatform isdk = ISDKPlatform.getInstance();
        SdkInterface.getInstance().sdk_extendFunc_function("{\"f\":\"gotorate\"}");
        // The negative button only raises the cancel count; no activity is started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> isdk.getRateTimes(game, ISDKPlatform.PROTOCOL_KEY_RATECANCEL) == 1);
        assertNull(shadowOf(game).getNextStartedActivity());

        SdkInterface.getInstance().sdk_extendFunc_function("{\"f\":\"gotorate\"}");
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button raises the OK count and opens the store page.
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> isdk.getRateTimes(game, ISDKPlatform.PROTOCOL_KEY_RATEOK) == 1);
        assertEquals("market://details?id=com.cyou.tapstormtrials",
                shadowOf(game).getNextStartedActivity().getData().toString());

        // rated once: the game asks no more
        SdkInterface.getInstance().sdk_extendFunc_function("{\"f\":\"gotorate\"}");
        // After one OK, gotorate shows no new dialog, while goToRate still opens the store
        // directly.
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
        isdk.goToRate(game);
        assertEquals("market://details?id=com.cyou.tapstormtrials",
                shadowOf(game).getNextStartedActivity().getData().toString());
    }
}
