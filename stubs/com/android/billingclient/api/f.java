// Stand-in for the Play billing client (the billing-flow parameters), under the names BillingManager calls; billing
// services are not rebuilt. It answers unpaid.
package com.android.billingclient.api;

public class f {
    final l product;
    final String payload;

    private f(l product, String payload) {
        this.product = product;
        this.payload = payload;
    }

    public static Builder e() {
        return new Builder();
    }

    public static class Builder {
        private l product;
        private String payload;

        public Builder c(l productDetails) {
            product = productDetails;
            return this;
        }

        public Builder b(String developerPayload) {
            payload = developerPayload;
            return this;
        }

        public f a() {
            return new f(product, payload);
        }
    }
}
