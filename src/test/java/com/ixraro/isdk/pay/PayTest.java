package com.ixraro.isdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.android.vending.billing.util.IabHelper;
import com.ixraro.isdk.RobolectricBase;
import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.game.ISDKPlatform;
import com.ixraro.isdk.mbi.util.NetWorkUtils;
import com.ixraro.isdk.server.ISDKServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Consumer;

public class PayTest extends RobolectricBase {
    public static final String SKU = "com.cyou.tapstormtrials.diamond60";
    final ISDKPlatform isdk = ISDKPlatform.getInstance();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final Bundle b = new Bundle();

    static Object call(Consumer<ISDKCallback<String>> op) throws Exception {
        var out = new ArrayList<Object>();
        op.accept(new ISDKCallback<String>() {
            public void onSuccess(String r) { out.add(r); }
            public void onError(ISDKException e) { out.add(e); }
        });
        await(() -> !out.isEmpty());
        return out.get(0);
    }

    Object init(boolean showDialog) throws Exception {
        b.putBoolean("showDialog", showDialog);
        b.putString("mbiLog", "PayLog");
        b.putString("channel", "google");
        var done = Collections.frequency(logs("ISDK"), "MBI init finish.");
        var result = call(cb -> isdk.init(activity, b, cb));
        await(() -> Collections.frequency(logs("ISDK"), "MBI init finish.") > done);
        return result;
    }

    public static String lastRecharge() throws Exception {
        String last = null;
        for (var line : mbiLines()) {
            var f = line.split("\u0001");
            if (f[11].equals("1004")) last = f[14] + " " + f[15] + " " + f[16];
        }
        return last;
    }

    public static long billing(String prefix) {
        return logs("Billing").stream().filter(l -> l.startsWith(prefix)).count();
    }

    @Test
    public void itemsForGoogleAreTheServersGoods() throws Exception {
        assertEquals("Google Play billing is ready.", init(false));
        var goods = new JSONArray((String) call(cb -> isdk.items(activity, b, cb)));
        assertEquals(SKU, goods.getJSONObject(0).getString("goods_register_id"));
    }

    @Test
    public void unpaidAndRefusedPurchasesAreLoggedAndReported() throws Exception {
        init(true);
        b.putString("uid", "100001");
        b.putString("goodsRegistId", SKU);
        b.putString("goodsPrice", "0.99");
        assertEquals(90002, ((ISDKException) call(cb -> isdk.purchase(activity, b, cb))).getErrCode());
        assertEquals("2 0.0 100001", lastRecharge());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        b.putString("goodsPrice", "0.01");
        var e = (ISDKException) call(cb -> isdk.purchase(activity, b, cb));
        assertEquals(1006, new JSONObject(e.getMessage()).getInt("status"));
        assertEquals("0 0.0 100001", lastRecharge());
        assertEquals("Google Play is not available. Purchases cannot be made now.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    static String order(String uid, String sku, String price) throws Exception {
        var body = "uid=" + uid + "&goods_id=1&goods_regist_id=" + sku + "&goods_price=" + price;
        return new JSONObject(new String(NetWorkUtils.request("http://127.0.0.1:18790/pay/order",
                body.getBytes()))).getString("order_id");
    }

    @Test
    public void patchDeliversOwnedPurchasesOfPendingOrdersOnly() throws Exception {
        init(false);
        var uid = "patch" + System.nanoTime();
        b.putString("uid", uid);
        assertEquals("", call(cb -> isdk.patch(activity, b, cb)));

        var owned = order(uid, SKU, "0.99");
        var other = order(uid, "com.cyou.tapstormtrials.diamond330", "4.99");
        IabHelper.addOwnedPurchase(SKU, owned);
        IabHelper.addOwnedPurchase("com.cyou.tapstormtrials.diamond330", "not-" + other);
        var done = new JSONArray((String) call(cb -> isdk.patch(activity, b, cb)));
        assertEquals(1, done.length());
        assertEquals(owned, done.getJSONObject(0).getString("order_id"));
        assertEquals("delivered", ISDKServer.order(owned).getString("state"));
        assertEquals(1, billing("consumeAsync(" + SKU));
    }

    @Test
    public void billingSetupFailureShowsTheDialogOnEveryTenthInit() throws Exception {
        var sp = activity.getSharedPreferences("isdkSp", 0);
        IabHelper.setBillingAvailable(false);
        try {
            for (var c : new String[][] {{null, "1"}, {"3", "4"}, {"10", "1"}}) {
                sp.edit().putString("isdkSpDialogCounter", c[0]).commit();
                ShadowAlertDialog.reset();
                assertEquals(90005, ((ISDKException) init(true)).getErrCode());
                assertEquals(c[1], sp.getString("isdkSpDialogCounter", null));
                assertEquals(!"3".equals(c[0]), ShadowAlertDialog.getLatestAlertDialog() != null);
            }
        } finally {
            IabHelper.setBillingAvailable(true);
        }
    }
}
