package com.syrarel.pfreader.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.syrarel.pfreader.R;
import com.syrarel.pfreader.ui.utils.MyToash;
import com.syrarel.pfreader.utils.InternetUtils;
import com.syrarel.pfreader.utils.LanguageUtil;

public class PublicDialog {
    /**
     * Shows a confirm dialog; the listener hears true for confirm and false for cancel.
     */
    public static Dialog publicDialogVoid(Activity activity, String title, String content, String cancel, String confirm, OnPublicListener listener) {
        // Both buttons report through the one listener. Closing the dialog any other way gives no
        // call, since no cancel listener is set.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(content)
                .setNegativeButton(cancel, (dialog, which) -> listener.onClickConfirm(false))
                .setPositiveButton(confirm, (dialog, which) -> listener.onClickConfirm(true));
        // A null or empty title leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Builds and shows in one step; the caller gets the dialog to dismiss later.
        return builder.show();
    }

    /**
     * True when the network is there; else false, with the no-network toast when asked for.
     */
    public static boolean isHasPermission(Activity activity, boolean showToast) {
        // Only network state is checked.
        if (InternetUtils.internet(activity)) {
            return true;
        }
        if (showToast) {
            MyToash.ToashError(activity, LanguageUtil.getString(activity, R.string.splashactivity_nonet));
        }
        return false;
    }

    public interface OnPublicListener {
        void onClickConfirm(boolean isConfirm);
    }
}
