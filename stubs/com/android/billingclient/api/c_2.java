// Stand-in for the Play billing client (the billing client), under the names BillingManager calls; billing
// services are not rebuilt. It answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class c_2 {
    /** The price that every product shows. */
    static final String PRICE = "4.99";
    static final String CURRENCY = "USD";

    private final k purchasesListener;

    private c_2(k purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static a_2 c(Context context) {
        return new a_2();
    }

    /** Connects and reports the setup result. */
    public void g(e listener) {
        listener.c(new g(0));
    }

    /** The stored purchases of a type: none. */
    public h.PurchasesResult e(String type) {
        return new h.PurchasesResult(Collections.<h>emptyList());
    }

    /** The purchase history of a type: none. */
    public void d(String type, j listener) {
        listener.a(new g(0), Collections.<i>emptyList());
    }

    /** One product detail per sku asked for. */
    public void f(m params, n listener) {
        List<l> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new l(sku, PRICE, CURRENCY));
        }
        listener.a(new g(0), details);
    }

    /** The billing flow: always canceled by the user, with no purchase. */
    public g b(Activity activity, f params) {
        g result = new g(1);
        purchasesListener.a(result, null);
        return result;
    }

    /** Acknowledges a purchase. */
    public void a(com.android.billingclient.api.a_2 params, b_2 listener) {
        listener.a(new g(0));
    }

    public static class a_2 {
        private k listener;

        public a_2 c(k purchasesUpdatedListener) {
            listener = purchasesUpdatedListener;
            return this;
        }

        /** Pending purchases are accepted. */
        public a_2 b() {
            return this;
        }

        public c_2 a() {
            return new c_2(listener);
        }
    }
}
