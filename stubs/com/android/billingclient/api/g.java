// Stand-in for the Play billing client (a billing result), under the names BillingManager calls; billing
// services are not rebuilt. It answers unpaid.
package com.android.billingclient.api;

public class g {
    private final int responseCode;

    g(int responseCode) {
        this.responseCode = responseCode;
    }

    /** 0 OK, 1 user canceled, 2 service unavailable, 3 billing unavailable, 7 already owned. */
    public int a() {
        return responseCode;
    }
}
