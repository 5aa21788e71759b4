// Stand-in for the Play billing client (a product detail), under the names BillingManager calls; billing
// services are not rebuilt. It answers unpaid.
package com.android.billingclient.api;

public class l {
    final String sku;
    private final String price;
    private final String currency;

    l(String sku, String price, String currency) {
        this.sku = sku;
        this.price = price;
        this.currency = currency;
    }

    /** The price, e.g. "4.99". */
    public String a() {
        return price;
    }

    /** The price's currency code, e.g. "USD". */
    public String b() {
        return currency;
    }
}
