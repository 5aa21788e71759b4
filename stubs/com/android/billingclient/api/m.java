// Stand-in for the Play billing client (the product-details query), under the names BillingManager calls; billing
// services are not rebuilt. It answers unpaid.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class m {
    final List<String> skus;
    final String type;

    private m(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static a_2 c() {
        return new a_2();
    }

    public static class a_2 {
        private List<String> skus = new ArrayList<>();
        private String type;

        public a_2 b(List<String> skuList) {
            skus = skuList;
            return this;
        }

        public a_2 c(String skuType) {
            type = skuType;
            return this;
        }

        public m a() {
            return new m(skus, type);
        }
    }
}
