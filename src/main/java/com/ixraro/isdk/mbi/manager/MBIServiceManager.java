/*
 * Sets up MBI analytics for one app run. Init records the app key, debug flag and log folders in
 * MBIConstant, makes the folders, then hands the rest to one background thread. On that thread the
 * logs in the SD card folder and then in the internal folder are uploaded, the activation line is
 * written once per install and the SDK start line on every init, and the callback is then posted
 * to the main thread. MBILogManager reads the log name from here, so init must run before any
 * event is printed.
 */
package com.ixraro.isdk.mbi.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.ixraro.isdk.mbi.callback.MBICallBack;
import com.ixraro.isdk.mbi.constant.MBIConstant;
import com.ixraro.isdk.mbi.log.MBILog;
import com.ixraro.isdk.mbi.util.FileUtils;
import com.ixraro.isdk.mbi.util.LogUtils;
import com.ixraro.isdk.mbi.util.NetWorkUtils;
import com.ixraro.isdk.mbi.util.SDCardUtils;
import com.ixraro.isdk.mbi.util.SystemUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * MBI analytics: init sets up the log folders, uploads the logs that earlier runs left, records
 * the activation line once per install and the SDK start line on every init.
 */
public class MBIServiceManager {
    private static final String FILE_SP_MBI = "mbiSp";
    private static final String KEY_ACTIVE = "active";

    private static MBIServiceManager instance = new MBIServiceManager();
    /**
     * Application context from the last init, which outlives the activity passed in; null until
     * init has run.
     */
    private static Context context;

    private String logName;
    private ExecutorService executor;

    private MBIServiceManager() {
    }

    public static MBIServiceManager getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static String getDeviceId(Context context) {
        return SystemUtils.getDeviceId(context);
    }

    public String getLogName() {
        return logName;
    }

    public void init(Activity activity, final String logName, boolean debug, String appKey, final String uploadUrl,
            final MBICallBack callback) {
        context = activity.getApplicationContext();
        this.logName = logName;
        MBIConstant.APP_KEY = appKey;
        MBILog.getInstance().setDebug(debug);
        MBIConstant.DIR.MEMORY_DIR = context.getFilesDir().getAbsolutePath();
        MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR = MBIConstant.DIR.MEMORY_DIR + File.separator + "cmbi";
        // The SD card folders are set only when a card is mounted. Otherwise they keep their
        // earlier values, and the folder creation below also skips the card.
        if (SDCardUtils.isAvailable()) {
            MBIConstant.DIR.SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
            MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR = MBIConstant.DIR.SDCARD_DIR + File.separator + "cmbi"
                    + File.separator + context.getPackageName();
        }
        FileUtils.createMemoryAndSDCardDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR,
                MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);

        final Handler handler = new Handler(Looper.getMainLooper());
        // One thread runs the steps in order, so the uploads finish before this init writes its
        // own lines.
        executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                upload(uploadUrl, MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
                upload(uploadUrl, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR);
                SharedPreferences sp = context.getSharedPreferences(FILE_SP_MBI, Context.MODE_PRIVATE);
                // The write is tried only while the flag is unset. The flag is saved only when
                // printLogLine reports success, so a failed activation line is tried again on the
                // next init.
                if (!sp.getBoolean(KEY_ACTIVE, false)
                        && LogUtils.printLogLine(context, LogUtils.getActiveContent(context), logName)) {
                    sp.edit().putBoolean(KEY_ACTIVE, true).commit();
                }
                LogUtils.printLogContent(context, LogUtils.getSDKStartContent(context), logName);
                // onFinished runs on the main thread, after every step above has finished.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished();
                    }
                });
            }
        });
    }

    public void onDestroy() {
        if (executor != null) {
            // shutdown still lets an init task that is already queued run to its end.
            executor.shutdown();
        }
    }

    /**
     * Sends each log file of the folder to the upload URL, and deletes those the server took.
     */
    private void upload(String uploadUrl, String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                byte[] content = NetWorkUtils.read(new FileInputStream(file));
                NetWorkUtils.request(uploadUrl + "?app_key=" + URLEncoder.encode(MBIConstant.APP_KEY, "UTF-8")
                        + "&name=" + URLEncoder.encode(file.getName(), "UTF-8"), content);
                // Reached only when request returned, which needs an HTTP 200, so a file the
                // server refused stays for the next upload. Each file has its own catch, so one
                // failure does not stop the rest.
                file.delete();
            } catch (IOException e) {
                MBILog.getInstance().e(e);
            }
        }
    }
}
