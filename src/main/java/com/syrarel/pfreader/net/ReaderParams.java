/*
 * Collects string parameters in a map and writes them out as one JSON object. generateParamsJson
 * adds uid, udid and the stored token on every call, taking the values stored at that moment.
 * These three overwrite any extra parameter of the same name. Key order in the JSON follows
 * HashMap and is not fixed.
 */
package com.syrarel.pfreader.net;

import android.content.Context;

import com.syrarel.pfreader.utils.ShareUitls;
import com.syrarel.pfreader.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A request's parameters; the JSON always carries uid, udid and token.
 */
public class ReaderParams {
    private final Context context;
    private final Map<String, String> params = new HashMap<>();

    public ReaderParams(Context context) {
        this.context = context;
    }

    public void putExtraParams(String key, String value) {
        params.put(key, value);
    }

    public String generateParamsJson() {
        params.put("uid", UserUtils.getUID(context));
        params.put("udid", UserUtils.getUUID(context));
        params.put("token", ShareUitls.getString(context, "token", ""));
        return HttpUtils.getGson().toJson(params);
    }
}
