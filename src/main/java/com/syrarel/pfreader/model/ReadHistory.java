/*
 * Reports a chapter read to /user/read-log without waiting for an answer. The null listener makes
 * HttpUtils drop the reply, success or failure. The type and both ids are sent as strings.
 */
package com.syrarel.pfreader.model;

import android.app.Activity;

import com.syrarel.pfreader.net.HttpUtils;
import com.syrarel.pfreader.net.ReaderParams;

public class ReadHistory {
    public static void postReadLog(Activity activity, int type, long bookId, long chapterId) {
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("type", "" + type);
        params.putExtraParams("book_id", "" + bookId);
        params.putExtraParams("chapter_id", "" + chapterId);
        HttpUtils.getInstance().sendRequestRequestParams(activity, "/user/read-log", params.generateParamsJson(), null);
    }
}
