/*
 * STAND-IN for Google Play in-app billing, in the shape of the IabHelper utility that games copied
 * from Google's billing sample (not rebuilt): the helper's members the SDK calls, each logged with
 * its arguments under the tag "Billing". There is no store: a purchase is cancelled by the user
 * unless a test called payNextPurchase(); a paid purchase stays owned until consumed. A test may
 * make billing unavailable or leave an owned purchase behind. Answers arrive on the main looper.
 * As in the helper, a call before a successful setup throws IllegalStateException.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {
    private static boolean available = true;
    private static boolean payNext;
    private static int tokens;
    /** owned purchases by sku, kept until consumed */
    private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

    private boolean setupDone;
    private int requestCode;
    private String sku;
    private String payload;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        log("IabHelper(" + base64PublicKey + ")");
    }

    /** Test control: the next purchase flow is paid instead of cancelled. */
    public static void payNextPurchase() {
        payNext = true;
    }

    /** Test control: whether setup finds the billing service. */
    public static void setBillingAvailable(boolean isAvailable) {
        available = isAvailable;
    }

    /** Test control: a paid purchase that was never consumed. */
    public static void addOwnedPurchase(String sku, String developerPayload) {
        owned.put(sku, new Purchase(sku, developerPayload, "token" + (++tokens)));
    }

    private static void log(String call) {
        Log.i("Billing", call);
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IabHelper is not set up: " + operation);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        log("startSetup()");
        final IabResult result = available ? new IabResult(0, "Setup successful.")
                : new IabResult(3, "Billing service unavailable on device.");
        post(new Runnable() {
            @Override
            public void run() {
                setupDone = result.isSuccess();
                listener.onIabSetupFinished(result);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, final int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        log("launchPurchaseFlow(" + sku + ", " + requestCode + ", " + extraData + ")");
        checkSetupDone("launchPurchaseFlow");
        this.sku = sku;
        this.requestCode = requestCode;
        payload = extraData;
        purchaseListener = listener;
        final int resultCode = payNext ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        payNext = false;
        // the store screen answers
        post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(requestCode, resultCode, null);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        log("handleActivityResult(" + requestCode + ", " + resultCode + ")");
        OnIabPurchaseFinishedListener listener = purchaseListener;
        if (listener == null || requestCode != this.requestCode) {
            return false;
        }
        purchaseListener = null;
        if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled."), null);
        } else {
            addOwnedPurchase(sku, payload);
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), owned.get(sku));
        }
        return true;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        log("queryInventoryAsync()");
        checkSetupDone("queryInventory");
        final Inventory inv = new Inventory(new HashMap<String, Purchase>(owned));
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        log("consumeAsync(" + purchase.getSku() + ", " + purchase.getToken() + ")");
        checkSetupDone("consume");
        owned.remove(purchase.getSku());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
            }
        });
    }
}
