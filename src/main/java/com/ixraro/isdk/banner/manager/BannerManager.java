/*
 * Fetches the banner list from the server, downloads the first banner's image on a worker thread
 * and shows it in a dialog on the main thread. show starts the chain, load crosses back to the
 * main thread through a main-looper Handler, and open builds the dialog and logs the open and
 * click events. Failures at any step are only logged. The game's callback hears only of a click on
 * a clickable banner.
 */
package com.ixraro.isdk.banner.manager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.callback.ISDKMsgCallback;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.core.utils.LogUtil;
import com.ixraro.isdk.core.utils.SPUtils;
import com.ixraro.isdk.game.ISDKPlatform;
import com.ixraro.isdk.mbi.manager.MBILogManager;
import com.ixraro.isdk.mbi.util.NetWorkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the game's first banner from the ISDK server in a dialog; a click the banner allows hands
 * its msg to the game.
 */
public class BannerManager {
    private static BannerManager instance = new BannerManager();

    private BannerManager() {
    }

    public static BannerManager getInstance() {
        return instance;
    }

    public void show(final Context context, final ISDKMsgCallback callback) {
        // The request carries the app key from manifest meta-data and the saved uid, which is ""
        // before any uid is stored.
        NetWorkUtils.post("/banner/list", new ISDKCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d(response);
                try {
                    JSONArray banners = new JSONObject(response).getJSONArray("banners");
                    // An empty list shows nothing; only index 0 is used even when more banners
                    // arrive.
                    if (banners.length() > 0) {
                        load(context, banners.getJSONObject(0), callback);
                    }
                } catch (JSONException e) {
                    LogUtil.e(e);
                }
            }

            @Override
            public void onError(ISDKException e) {
                // Network and server errors are logged, and the game is not told.
                LogUtil.e(e.getMessage());
            }
        }, "app_key", AppInfoUtil.getMetaData("mbi.app_key"), "uid", SPUtils.getUidSP(context));
    }

    /** Fetches the image off the main thread, then opens the dialog on it. */
    private void load(final Context context, final JSONObject banner, final ISDKMsgCallback callback) {
        // Created on the calling thread but bound to the main looper, so the posted runnable runs
        // on the UI thread wherever show was called.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A banner without an "image" field throws JSONException, which is caught
                    // below, and no dialog opens.
                    byte[] png = NetWorkUtils.request(banner.getString("image"), null);
                    // decodeByteArray returns null for bytes that are not an image, which leaves
                    // the dialog blank.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Views and dialogs must be built on the main thread, hence the hop
                            // back.
                            open(context, banner, bitmap, callback);
                        }
                    });
                } catch (Exception e) {
                    // A failure while downloading or decoding is only logged, and nothing is
                    // shown.
                    LogUtil.e(e);
                }
            }
        }).start();
    }

    private void open(final Context context, final JSONObject banner, Bitmap bitmap, final ISDKMsgCallback callback) {
        // The channel sent with both log events is fixed to the Google constant.
        final String platform = ISDKPlatform.PROTOCOL_CHANNEL_GOOGLE;
        final String uid = SPUtils.getUidSP(context);
        final String id = banner.optString("id");
        final Dialog dialog = new Dialog(context);
        ImageView image = new ImageView(context);
        image.setImageBitmap(bitmap);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on a banner whose can_click is not "1" are ignored and leave the dialog
                // open.
                if ("1".equals(banner.optString("can_click"))) {
                    MBILogManager.printClickBannerLog(context, platform, uid, id);
                    // The message is handed over before the dialog is dismissed; a missing msg
                    // arrives as "".
                    callback.getMsg(banner.optString("msg"));
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(image);
        // a forced banner closes only by its click
        dialog.setCancelable(!"1".equals(banner.optString("is_forced")));
        dialog.show();
        // Logged after show, with the raw is_forced and can_click strings.
        MBILogManager.printBannerOpenLog(context, platform, uid, id, banner.optString("is_forced"),
                banner.optString("can_click"));
    }
}
