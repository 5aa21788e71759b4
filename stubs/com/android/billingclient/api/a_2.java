// Stand-in for the Play billing client (the acknowledge parameters), under the names BillingManager calls; billing
// services are not rebuilt. It answers unpaid.
package com.android.billingclient.api;

public class a_2 {
    final String token;

    private a_2(String token) {
        this.token = token;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String token;

        public Builder b(String purchaseToken) {
            token = purchaseToken;
            return this;
        }

        public a_2 a() {
            return new a_2(token);
        }
    }
}
