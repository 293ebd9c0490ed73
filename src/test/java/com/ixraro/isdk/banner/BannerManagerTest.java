package com.ixraro.isdk.banner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ixraro.isdk.RobolectricBase;
import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.core.utils.SPUtils;
import com.ixraro.isdk.game.ISDKPlatform;
import com.ixraro.isdk.server.ISDKServer;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class BannerManagerTest extends RobolectricBase {
    /** The banner open on this activity. */
    static Dialog banner(Activity a) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (((ContextWrapper) d.getContext()).getBaseContext() == a && d.isShowing()) return d;
        }
        return null;
    }

    static void click(Dialog d) {
        ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    static List<String[]> mbi() throws Exception {
        List<String[]> lines = new ArrayList<>();
        for (String l : mbiLines()) {
            String[] f = l.split("\u0001");
            if ((f[11].equals("1011") || f[11].equals("1012")) && f[14].equals("42")) lines.add(f);
        }
        return lines;
    }

    @Test
    public void showBanner() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("mbiLog", "BannerTest");
        ISDKPlatform.getInstance().init(activity, bundle, new ISDKCallback<String>() {
            public void onSuccess(String r) {}
            public void onError(ISDKException e) {}
        });
        SPUtils.setUidSP(activity, "42");
        List<String> ms = new ArrayList<>();

        List<JSONObject> saved = new ArrayList<>(ISDKServer.banners);
        ISDKServer.banners.clear();
        try {
            ISDKPlatform.getInstance().showBanner(activity, ms::add);
            await(() -> logs("ISDK").stream().anyMatch(m -> m.contains("\"banners\":[]")));
            assertNull(banner(activity));
            // forced, not clickable
            ISDKServer.banners.add(new JSONObject(saved.get(0).toString()).put("is_forced", "1").put("can_click", "0"));
            ISDKPlatform.getInstance().showBanner(activity, ms::add);
            await(() -> banner(activity) != null);
            Dialog forced = banner(activity);
            assertFalse(shadowOf(forced).isCancelable());
            click(forced);
            assertTrue(forced.isShowing());
            forced.dismiss();
        } finally {
            ISDKServer.banners.clear();
            ISDKServer.banners.addAll(saved);
        }

        ISDKPlatform.getInstance().showBanner(activity, ms::add);
        await(() -> banner(activity) != null);
        Dialog dialog = banner(activity);
        assertTrue(shadowOf(dialog).isCancelable());
        click(dialog);
        assertEquals(List.of("event:spring_sale"), ms);
        assertFalse(dialog.isShowing());
        // open lines, then the click line
        List<String[]> l = mbi();
        assertEquals("7 1 0 7 0 1 7", String.join(" ", l.get(0)[15], l.get(0)[16], l.get(0)[17],
                l.get(1)[15], l.get(1)[16], l.get(1)[17], l.get(2)[15]));
        assertEquals("1011 1011 1012", l.get(0)[11] + " " + l.get(1)[11] + " " + l.get(2)[11]);
        assertEquals(17, l.get(2).length);
    }

    @Test
    public void gameShowsBannerAfterInit() throws Exception {
        AppActivity game = startGame();
        await(() -> banner(game) != null);
    }
}
