// Stand-in for the Play billing client (the connection-state listener), under the names BillingManager calls; billing
// services are not rebuilt. It answers unpaid.
package com.android.billingclient.api;

public interface e {
    /** The service disconnected. */
    void b();

    /** Setup finished with this result. */
    void c(g result);
}
