/*
 * Robolectric tests for the core reader: opening a linked chapter, page turns across chapters, the
 * menu, chapter skipping, night mode, the shelf prompt, resuming, the comment and catalog screens
 * and locked chapters. open starts a fresh App on the book link; reopen enters again through
 * FbUtils.handleDeepLink on the same App, so what the first reader stored, such as the seen guide
 * or the page left on, carries over.
 */
package com.syrarel.pfreader.ui.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.syrarel.pfreader.App;
import com.syrarel.pfreader.R;
import com.syrarel.pfreader.ui.activity.BookCatalogMarkActivity;
import com.syrarel.pfreader.ui.activity.BookEndRecommendActivity;
import com.syrarel.pfreader.ui.activity.CommentActivity;
import com.syrarel.pfreader.ui.link.FbUtils;
import com.syrarel.pfreader.ui.read.manager.ChapterManager;
import com.syrarel.pfreader.ui.read.page.TxtPage;
import com.syrarel.pfreader.utils.ObjectBoxUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private App app;

    private ReadActivity open(long chapterId) throws Exception {
        // App.start builds the harness and launches the link in one call.
        app = App.start("pfreader://open/bookread?book_id=101&chapter_id=" + chapterId);
        return (ReadActivity) app.front();
    }

    /**
     * Needs a prior open, since it uses that call's app; follow returns the activity the link
     * started.
     */
    private ReadActivity reopen(long chapterId) throws Exception {
        FbUtils.handleDeepLink(app.context, "x?bookread&book_id=101&chapter_id=" + chapterId);
        app.settle();
        return (ReadActivity) app.follow();
    }

    @Test
    public void opensTheLinkedChapterLogsTheReadAndGuidesOnce() throws Exception {
        ReadActivity reader = open(1001);
        // Opening logs the read to /user/read-log, stores the chapter as a 1001.txt file and shows
        // the first-read guide, which a reopen no longer shows.
        assertTrue(reader.mPageLoader.mCurPage.lines.get(0).startsWith("The lamps of Harrow Quay"));
        assertTrue(app.sent("/user/read-log").contains("\"chapter_id\":\"1001\""));
        assertTrue(ObjectBoxUtils.getBookChapterList(101).get(0).chapter_path.endsWith("1001.txt"));
        assertEquals(View.VISIBLE, reader.activity_read_firstread.getVisibility());
        app.back();
        app.click("No");
        assertEquals(View.GONE, reopen(1001).activity_read_firstread.getVisibility());
    }

    @Test
    public void tapsTurnPagesAcrossChaptersAndOpenTheBookEndOnce() throws Exception {
        ReadActivity reader = open(1001);
        // assertSame checks that page turns reuse the objects in this list rather than rebuilding
        // it.
        java.util.List<TxtPage> pages = reader.mPageLoader.mCurPageList;
        app.tapPage(0.9f);
        assertSame(pages.get(1), reader.mPageLoader.mCurPage);
        app.tapPage(0.1f);
        assertSame(pages.get(0), reader.mPageLoader.mCurPage);
        // One right tap per page in the list walks past the last page into chapter 1002 at
        // position 0; a left tap then goes back to the previous chapter's author page.
        for (TxtPage ignored : pages) {
            app.tapPage(0.9f);
        }
        assertEquals(1002, reader.mPageLoader.bookChapter.chapter_id);
        assertEquals(0, reader.mPageLoader.mCurPage.position);
        app.tapPage(0.1f);
        assertTrue(reader.mPageLoader.mCurPage.isAuthorPage);

        reader.mPageLoader.skipToChapter(1004);
        app.settle();
        // On the last chapter a right tap opens BookEndRecommendActivity; after returning, the
        // next right tap stays in the reader, so the end screen opens only once.
        assertTrue(app.tapPage(0.9f) instanceof BookEndRecommendActivity);
        app.back();
        assertSame(reader, app.tapPage(0.9f));
    }

    @Test
    public void aMiddleTapShowsTheMenusAndTheNextTapOnlyHidesThem() throws Exception {
        ReadActivity reader = open(1001);
        TxtPage page = reader.mPageLoader.mCurPage;
        app.tapPage(0.5f);
        assertEquals(View.VISIBLE, reader.activity_read_top_menu.getVisibility());
        // With the menu open, a right tap only closes it and keeps the same page object.
        app.tapPage(0.9f);
        assertEquals(View.GONE, reader.activity_read_top_menu.getVisibility());
        assertSame(page, reader.mPageLoader.mCurPage);
    }

    @Test
    public void skipButtonsAndTheSeekBarChangeChapter() throws Exception {
        ReadActivity reader = open(1001);
        app.tapPage(0.5f);
        // readTextViews 0 is disabled on the first chapter, and readTextViews 1 on the last.
        assertFalse(reader.readTextViews.get(0).isEnabled());
        app.click("#book_read_bottom_skip_next");
        assertEquals(1002, reader.mPageLoader.bookChapter.chapter_id);
        assertEquals("Chapter 2 The Green Light", reader.seekBarTips.get(0).getText().toString());
        long time = SystemClock.uptimeMillis();
        // A down at x 0 and an up at the bar's full width, with one time stamp, drag the seek bar
        // to its end, which selects chapter 1004 and shows 100%.
        reader.skipSeekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, 5, 0));
        reader.skipSeekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, reader.skipSeekBar.getWidth(), 5, 0));
        app.settle();
        assertEquals(1004, reader.mPageLoader.bookChapter.chapter_id);
        assertEquals("100%", reader.seekBarTips.get(1).getText().toString());
        assertFalse(reader.readTextViews.get(1).isEnabled());
    }

    @Test
    public void nightModeFromTheMenuRecoloursThePage() throws Exception {
        ReadActivity reader = open(1001);
        app.tapPage(0.5f);
        // Switching to night mode also closes the menu and recolours the ad area.
        app.click("#activity_read_change_day_night");
        assertTrue(reader.config.isNightMode());
        assertEquals(View.GONE, reader.activity_read_top_menu.getVisibility());
        assertEquals(ContextCompat.getColor(reader, R.color.read_bg_night), ((ColorDrawable) reader.adLayout.getBackground()).getColor());
    }

    @Test
    public void shelfButtonStoresTheBookAndThenBackLeavesAtOnce() throws Exception {
        ReadActivity reader = open(1001);
        app.tapPage(0.5f);
        app.click("Add to shelf");
        assertEquals(1, ObjectBoxUtils.getBook(101).is_collect);
        assertTrue(app.sent("/user/collect-add").contains("\"book_id\":\"101\""));
        // Once the book is shelved, two backs finish the reader with no dialog text on screen.
        app.back();
        app.back();
        assertTrue(reader.isFinishing());
        assertFalse(app.screen().contains("dialog:"));
    }

    @Test
    public void leavingAsksForTheShelfAndAReopenedBookStartsWhereItWasLeft() throws Exception {
        ReadActivity reader = open(1001);
        app.tapPage(0.9f);
        int start = reader.mPageLoader.mCurPage.start;
        // Back on an unshelved book asks about the shelf; No keeps it unshelved, and the reopened
        // reader starts at the saved page start.
        app.back();
        app.click("No");
        assertTrue(reader.isFinishing());
        assertEquals(0, ObjectBoxUtils.getBook(101).is_collect);
        assertEquals(start, reopen(1001).mPageLoader.mCurPage.start);
        // Leaving again and choosing Add to shelf in that prompt stores the book.
        app.back();
        app.click("Add to shelf");
        assertEquals(1, ObjectBoxUtils.getBook(101).is_collect);
    }

    @Test
    public void commentAndCatalogScreens() throws Exception {
        ReadActivity reader = open(1001);
        app.tapPage(0.5f);
        // The comment screen receives the chapter as chapter_id and the book as current_id.
        assertTrue(app.click("#book_read_bottom_comment_image") instanceof CommentActivity);
        assertEquals(1001, app.front().getIntent().getLongExtra("chapter_id", 0));
        assertEquals(101, app.front().getIntent().getLongExtra("current_id", 0));
        app.back();
        app.tapPage(0.5f);
        assertTrue(app.click("#book_read_bottom_directory_image") instanceof BookCatalogMarkActivity);
        // Picking a chapter in the catalog returns to the same reader, now on chapter 1002.
        assertSame(reader, app.click("Chapter 2 The Green Light"));
        assertEquals(1002, reader.mPageLoader.bookChapter.chapter_id);
    }

    @Test
    public void aLockedChapterShowsThePurchaseLayoutAndItsButtonUnlocksTheBlock() throws Exception {
        ReadActivity reader = open(1003);
        // A locked chapter's page has pageStyle 1 under the purchase layout; the ad unlock sets it
        // to 0 and also unlocks chapter 1004 after it.
        assertEquals(View.VISIBLE, reader.getPurchaseLayout().getVisibility());
        assertEquals(1, reader.mPageLoader.mCurPage.pageStyle);
        app.click("Watch an ad to unlock");
        assertEquals(View.GONE, reader.getPurchaseLayout().getVisibility());
        assertEquals(0, reader.mPageLoader.mCurPage.pageStyle);
        assertEquals(1, ChapterManager.getInstance().getChapter(1004).is_unlocked);
    }
}
