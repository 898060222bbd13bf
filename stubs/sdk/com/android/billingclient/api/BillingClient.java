// Google Play Billing stand-in (not served here, and there is no store): it answers that the user
// has no purchases, i.e. is unpaid.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public void queryPurchaseHistoryAsync(PurchaseHistoryResponseListener listener) {
        // Answers at once, not later as Play Billing does.
        listener.onPurchaseHistoryResponse(new ArrayList<>());
    }

    public interface PurchaseHistoryResponseListener {
        void onPurchaseHistoryResponse(List<String> purchaseTokens);
    }
}
