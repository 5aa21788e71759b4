// Stand-in for the Play billing client (a purchase), under the names BillingManager calls; billing
// services are not rebuilt. It answers unpaid.
package com.android.billingclient.api;

import java.util.List;

public class h {
    private final String sku;
    private final String orderId;
    private final long time;
    private final String token;

    h(String sku, String orderId, long time, String token) {
        this.sku = sku;
        this.orderId = orderId;
        this.time = time;
        this.token = token;
    }

    public String a() {
        return orderId;
    }

    public long c() {
        return time;
    }

    public String d() {
        return token;
    }

    public String f() {
        return sku;
    }

    /** Whether the purchase is acknowledged: a new one is not. */
    public boolean g() {
        return false;
    }

    /** The stored purchases of a type. */
    public static class PurchasesResult {
        private final List<h> purchases;

        PurchasesResult(List<h> purchases) {
            this.purchases = purchases;
        }

        public List<h> a() {
            return purchases;
        }
    }
}
