/*
 * Reads the signed-in user's uid, a per-install device id and the logged-in state, all from the
 * app's stored settings.
 */
package com.syrarel.pfreader.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class UserUtils {
    public static String getUID(Context context) {
        return ShareUitls.getString(context, "uid", "");
    }

    /**
     * A device id made once and kept.
     */
    public static String getUUID(Context context) {
        String uuid = ShareUitls.getString(context, "uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            ShareUitls.putString(context, "uuid", uuid);
        }
        return uuid;
    }

    public static boolean isLogin(Context context) {
        // Being logged in needs both a uid and a token; if either is empty the user counts as
        // logged out.
        return !TextUtils.isEmpty(getUID(context)) && !TextUtils.isEmpty(ShareUitls.getString(context, "token", ""));
    }
}
