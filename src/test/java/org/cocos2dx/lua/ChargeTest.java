/*
 * Drives the game's charge command (sdk_openCharge_function with an order JSON) and checks that
 * the billing flow starts only when the catalogue is loaded, the item is in it and the role fields
 * are present, plus how charging behaves when billing is unavailable. SKU, lastRecharge and
 * billing come from PayTest, so each result is read from the Billing log or from the last recharge
 * record.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ixraro.isdk.pay.PayTest.*;

import com.android.vending.billing.util.IabHelper;
import com.ixraro.isdk.RobolectricBase;
import com.ixraro.isdk.core.utils.SPUtils;
import com.zzy.sdk.SdkInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

public class ChargeTest extends RobolectricBase {
    /**
     * The second %s takes ROLE or an empty string, so one test can drop svrid, roleid and rolename
     * together.
     */
    static final String ORDER = "{'orderid':'77','itemid':'%s','price':0.99,'itemname':'Gems'%s}";
    static final String UNAVAILABLE = "Google Play billing is unavailable.";
    static final String ROLE = ",'svrid':'s','roleid':'r','rolename':'n'";

    /**
     * Counts exact matches only, so a message with extra text is not counted.
     */
    static int count(String tag, String msg) {
        return Collections.frequency(logs(tag), msg);
    }

    @Test
    public void chargeBuysOnlyAFoundItemOfTheCatalogue() throws Exception {
        var game = startGame();
        await(() -> count("ISDK", "MBI init finish.") == 1);
        // Clears SdkImp's static catalogue by reflection, so the next charge finds no goods list
        // and loads the items again.
        var list = SdkImp.class.getDeclaredField("goodsEntityList");
        list.setAccessible(true);
        list.set(null, null);
        var sdk = SdkInterface.getInstance();

        sdk.sdk_openCharge_function(String.format(ORDER, SKU, ROLE));
        assertEquals(1, count("SdkImp", "goodsEntityList is null. Please try again."));
        await(() -> count("SdkImp", "items  onSuccess()") == 1);

        // A stored token and uid let the login go ahead; the wait then needs SdkImp's orders
        // message and a second catalogue load.
        SPUtils.setTokenSP(game, "charge-token");
        SPUtils.setUidSP(game, "100777");
        sdk.sdk_openLogin_function();
        await(() -> count("SdkImp", "没有需要补的订单！") == 1 && count("SdkImp", "items  onSuccess()") == 2);

        sdk.sdk_openCharge_function(String.format(ORDER, "unknown.item", ROLE));
        assertEquals(1, count("SdkImp", "Can not find this item.\nPlease try again."));
        await(() -> count("SdkImp", "items  onSuccess()") == 3);
        // An order without role fields must not reach the store: no launchPurchaseFlow line is
        // logged.
        sdk.sdk_openCharge_function(String.format(ORDER, SKU, ""));
        assertEquals(0, billing("launchPurchaseFlow"));

        // The IabHelper stub cancels every purchase flow unless this flag is set for the next one.
        IabHelper.payNextPurchase();
        sdk.sdk_openCharge_function(String.format(ORDER, SKU, ROLE));
        await(() -> count("AppEventsLogger", "tapstormtrials-facebook-app logPurchase(0.99, USD)") == 1);
        assertTrue(logs("AppsFlyer").contains("trackEvent(af_purchase, {af_content_id=" + SKU
                + ", af_content_type=Gems, af_currency=USD, af_receipt_id=77, af_revenue=0.99})"));
        // The three fields are the result, amount and uid; here 1, the 0.99 price and the uid
        // stored above.
        assertEquals("1 0.99 100777", lastRecharge());
        // Only this last charge reached the store; the three earlier ones stopped in SdkImp.
        assertEquals(1, billing("launchPurchaseFlow"));
    }

    @Test
    public void withoutBillingTheGameStillLogsInAndChargeShowsTheDialog() throws Exception {
        // The flag is static in IabHelper, so the finally block restores it for the tests that run
        // after this one.
        IabHelper.setBillingAvailable(false);
        try {
            startGame();
            var sdk = SdkInterface.getInstance();
            sdk.sdk_openLogin_function();
            await(() -> count("SdkImp", "items  onSuccess()") == 1 && count("ISDK", UNAVAILABLE) == 1);
            // Clearing the dialogs means only a dialog opened by this charge can pass the check
            // below.
            ShadowAlertDialog.reset();
            sdk.sdk_openCharge_function(String.format(ORDER, SKU, ROLE));
            await(() -> count("ISDK", UNAVAILABLE) == 2);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // The uid is not fixed in this test, so only the result 0 and the amount 0.0 are
            // checked.
            assertTrue(lastRecharge().startsWith("0 0.0 "));
        } finally {
            IabHelper.setBillingAvailable(true);
        }
    }
}
