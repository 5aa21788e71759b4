// Stand-in for the Play billing client (the purchase-history listener), under the names BillingManager calls; billing
// services are not rebuilt. It answers unpaid.
package com.android.billingclient.api;

import java.util.List;

public interface j {
    void a(g result, List<i> records);
}
