package com.syrarel.pfreader.net;

import android.content.Context;
import android.text.TextUtils;

import com.syrarel.pfreader.utils.InternetUtils;
import com.syrarel.pfreader.utils.ShareUitls;

/**
 * Keeps the last result of a main page's request: "Mine" is /user/index.
 */
public class MainHttpTask {
    private static MainHttpTask mainHttpTask;

    public static MainHttpTask getInstance() {
        if (mainHttpTask == null) {
            mainHttpTask = new MainHttpTask();
        }
        return mainHttpTask;
    }

    /**
     * Answers the cached result, unless refresh is asked for with network; with network it fetches
     * and caches the result and answers it when nothing cached was answered.
     */
    public void getResultString(Context context, boolean refresh, String key, GetHttpData getHttpData) {
        String cached = ShareUitls.getString(context, "http_" + key, "");
        // Example: with a cached result, refresh and a network, the cache is skipped and the
        // caller waits for the fetch. With refresh and no network, the cache is answered.
        boolean answered = !TextUtils.isEmpty(cached) && !(refresh && InternetUtils.internet(context));
        if (answered) {
            getHttpData.getHttpData(cached);
        }
        // Offline with an empty cache, the caller gets no answer at all.
        if (InternetUtils.internet(context)) {
            // Always requests /user/index; key only names the cache entry "http_" + key.
            HttpUtils.getInstance().sendRequestRequestParams(context, "/user/index", new ReaderParams(context).generateParamsJson(), new HttpUtils.ResponseListener() {
                @Override
                public void onResponse(String response) {
                    // The cache is updated even when the cached result was already answered, so
                    // the next call sees the fresh one.
                    ShareUitls.putString(context, "http_" + key, response);
                    if (!answered) {
                        getHttpData.getHttpData(response);
                    }
                }

                @Override
                public void onErrorResponse(String message) {
                }
            });
        }
    }

    public interface GetHttpData {
        void getHttpData(String result);
    }
}
