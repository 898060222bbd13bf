/*
 * A plain dialog on the given activity, with no content of its own.
 */
package com.syrarel.pfreader.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

public class PublicPurchaseDialog extends Dialog {
    public PublicPurchaseDialog(Activity activity) {
        super(activity);
    }
}
