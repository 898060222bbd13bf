/*
 * Looks up a string resource through the given context.
 */
package com.syrarel.pfreader.utils;

import android.content.Context;

public class LanguageUtil {
    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
