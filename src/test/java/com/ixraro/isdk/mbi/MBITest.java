package com.ixraro.isdk.mbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ixraro.isdk.RobolectricBase;
import com.ixraro.isdk.game.ISDKPlatform;
import com.ixraro.isdk.mbi.util.LogUtils;
import com.ixraro.isdk.server.ISDKServer;
import com.zzy.sdk.SdkInterface;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.SdkImp;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MBITest extends RobolectricBase {
    private static final String LOG_NAME = "TapstormTrialsLog";

    private static List<String> codes(List<String> lines) {
        List<String> codes = new ArrayList<String>();
        for (String line : lines) {
            codes.add(line.split("\u0001")[11]);
        }
        return codes;
    }

    private static void awaitMbiInits(int count) throws InterruptedException {
        await(() -> Collections.frequency(logs("ISDK"), "MBI init finish.") == count);
    }

    @Test
    public void initRecordsActivationOnceStartEachTimeAndUploadsWaitingLogs() throws Exception {
        AppActivity game = startGame();
        awaitMbiInits(1);
        List<String> first = mbiLines();
        // the game's banner may add its open line (1011) after these
        assertEquals(List.of("1001", "1003"), codes(first).subList(0, 2));
        String deviceId = ISDKPlatform.getInstance().getMbiDeviceID(game);
        assertEquals(deviceId, first.get(0).split("\u0001")[2]);
        assertEquals(deviceId, SdkImp.getDeviceIDFromISDK());

        int uploads = ISDKServer.uploads.size();
        Robolectric.buildActivity(AppActivity.class).setup();
        awaitMbiInits(2);
        assertEquals("1003", codes(mbiLines()).get(0));
        assertFalse(codes(mbiLines()).contains("1001"));
        assertTrue(ISDKServer.uploads.get(uploads).startsWith(LOG_NAME + ": " + first.get(0) + "\n" + first.get(1) + "\n"));
        assertEquals(deviceId, SdkImp.getDeviceIDFromISDK());
    }

    @Test
    public void gameEventAndBannerOpenLinesAppendInLogUtilsOrder() throws Exception {
        AppActivity game = startGame();
        awaitMbiInits(1);
        await(() -> ShadowDialog.getLatestDialog() != null); // the game's banner and its open line
        SdkInterface.getInstance().sdk_extendFunc_function("{\"f\":\"gameevent\",\"data\":{\"id\":2001}}");
        ISDKPlatform.getInstance().printBannerOpenLog(game, "google", "100001", "7", "0", "1");
        List<String> lines = mbiLines();
        assertEquals(List.of("2001", "1011"), codes(lines).subList(lines.size() - 2, lines.size()));
        String[] open = lines.get(lines.size() - 1).split("\u0001", -1);
        assertEquals("tapstormtrials", open[1]);
        assertEquals("googleplay", open[3]);
        assertEquals(List.of("v1.7", "100001", "7", "0", "1"), List.of(open[12], open[14], open[15], open[16], open[17]));
        assertEquals(19, open.length);
    }

    @Test
    public void logGoesToTheSdCardWhenOneIsMounted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppActivity game = startGame();
        awaitMbiInits(1);
        File sd = new File(Environment.getExternalStorageDirectory(), "cmbi/com.cyou.tapstormtrials/" + LOG_NAME);
        assertEquals("1001", codes(mbiLines()).get(0));
        assertTrue(sd.exists());
        assertFalse(new File(game.getFilesDir(), "cmbi/" + LOG_NAME).exists());
    }

    @Test
    public void adwordsReferrerWithEmptyOrBareSegmentsGivesItsLine() throws Exception {
        String[] f = LogUtils.getAdwordsContent(RuntimeEnvironment.getApplication(), "net=src&&cid=5&gclid")
                .split("\u0001", -1);
        assertEquals(List.of("1000", "search", "5", "-1"), List.of(f[11], f[14], f[15], f[16]));
    }
}
