// Stand-in for the Play billing client (the purchases-updated listener), under the names BillingManager calls; billing
// services are not rebuilt. It answers unpaid.
package com.android.billingclient.api;

import java.util.List;

public interface k {
    void a(g result, List<h> purchases);
}
