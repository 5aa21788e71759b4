package com.android.billingclient.api;

import java.util.Collections;

/** Test code only: answers a purchases-updated listener as the billing service would after a paid Buy. */
public final class TestBillingService {
    private TestBillingService() {
    }

    public static void answerPurchased(k listener, String sku, String orderId, long time, String token) {
        listener.a(new g(0), Collections.singletonList(new h(sku, orderId, time, token)));
    }
}
