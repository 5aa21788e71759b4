// Stand-in for the Play billing client (the acknowledge listener), under the names BillingManager calls; billing
// services are not rebuilt. It answers unpaid.
package com.android.billingclient.api;

public interface b_2 {
    void a(g result);
}
