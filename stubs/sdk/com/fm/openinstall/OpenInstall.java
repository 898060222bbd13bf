// OpenInstall stand-in (not served here): no attribution server, so install data is empty; wake-up data comes from the intent URI.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import org.json.JSONObject;

public class OpenInstall {
    public static void init(Context context) {
    }

    public static void getInstall(AppInstallAdapter adapter) {
        adapter.onInstall(new AppData("", "{}"));
    }

    /**
     * The intent's URI gives the channel (its "channel" parameter) and, as JSON, its other
     * query parameters; an intent without a URI wakes nothing.
     */
    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.isOpaque()) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            for (String name : uri.getQueryParameterNames()) {
                if (!name.equals("channel")) {
                    data.put(name, uri.getQueryParameter(name));
                }
            }
        } catch (Exception ignored) {
        }
        String channel = uri.getQueryParameter("channel");
        adapter.onWakeUp(new AppData(channel == null ? "" : channel, data.toString()));
    }
}
