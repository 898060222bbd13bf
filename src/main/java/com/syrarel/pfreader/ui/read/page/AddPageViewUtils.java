/*
 * Lays extra views over the page view for author pages. show builds a column of three text items
 * once and adds it to the page view's parent. On each call it shows or hides that column, sets its
 * colour for the current style, binds the taps to the given chapter and updates the counts. It
 * also sizes and places the activity's ad frame from the values given to setDimens.
 */
package com.syrarel.pfreader.ui.read.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrarel.pfreader.R;
import com.syrarel.pfreader.model.BookChapter;
import com.syrarel.pfreader.ui.read.ReadActivity;
import com.syrarel.pfreader.ui.read.manager.ReadSettingManager;
import com.syrarel.pfreader.ui.read.manager.TouchListener;
import com.syrarel.pfreader.ui.utils.ImageUtil;

/**
 * The views over the author page: the chapter's reward and comment counts, the reward, comment
 * and "watch a video to hide ads" buttons, and the centre ad.
 */
public class AddPageViewUtils {
    private final PageView pageView;
    private LinearLayout authorLayout;
    private TextView rewardText;
    private TextView commentText;
    private TextView videoText;
    private int adHeight;
    private int adWidth;
    private int adStartY;

    AddPageViewUtils(PageView pageView) {
        this.pageView = pageView;
    }

    /**
     * Until this is called adHeight is 0, so show keeps the ad frame and the video item hidden.
     */
    public void setDimens(int adHeight, int adWidth, int adHalfHeight, int startY) {
        this.adHeight = adHeight;
        this.adWidth = adWidth;
        this.adStartY = startY;
    }

    public void initRewardLayout(BookChapter chapter) {
        // Does nothing before the first show, which creates the text views.
        if (rewardText != null) {
            rewardText.setText(pageView.getContext().getString(R.string.ReadActivity_reward_num, chapter.reward_num, chapter.ticket_num));
            commentText.setText(pageView.getContext().getString(R.string.ReadActivity_comment_num, chapter.comment_num));
        }
    }

    private TextView addText(ReadActivity activity) {
        TextView textView = new TextView(activity);
        int padding = ImageUtil.dp2px(activity, 10);
        textView.setPadding(padding, padding, padding, padding);
        authorLayout.addView(textView);
        return textView;
    }

    /** Shows the views on an author page and hides them on any other. */
    void show(TxtPage page, BookChapter chapter, TouchListener touchListener) {
        ReadActivity activity = (ReadActivity) pageView.getContext();
        // Created on the first call only; later calls reuse the same views.
        if (authorLayout == null) {
            authorLayout = new LinearLayout(activity);
            authorLayout.setOrientation(LinearLayout.VERTICAL);
            // The parent is cast to ViewGroup and given RelativeLayout params, so the page view is
            // expected to sit in a RelativeLayout. The 48 dp top margin sets how far down the
            // column starts.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = ImageUtil.dp2px(activity, 48);
            ((ViewGroup) pageView.getParent()).addView(authorLayout, params);
            rewardText = addText(activity);
            commentText = addText(activity);
            videoText = addText(activity);
            videoText.setText(R.string.ReadActivity_look_video);
        }
        authorLayout.setVisibility(page.isAuthorPage ? View.VISIBLE : View.GONE);
        ReadSettingManager config = ReadSettingManager.getInstance();
        // Night mode uses the NIGHT style's font colour, and otherwise the stored page style's
        // colour is used.
        int color = ContextCompat.getColor(activity, (config.isNightMode() ? PageStyle.NIGHT : config.getPageStyle()).getFontColor());
        for (TextView textView : new TextView[]{rewardText, commentText, videoText}) {
            textView.setTextColor(color);
        }
        // Bound again on every call, so taps refer to the chapter now shown and not the one from
        // the first call.
        rewardText.setOnClickListener(v -> touchListener.onReward(chapter));
        commentText.setOnClickListener(v -> touchListener.onComment(chapter));
        videoText.setOnClickListener(v -> touchListener.lookVideo());
        initRewardLayout(chapter);
        // The ad and its video item show only on an author page, after setDimens has given a
        // positive height, and while the activity has not closed ads.
        boolean showAd = page.isAuthorPage && adHeight > 0 && !activity.isCloseAd;
        videoText.setVisibility(showAd ? View.VISIBLE : View.GONE);
        FrameLayout adFrame = activity.frameLayout_ad_cache;
        adFrame.setVisibility(showAd ? View.VISIBLE : View.GONE);
        if (showAd) {
            // Size and top offset are applied each time, so new values from setDimens take effect
            // on the next show.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adFrame.getLayoutParams();
            params.width = adWidth;
            params.height = adHeight;
            params.topMargin = adStartY;
            adFrame.setLayoutParams(params);
        }
    }
}
