package com.syrarel.pfreader.pay;

import com.android.billingclient.api.BillingClient;
import com.syrarel.pfreader.base.BaseActivity;

import java.util.List;

/**
 * A screen that can ask Google Play billing for the user's purchases.
 */
public abstract class GooglePayActivity extends BaseActivity {
    /**
     * Keeps each purchase that billing answers as an order for GoPay.httpHisOrder to confirm.
     */
    public void queryPurchaseHistoryAsync(boolean isConsume, boolean isHistory) {
        // Every token billing answers is appended, including ones already stored.
        new BillingClient().queryPurchaseHistoryAsync(purchaseTokens -> {
            List<String> orders = GoPay.getOrders(this);
            orders.addAll(purchaseTokens);
            GoPay.saveOrders(this, orders);
        });
    }
}
