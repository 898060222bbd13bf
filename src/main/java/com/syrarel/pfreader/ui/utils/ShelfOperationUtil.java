package com.syrarel.pfreader.ui.utils;

import android.app.Activity;

import com.syrarel.pfreader.net.HttpUtils;
import com.syrarel.pfreader.net.ReaderParams;

public class ShelfOperationUtil {
    /**
     * Tells the server that the books (comma-separated ids) are on the user's shelf.
     */
    public static void addBeanIntoShelf(Activity activity, int productType, String ids, boolean isAdd, boolean isShowToast, HttpUtils.ResponseListener listener) {
        ReaderParams params = new ReaderParams(activity);
        // All ids go as one comma-separated book_id value. listener receives the server's reply.
        params.putExtraParams("book_id", ids);
        HttpUtils.getInstance().sendRequestRequestParams(activity, "/user/collect-add", params.generateParamsJson(), listener);
    }
}
