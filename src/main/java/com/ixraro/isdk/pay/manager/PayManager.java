/*
 * Runs Google Play in-app billing against the ISDK server. initGooglePlay sets up the billing
 * helper, and both pay and patch need it. payWithGooglePlay places an order at the server,
 * launches the purchase with the order id as developer payload, and passes the purchase to
 * deliver. patchWithGooglePlay matches the user's pending orders to owned purchases by that
 * payload and delivers them in turn. deliver has the server check a purchase and only then
 * consumes it, so the purchase stays owned, and can be patched later, until a check succeeds.
 */
package com.ixraro.isdk.pay.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.mbi.util.NetWorkUtils;
import com.ixraro.isdk.pay.entiy.PayEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play payment: the goods list and orders of the ISDK server, paid through in-app billing.
 * A paid purchase is checked by the server, which delivers it, and then consumed.
 */
public class PayManager {
    /** ISDKException code: the billing service could not be set up. */
    private static final int ERR_BILLING_UNAVAILABLE = 90005;
    /**
     * Tags the purchase flow. The host activity must pass its results to
     * handleGooglePlayActivityResult so the helper can finish the purchase.
     */
    private static final int REQUEST_CODE_PURCHASE = 10001;
    private static final String BILLING_UNAVAILABLE = "Google Play billing is unavailable.";

    private static PayManager instance = new PayManager();

    private IabHelper helper;
    /**
     * True only after the last setup succeeded. While it is false, pay and patch answer
     * ERR_BILLING_UNAVAILABLE.
     */
    private boolean billingReady;

    private PayManager() {
    }

    public static PayManager getInstance() {
        return instance;
    }

    public void initGooglePlay(Context context, Bundle bundle, final ISDKCallback<String> callback) {
        // Each call makes a new helper, using the public key from the pay.google_public_key
        // setting.
        helper = new IabHelper(context, AppInfoUtil.getMetaData("pay.google_public_key"));
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                billingReady = result.isSuccess();
                if (billingReady) {
                    callback.onSuccess("Google Play billing is ready.");
                } else {
                    callback.onError(new ISDKException(ERR_BILLING_UNAVAILABLE, result.getMessage()));
                }
            }
        });
    }

    /**
     * Answers the "goods" array of the server's list as a JSON string.
     */
    public void getGoodsListData(Context context, String channel, final ISDKCallback<String> callback) {
        NetWorkUtils.post("/pay/goods", new ISDKCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // post has already turned a nonzero status into an error, so here only a reply
                    // without a goods array fails, with 99999.
                    callback.onSuccess(new JSONObject(response).getJSONArray("goods").toString());
                } catch (JSONException e) {
                    callback.onError(new ISDKException(99999, e.getMessage()));
                }
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
            }
        }, "channel", channel);
    }

    /**
     * Orders at the server, buys the goods with the order id as developer payload, then delivers.
     */
    public void payWithGooglePlay(final Context context, final PayEntity payEntity, final ISDKCallback<String> callback) {
        // Checked before any order is placed, so no server order is made while billing is not
        // ready.
        if (!billingReady) {
            callback.onError(new ISDKException(ERR_BILLING_UNAVAILABLE, BILLING_UNAVAILABLE));
            return;
        }
        // Key and value pairs for post. A null field of the entity is sent as an empty value.
        String[] order = {"uid", payEntity.getUId(), "group_id", payEntity.getGroupId(),
                "role_id", payEntity.getRoleId(), "role_name", payEntity.getRoleName(),
                "push_info", payEntity.getPushInfo(), "goods_id", payEntity.getGoodsId(),
                "goods_regist_id", payEntity.getGoodsRegistId(), "goods_name", payEntity.getGoodsName(),
                "goods_desc", payEntity.getGoodsDesc(), "goods_price", payEntity.getGoodsPrice(),
                "goods_num", payEntity.getGoodsNum()};
        NetWorkUtils.post("/pay/order", new ISDKCallback<String>() {
            @Override
            public void onSuccess(String response) {
                String orderId;
                try {
                    // The order id links the server order to the Play purchase through the
                    // developer payload.
                    orderId = new JSONObject(response).getString("order_id");
                } catch (JSONException e) {
                    callback.onError(new ISDKException(99999, e.getMessage()));
                    return;
                }
                // The context must be an Activity, or the cast throws.
                helper.launchPurchaseFlow((Activity) context, payEntity.getGoodsRegistId(), REQUEST_CODE_PURCHASE,
                        new IabHelper.OnIabPurchaseFinishedListener() {
                            @Override
                            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                                if (result.isFailure()) {
                                    // A failed purchase answers 90002 and is not sent for
                                    // checking.
                                    callback.onError(new ISDKException(90002, result.getMessage()));
                                } else {
                                    deliver(info, callback);
                                }
                            }
                        }, orderId);
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
            }
        }, order);
    }

    /**
     * Delivers the owned purchases of the user's pending orders: answers the JSON array of the
     * server's checks, or "" when there was nothing to complete.
     */
    public void patchWithGooglePlay(Context context, Bundle bundle, final ISDKCallback<String> callback) {
        if (!billingReady) {
            callback.onError(new ISDKException(ERR_BILLING_UNAVAILABLE, BILLING_UNAVAILABLE));
            return;
        }
        // Asks the server for the pending orders of the uid taken from the bundle, then checks
        // them against the Play inventory.
        NetWorkUtils.post("/pay/pending", new ISDKCallback<String>() {
            @Override
            public void onSuccess(final String response) {
                helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        List<Purchase> purchases = new ArrayList<Purchase>();
                        try {
                            JSONArray orders = new JSONObject(response).getJSONArray("orders");
                            for (int i = 0; i < orders.length(); i++) {
                                JSONObject order = orders.getJSONObject(i);
                                // Example: a pending order with order_id A1 and goods_regist_id
                                // gem takes the owned gem purchase only if its payload is A1. If
                                // the payload is B2 the purchase is skipped, and so is any order
                                // that has no owned purchase.
                                Purchase purchase = inv.getPurchase(order.getString("goods_regist_id"));
                                if (purchase != null && order.getString("order_id").equals(purchase.getDeveloperPayload())) {
                                    purchases.add(purchase);
                                }
                            }
                        } catch (JSONException e) {
                            callback.onError(new ISDKException(99999, e.getMessage()));
                            return;
                        }
                        // The matched purchases are delivered one by one, starting with no answers
                        // collected.
                        deliverAll(purchases, new StringBuilder(), callback);
                    }
                });
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
            }
        }, "uid", bundle.getString("uid"));
    }

    public void handleGooglePlayActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        helper.handleActivityResult(requestCode, resultCode, data);
    }

    // Delivers the purchases one after another, collecting the checks' answers as a JSON array.
    private void deliverAll(final List<Purchase> purchases, final StringBuilder answers, final ISDKCallback<String> callback) {
        if (purchases.isEmpty()) {
            // With nothing delivered the answer is an empty string. Otherwise the open array is
            // closed, so two checks answering r1 and r2 give [r1,r2].
            callback.onSuccess(answers.length() == 0 ? "" : answers.append(']').toString());
            return;
        }
        // remove(0) shrinks the shared list, so each check and consume finishes before the next
        // one starts. The first error ends the chain, and the purchases not yet delivered stay
        // owned for a later patch.
        deliver(purchases.remove(0), new ISDKCallback<String>() {
            @Override
            public void onSuccess(String response) {
                answers.append(answers.length() == 0 ? '[' : ',').append(response);
                deliverAll(purchases, answers, callback);
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
            }
        });
    }

    // The server checks the purchase and delivers its order; then the purchase is consumed.
    private void deliver(final Purchase purchase, final ISDKCallback<String> callback) {
        // The payload goes back as order_id, together with the SKU and the purchase token.
        NetWorkUtils.post("/pay/check", new ISDKCallback<String>() {
            @Override
            public void onSuccess(final String response) {
                // Consumption comes only after the server accepted the check, so a failed check
                // leaves the purchase owned for patchWithGooglePlay.
                helper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase consumed, IabResult result) {
                        // The caller gets the check's response once consumption has finished; the
                        // consume result is not passed on.
                        callback.onSuccess(response);
                    }
                });
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
            }
        }, "order_id", purchase.getDeveloperPayload(), "sku", purchase.getSku(),
                "purchase_token", purchase.getToken());
    }
}
