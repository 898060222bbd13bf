// Google Play Billing stand-in (not served here, and there is no store): it answers no purchases,
// so the user is unpaid, unless a test's own call has added one.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final List<String> purchases = new ArrayList<>();

    public static void addPurchaseForTest(String purchaseToken) {
        purchases.add(purchaseToken);
    }

    public void queryPurchaseHistoryAsync(PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(new ArrayList<>(purchases));
    }

    public interface PurchaseHistoryResponseListener {
        void onPurchaseHistoryResponse(List<String> purchaseTokens);
    }
}
