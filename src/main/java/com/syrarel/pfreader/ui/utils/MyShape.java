/*
 * Builds rounded-rectangle drawables whose corner radius and stroke width are given in dp and
 * converted to pixels; the stroked one starts from the plain filled shape and adds a border.
 */
package com.syrarel.pfreader.ui.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public class MyShape {
    public static GradientDrawable setMyShape(Context context, int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ImageUtil.dp2px(context, radius));
        drawable.setColor(color);
        return drawable;
    }

    public static GradientDrawable setMyshapeStroke(Context context, int radius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = setMyShape(context, radius, fillColor);
        drawable.setStroke(ImageUtil.dp2px(context, strokeWidth), strokeColor);
        return drawable;
    }
}
