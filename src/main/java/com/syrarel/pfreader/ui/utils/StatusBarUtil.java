package com.syrarel.pfreader.ui.utils;

import android.app.Activity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

public class StatusBarUtil {
    /**
     * Type 1 hides the status and navigation bars (the reader's full screen).
     */
    public static void setFullScreen(Activity activity, int type) {
        // Any other type leaves the bars as they are.
        if (type == 1) {
            ImmersionBar.with(activity).hideBar(BarHide.FLAG_HIDE_BAR).init();
        }
    }
}
