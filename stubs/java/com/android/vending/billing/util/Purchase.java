/*
 * STAND-IN for a Google Play in-app billing purchase as IabHelper hands it over (not rebuilt): the
 * sku, the developer payload given at purchase and the purchase token.
 */
package com.android.vending.billing.util;

public class Purchase {
    private final String sku;
    private final String developerPayload;
    private final String token;

    Purchase(String sku, String developerPayload, String token) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.token = token;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }
}
