// InMobi SDK stand-in (the SDK is not served here): a plain ad that loads at once and is ready after load.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {
    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        // Always succeeds immediately.
        listener.onInitializationComplete(null);
    }
}
