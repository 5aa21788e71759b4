// Stand-in for the Play billing client (a purchase-history record), under the names BillingManager calls; billing
// services are not rebuilt. It answers unpaid.
package com.android.billingclient.api;

public class i {
    private final String sku;
    private final long time;

    i(String sku, long time) {
        this.sku = sku;
        this.time = time;
    }

    public long b() {
        return time;
    }

    public String e() {
        return sku;
    }
}
