package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixraro.isdk.RobolectricBase;

import org.junit.Test;

public class AppActivityTest extends RobolectricBase {
    @Test
    public void startSetsUpTheSdksAndInitsIsdk() throws Exception {
        startGame();
        assertTrue(logs("Umeng").contains("init(com.cyou.tapstormtrials)"));
        assertTrue(logs("Helpshift").contains("Core.install(tapstormtrials-helpshift-key, tapstormtrials.helpshift.com, tapstormtrials_platform_android)"));
        assertTrue(logs("AppsFlyer").contains("init(tapstormtrials-appsflyer-key)"));
        assertEquals("2.5.1", SdkImp.getISDKVersion());
    }
}
