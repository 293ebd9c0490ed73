/*
 * Checks that callGCM on a started game registers with the sender number in the GCM log and
 * returns a token of the form word:hex.
 */
package com.ixraro.isdk.gcm;

import static org.junit.Assert.*;

import com.ixraro.isdk.RobolectricBase;
import com.ixraro.isdk.game.ISDKPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GcmManagerTest extends RobolectricBase {
    @Test
    public void callGcmReturnsTheToken() throws Exception {
        String[] token = new String[1];
        ISDKPlatform.getInstance().callGCM(startGame(), t -> token[0] = t);
        // and the game's banner: nothing outlives the test
        await(() -> token[0] != null && ShadowDialog.getLatestDialog() != null);
        // The registration call is logged with the number it used.
        assertTrue(logs("GCM").contains("register(100000000001)"));
        assertTrue(token[0], token[0].matches("[\\w-]+:[0-9a-f]+"));
    }
}
