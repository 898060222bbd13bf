package com.syrarel.pfreader.ui.read.manager;

import com.syrarel.pfreader.model.BookChapter;

/**
 * What a tap on the page view asks of the reader screen.
 */
public interface TouchListener {
    /** Called first on each tap; false ends the tap there. */
    boolean onTouch();

    void center(boolean isClick);

    void cancel(boolean isCancel);

    void prePage();

    /** isHas is false when there is no page after the last one of the book. */
    void nextPage(boolean isHas, boolean showAd);

    /**
     * Called for a chapter needing purchase, with its id as an int.
     */
    void purchase(int chapterId, BookChapter chapter);

    void lookVideo();

    /**
     * The author page's reward, comment and video views call these with the chapter shown.
     */
    void onReward(BookChapter chapter);

    void onComment(BookChapter chapter);
}
