/*
 * App-wide colour helpers that pick light or dark values from the application's night-mode flag,
 * read on every call.
 */
package com.syrarel.pfreader.ui.utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.syrarel.pfreader.R;
import com.syrarel.pfreader.base.BWNApplication;

public class ColorsUtil {
    public static int getAppBackGroundColor(Context context) {
        return ContextCompat.getColor(context, BWNApplication.applicationContext.isUseNightMode() ? R.color.black_1c : R.color.white_fa);
    }

    public static int getAppBgWhiteOrBlackColor(Context context) {
        return BWNApplication.applicationContext.isUseNightMode() ? Color.BLACK : Color.WHITE;
    }

    public static int getAppFontColor(Context context) {
        return ContextCompat.getColor(context, BWNApplication.applicationContext.isUseNightMode() ? R.color.gray_7f : R.color.black_3);
    }

    public static void setTintColor(ImageView imageView, int color) {
        imageView.setColorFilter(color);
    }

    /**
     * Replaces the colour's alpha, scaling 0 to 1 into 0 to 255: an alpha of 0.5 gives
     * round(127.5) = 128.
     */
    public static int getAlphaColor(float alpha, int color) {
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }
}
