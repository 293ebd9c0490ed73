package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.ixraro.isdk.RobolectricBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * The README's start command: the game under Robolectric with the ISDK server stand-in up; the
 * player allows the permissions it asks for. Every log line is printed (what the game receives
 * is under the tag Cocos2dxLuaJavaBridge).
 */
public class StartGame extends RobolectricBase {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        System.out.println("Permissions asked: " + Arrays.toString(asked.requestedPermissions) + ", allowed");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        await(() -> logs("Cocos2dxLuaJavaBridge").contains("onSdkInitDone()") && logs("ISDK").contains("MBI init finish."));
        await(() -> ShadowDialog.getLatestDialog() != null);
        System.out.println("Banner shown: " + ShadowDialog.getLatestDialog().isShowing());
    }
}
