// Stand-in for the Play billing client (the product-details listener), under the names BillingManager calls; billing
// services are not rebuilt. It answers unpaid.
package com.android.billingclient.api;

import java.util.List;

public interface n {
    void a(g result, List<l> details);
}
