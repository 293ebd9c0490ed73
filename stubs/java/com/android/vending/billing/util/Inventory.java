/*
 * STAND-IN for the Google Play in-app billing inventory from IabHelper.queryInventoryAsync (not
 * rebuilt): the purchases owned when it was queried, by sku.
 */
package com.android.vending.billing.util;

import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> purchases) {
        this.purchases = purchases;
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
