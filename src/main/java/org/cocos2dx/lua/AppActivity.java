/*
 * Keeps one SdkInterface for the game and passes the activity's life cycle to SdkImp. On the first
 * onCreate it builds an SdkImp, whose SdkInterface constructor registers it as the instance. Every
 * lifecycle, activity-result and permission-result call then goes to SdkImp's static methods,
 * after the base class has handled it (before it, in onDestroy). restart uses the static
 * context_self that onCreate stores.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.zzy.sdk.SdkInterface;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it creates the SdkImp that the game calls and hands its life cycle to it.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in each onCreate, so it points at the most recently created activity; restart needs an
     * onCreate to have run first.
     */
    public static AppActivity context_self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context_self = this;
        // A recreated activity keeps the existing SDK object, because a second SdkImp would
        // replace the registered instance.
        if (SdkInterface.getInstance() == null) {
            new SdkImp();
        }
        // This still runs on every creation, even when the instance already existed.
        SdkImp.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkImp.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkImp.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkImp.onStop();
    }

    @Override
    protected void onDestroy() {
        // SDK teardown runs while the activity has not yet been destroyed by the base class.
        SdkImp.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkImp.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkImp.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Starts the game again from a new activity and closes this one.
     */
    public static void restart() {
        Intent intent = new Intent(context_self, AppActivity.class);
        // CLEAR_TASK with NEW_TASK empties the current task, so the new activity starts alone;
        // finish then closes this one as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context_self.startActivity(intent);
        context_self.finish();
    }
}
