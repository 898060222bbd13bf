/*
 * Gives the device model name and picks the night or day app theme from the application's
 * night-mode flag.
 */
package com.syrarel.pfreader.utils;

import android.content.Context;
import android.os.Build;

import com.syrarel.pfreader.R;
import com.syrarel.pfreader.base.BWNApplication;

public class SystemUtil {
    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static int getTheme(Context context) {
        return BWNApplication.applicationContext.isUseNightMode() ? R.style.AppThemeNight : R.style.AppTheme;
    }
}
