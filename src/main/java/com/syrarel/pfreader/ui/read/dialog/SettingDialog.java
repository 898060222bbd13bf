/*
 * Builds the reader settings menu in code as a single column of text items. A light page style
 * item stores the style, switches the activity, page loader and scroll adapter out of night mode,
 * and then applies colours again. A page mode item stores the mode and relaunches the reader if it
 * differs from the mode the activity opened with. The auto-read item hands the activity and the
 * progress bar to AutoProgress.
 */
package com.syrarel.pfreader.ui.read.dialog;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrarel.pfreader.R;
import com.syrarel.pfreader.ui.read.ReadActivity;
import com.syrarel.pfreader.ui.read.manager.ReadSettingManager;
import com.syrarel.pfreader.ui.read.page.PageMode;
import com.syrarel.pfreader.ui.read.page.PageStyle;
import com.syrarel.pfreader.ui.utils.ImageUtil;

/**
 * The reader's settings: the light page styles (applied at once, leaving night mode), the page
 * mode (the reader reopens in it) and auto read.
 */
public class SettingDialog extends Dialog {
    private final ReadActivity activity;
    private final LinearLayout layout;
    private ProgressBar progressBar;

    public SettingDialog(ReadActivity activity) {
        super(activity);
        this.activity = activity;
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        ReadSettingManager config = ReadSettingManager.getInstance();
        for (PageStyle style : PageStyle.values()) {
            // NIGHT gets no item here. Labels use ordinal + 1, so each style's number follows its
            // place in the enum.
            if (style != PageStyle.NIGHT) {
                TextView item = addItem(activity.getString(R.string.setting_page_style, style.ordinal() + 1));
                item.setBackgroundColor(ContextCompat.getColor(activity, style.getBgColor()));
                item.setTextColor(ContextCompat.getColor(activity, style.getFontColor()));
                item.setOnClickListener(v -> {
                    // setPageStyle also records this style as the last light style.
                    config.setPageStyle(style);
                    activity.changeDayOrNight(true);
                    activity.mPageLoader.setNightMode(false);
                    activity.readBookVerAdapter.setNightMode(activity.initPageMode == PageMode.SCROLL, false);
                    activity.setBannerAdLayout(style);
                    activity.initDayOrNight();
                });
            }
        }
        for (PageMode mode : PageMode.values()) {
            TextView item = addItem(activity.getString(mode == PageMode.SCROLL ? R.string.setting_mode_scroll : R.string.setting_mode_cover));
            item.setTextColor(ContextCompat.getColorStateList(activity, R.color.main_tab_text));
            // Marks the stored mode's item as selected, which picks its colour from the
            // main_tab_text state list.
            item.setSelected(config.getPageMode() == mode);
            item.setOnClickListener(v -> {
                config.setPageMode(mode);
                dismiss();
                // A mode change takes effect only by relaunching the activity with its own intent.
                // mark_id is removed first, so the new instance does not carry the bookmark id.
                if (mode != activity.initPageMode) {
                    activity.getIntent().removeExtra("mark_id");
                    activity.startActivity(activity.getIntent());
                    activity.finish();
                }
            });
        }
        addItem(activity.getString(R.string.setting_auto_read)).setOnClickListener(v -> {
            dismiss();
            // setProgressBar must be called before this item is tapped, because restart uses the
            // bar directly.
            AutoProgress.getInstance().start(activity, progressBar);
        });
        setContentView(layout);
    }

    private TextView addItem(String text) {
        TextView item = new TextView(getContext());
        int padding = ImageUtil.dp2px(getContext(), 12);
        item.setPadding(padding, padding, padding, padding);
        item.setText(text);
        layout.addView(item);
        return item;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}
