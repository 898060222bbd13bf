/*
 * Keeps at most one progress dialog in a static field. showDialog dismisses any earlier dialog
 * before showing a new ProgressBar dialog, and dismissDialog clears the reference.
 */
package com.syrarel.pfreader.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

public class WaitDialogUtils {
    private static Dialog waitDialog;

    public static void showDialog(Activity activity) {
        dismissDialog();
        waitDialog = new Dialog(activity);
        waitDialog.setContentView(new ProgressBar(activity));
        waitDialog.show();
    }

    public static void dismissDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }
}
