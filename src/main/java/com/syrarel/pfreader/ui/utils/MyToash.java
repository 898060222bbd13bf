/*
 * Shows short toasts; the success and error variants display identically.
 */
package com.syrarel.pfreader.ui.utils;

import android.content.Context;
import android.widget.Toast;

public class MyToash {
    public static void ToashSuccess(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void ToashError(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
