package com.ixraro.isdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.ixraro.isdk.mbi.constant.MBIConstant;
import com.ixraro.isdk.mbi.manager.MBIServiceManager;
import com.ixraro.isdk.mbi.util.SDCardUtils;
import com.ixraro.isdk.server.ISDKServer;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Starts the ISDK server stand-in at the manifest's isdk.server_url, and helps a test wait for
 * the answers that come back to the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricBase {
    public static final String[] PERMISSIONS = {Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Set<Thread> threadsBefore;

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("isdk.server_url");
        ISDKServer.start(Uri.parse(url).getPort());
        threadsBefore = Thread.getAllStackTraces().keySet();
    }

    /** Lets the requests that the test left under way answer in it, not in the next test's setup. */
    @After
    public void finishRequests() throws InterruptedException {
        await(() -> shadowOf(Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !threadsBefore.contains(t) && t.getState() == Thread.State.RUNNABLE));
    }

    /** Runs the main thread's tasks until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(5);
        }
    }

    /** The messages logged under the tag so far. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The lines of the MBI log file named at init, from the SD card when one is mounted. */
    public static List<String> mbiLines() throws IOException {
        File file = new File(SDCardUtils.isAvailable() ? MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR
                : MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, MBIServiceManager.getInstance().getLogName());
        return file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<String>();
    }

    /** The game started with its permissions granted, once the game has got onSdkInitDone. */
    public static AppActivity startGame() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        await(() -> logs("Cocos2dxLuaJavaBridge").contains("onSdkInitDone()"));
        return activity;
    }
}
