/*
 * Keeps unconfirmed purchase tokens as a JSON list of strings under the "google_orders" setting,
 * defaulting to an empty list. GooglePayActivity appends tokens there. httpHisOrder sends each
 * token to /pay/google-notify and removes the ones the server accepts.
 */
package com.syrarel.pfreader.pay;

import android.app.Activity;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.syrarel.pfreader.net.HttpUtils;
import com.syrarel.pfreader.net.ReaderParams;
import com.syrarel.pfreader.utils.ShareUitls;

import java.util.ArrayList;
import java.util.List;

public class GoPay {
    static List<String> getOrders(Context context) {
        List<String> orders = HttpUtils.getGson().fromJson(ShareUitls.getString(context, "google_orders", "[]"), new TypeToken<List<String>>() {
        }.getType());
        // Copied into an ArrayList so callers can add and remove entries.
        return new ArrayList<>(orders);
    }

    static void saveOrders(Context context, List<String> orders) {
        ShareUitls.putString(context, "google_orders", HttpUtils.getGson().toJson(orders));
    }

    /**
     * Sends each stored order to the server; a confirmed one is dropped.
     */
    public static void httpHisOrder(Activity activity) {
        for (String token : getOrders(activity)) {
            ReaderParams params = new ReaderParams(activity);
            params.putExtraParams("purchase_token", token);
            HttpUtils.getInstance().sendRequestRequestParams(activity, "/pay/google-notify", params.generateParamsJson(), new HttpUtils.ResponseListener() {
                @Override
                public void onResponse(String response) {
                    // The list is re-read in each reply because other replies may have changed it.
                    // Example: with tokens A and B, A's reply saves [B], and B's reply then reads
                    // [B] and saves [].
                    List<String> orders = getOrders(activity);
                    orders.remove(token);
                    saveOrders(activity, orders);
                }

                @Override
                public void onErrorResponse(String message) {
                }
            });
        }
    }
}
