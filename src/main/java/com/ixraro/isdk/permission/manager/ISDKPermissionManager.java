/*
 * Asks for runtime permissions and reports the outcome through a PermissionCallback. init stores
 * the activity and the dialog texts, and setPermissions checks and requests. The activity must
 * forward its permission results and activity results here. A refusal opens a dialog whose left
 * button ends with error and whose right button opens the app's settings. Returning from settings
 * runs the same check again with the stored permissions and callback.
 */
package com.ixraro.isdk.permission.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.ixraro.isdk.core.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: asks for those not yet granted; when one is refused, a dialog offers to
 * quit (left button) or to open the app's settings screen (right button), and on coming back from
 * there the permissions are checked again.
 */
public class ISDKPermissionManager {
    /**
     * Two codes tell a permission answer apart from a return from the settings screen.
     */
    public static final int PERMISSION_REQUEST_CODE = 0x1501;
    public static final int SETTINGS_REQUEST_CODE = 0x1502;

    private static ISDKPermissionManager instance = new ISDKPermissionManager();

    private Activity activity;
    private String title;
    private String msg;
    private String leftButton;
    private String rightButton;
    private String[] permissions;
    private PermissionCallback callback;

    private ISDKPermissionManager() {
    }

    public static ISDKPermissionManager getInstance() {
        return instance;
    }

    public void init(Context context, String title, String msg, String leftButton, String rightButton) {
        // The context must be an Activity, or the cast throws. It is kept for the checks, the
        // requests and the dialog.
        this.activity = (Activity) context;
        this.title = title;
        this.msg = msg;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
    }

    public void setPermissions(String[] permissions, PermissionCallback callback) {
        // Stored so that onActivityResult can repeat the whole check after the settings screen.
        this.permissions = permissions;
        this.callback = callback;
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            // Only permissions not yet granted are asked for. When none are missing, including for
            // an empty array, success is called at once without a request.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.success();
        } else {
            activity.requestPermissions(denied.toArray(new String[denied.size()]), PERMISSION_REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE || callback == null) {
            return;
        }
        // A single refused permission is enough to show the dialog instead of calling success.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                showDeniedDialog();
                return;
            }
        }
        callback.success();
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == SETTINGS_REQUEST_CODE && callback != null) {
            // The result code is not looked at, so every return from settings rechecks. A
            // permission that is still refused is asked for again.
            setPermissions(permissions, callback);
        }
    }

    private void showDeniedDialog() {
        // Back and outside touches cannot dismiss the dialog, so the user must pick one of the two
        // buttons.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(leftButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.error();
                    }
                })
                .setPositiveButton(rightButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                    }
                })
                .show();
    }
}
