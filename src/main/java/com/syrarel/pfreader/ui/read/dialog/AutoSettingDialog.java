/*
 * Builds the auto-read menu in code: a speed label above slower, faster and stop items, all acting
 * on the shared AutoProgress. The label is filled when the dialog shows and after each speed
 * change. Dismissing the dialog calls restart, which resumes auto read; after stop it does
 * nothing, because the started flag is already cleared.
 */
package com.syrarel.pfreader.ui.read.dialog;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrarel.pfreader.R;
import com.syrarel.pfreader.ui.read.ReadActivity;
import com.syrarel.pfreader.ui.utils.ImageUtil;

/**
 * Shown while auto read is paused: slower, faster, or stop. Closing it otherwise resumes.
 */
public class AutoSettingDialog extends Dialog {
    private SettingDialog settingDialog;

    public AutoSettingDialog(ReadActivity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView speed = new TextView(activity);
        int[] texts = {R.string.auto_read_slower, R.string.auto_read_faster, R.string.auto_read_stop};
        for (int i = 0; i < texts.length; i++) {
            TextView item = new TextView(activity);
            int padding = ImageUtil.dp2px(activity, 12);
            item.setPadding(padding, padding, padding, padding);
            item.setText(texts[i]);
            // Only items 0 and 1 use step: slower adds -1 and faster adds 1, and setSpeed clamps
            // the sum to 1..10.
            int step = i == 0 ? -1 : 1;
            item.setOnClickListener(i == 2 ? v -> {
                AutoProgress.getInstance().stop();
                dismiss();
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();
                }
            } : v -> {
                AutoProgress.getInstance().setSpeed(AutoProgress.getInstance().getSpeed() + step);
                speed.setText(activity.getString(R.string.auto_read_speed, AutoProgress.getInstance().getSpeed()));
            });
            layout.addView(item);
        }
        // Inserted at index 0 after the loop, so the label sits above the three items.
        layout.addView(speed, 0);
        setOnShowListener(dialog -> speed.setText(activity.getString(R.string.auto_read_speed, AutoProgress.getInstance().getSpeed())));
        setOnDismissListener(dialog -> AutoProgress.getInstance().restart());
        setContentView(layout);
    }

    public void setSettingDialog(SettingDialog settingDialog) {
        this.settingDialog = settingDialog;
    }
}
