/*
 * Robolectric tests for less common reader paths: scroll mode, a locked chapter in the scroll
 * list, page style and mode settings, auto read, bookmarks and catalog order, offline reading of
 * downloaded chapters and rewarding the author. open builds a new App for each test and stores the
 * page mode in the ReadSettingManager singleton before launching the book link, so the reader
 * starts in that mode.
 */
package com.syrarel.pfreader.ui.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.syrarel.pfreader.App;
import com.syrarel.pfreader.R;
import com.syrarel.pfreader.model.BookChapter;
import com.syrarel.pfreader.model.BookMarkBean;
import com.syrarel.pfreader.ui.activity.LoginActivity;
import com.syrarel.pfreader.ui.link.FbUtils;
import com.syrarel.pfreader.ui.read.adapter.ReadBookVerAdapter;
import com.syrarel.pfreader.ui.read.dialog.AutoProgress;
import com.syrarel.pfreader.ui.read.manager.ChapterManager;
import com.syrarel.pfreader.ui.read.manager.ReadSettingManager;
import com.syrarel.pfreader.ui.read.page.PageMode;
import com.syrarel.pfreader.ui.read.page.PageStyle;
import com.syrarel.pfreader.ui.read.page.TxtPage;
import com.syrarel.pfreader.utils.ObjectBoxUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReaderMoreTest {
    /**
     * Set only by open, so each test must call open before using app.
     */
    private App app;

    private ReadActivity open(long chapterId, PageMode mode) throws Exception {
        app = new App();
        ReadSettingManager.getInstance().setPageMode(mode);
        app.launch("pfreader://open/bookread?book_id=101&chapter_id=" + chapterId);
        return (ReadActivity) app.front();
    }

    @Test
    public void scrollModeLoadsNeighbourChaptersAtItsEdgesAndKeepsThePlace() throws Exception {
        // In scroll mode the adapter tracks the chapter in view; a top tap and large scrolls at
        // either edge must grow the item list with neighbouring chapters.
        ReadActivity reader = open(1002, PageMode.SCROLL);
        ReadBookVerAdapter adapter = reader.readBookVerAdapter;
        int count = adapter.getItemCount();
        assertEquals(1002, adapter.currentBookChapter.chapter_id);
        app.tapPage(0.1f);
        assertTrue(adapter.getItemCount() > count);
        // RecyclerView stops at the list's end, so -100000 pixels scrolls to the top, bringing
        // chapter 1001 and its title into view.
        reader.recyclerView.scrollBy(0, -100000);
        app.settle();
        assertEquals(1001, adapter.currentBookChapter.chapter_id);
        assertTrue(app.screen().contains("Chapter 1 The Twelfth Lamp"));
        count = adapter.getItemCount();
        reader.recyclerView.scrollBy(0, 100000);
        app.settle();
        assertTrue(adapter.getItemCount() > count);
        // A small 300-pixel step back lands inside content, not at a chapter edge; leaving with No
        // and reopening that chapter must restore the same page start.
        reader.recyclerView.scrollBy(0, -300);
        app.settle();
        TxtPage page = adapter.currentTxtPage;
        app.back();
        app.click("No");
        FbUtils.handleDeepLink(app.context, "x?bookread&book_id=101&chapter_id=" + page.chapterId);
        app.settle();
        TxtPage reopened = ((ReadActivity) app.follow()).readBookVerAdapter.currentTxtPage;
        assertEquals(page.chapterId, reopened.chapterId);
        assertEquals(page.start, reopened.start);
    }

    @Test
    public void aLockedChapterInTheScrollListIsTheOneItsAdUnlocks() throws Exception {
        // In the scroll list the unlock button belongs to chapter 1003, so that chapter's text
        // appears after the ad.
        open(1003, PageMode.SCROLL);
        app.click("Watch an ad to unlock");
        assertEquals(1, ChapterManager.getInstance().getChapter(1003).is_unlocked);
        assertTrue(app.screen().contains("Nobody in the town"));
    }

    @Test
    public void settingsApplyThePageStyleAndReopenTheReaderInTheChosenMode() throws Exception {
        ReadActivity reader = open(1001, PageMode.COVER);
        app.tapPage(0.5f);
        app.click("#book_read_bottom_setting_image");
        app.click("Page style 2");
        // The label Page style 2 yields PageStyle.BG_1, and the ad area takes the read_bg_1 colour
        // as well.
        assertEquals(PageStyle.BG_1, reader.config.getPageStyle());
        assertEquals(ContextCompat.getColor(reader, R.color.read_bg_1), ((ColorDrawable) reader.adLayout.getBackground()).getColor());
        // Choosing scroll mode starts a new ReadActivity on the same chapter instead of changing
        // the open one.
        ReadActivity scroll = (ReadActivity) app.click("Page mode: scroll");
        assertNotSame(reader, scroll);
        assertEquals(PageMode.SCROLL, scroll.initPageMode);
        assertEquals(1001, scroll.readBookVerAdapter.currentBookChapter.chapter_id);
    }

    @Test
    public void autoReadTurnsThePageAndATapPausesItForItsSettings() throws Exception {
        ReadActivity reader = open(1001, PageMode.COVER);
        app.tapPage(0.5f);
        app.click("#book_read_bottom_setting_image");
        app.click("Auto read");
        assertEquals(View.VISIBLE, reader.auto_read_progress_bar.getVisibility());
        TxtPage page = reader.mPageLoader.mCurPage;
        // Three seconds of main-looper time let auto read turn the page, seen as a different page
        // object.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotSame(page, reader.mPageLoader.mCurPage);
        // While auto read runs, a middle tap opens its settings dialog; Faster raises the speed by
        // exactly one.
        app.tapPage(0.5f);
        assertTrue(reader.mAutoSettingDialog.isShowing());
        int speed = AutoProgress.getInstance().getSpeed();
        app.click("Faster");
        assertEquals(speed + 1, AutoProgress.getInstance().getSpeed());
        app.click("Stop auto read");
        assertTrue(AutoProgress.getInstance().isStop());
        assertEquals(View.GONE, reader.auto_read_progress_bar.getVisibility());
    }

    @Test
    public void aBookmarkIsListedAndOpensTheReaderAtItsPageAndTheCatalogReverses() throws Exception {
        open(1001, PageMode.COVER);
        // One right tap moves past the first page, so the bookmark's coordinate is a later page
        // start.
        app.tapPage(0.9f);
        int start = ((ReadActivity) app.front()).mPageLoader.mCurPage.start;
        app.tapPage(0.5f);
        app.click("#toolbar_into_more");
        app.click("Add bookmark");
        BookMarkBean mark = ObjectBoxUtils.getBookMarkBeanList(101).get(0);
        assertEquals(start, mark.coordinate);
        app.tapPage(0.5f);
        app.click("#book_read_bottom_directory_image");
        // The order toggle reverses the catalog, so Chapter 4 is drawn above Chapter 1.
        app.click("#catalog_mark_order");
        assertTrue(app.screen().indexOf("Chapter 4") < app.screen().indexOf("Chapter 1"));
        app.click("Bookmarks");
        ReadActivity marked = (ReadActivity) app.click(mark.text);
        assertEquals(start, marked.mPageLoader.mCurPage.start);
    }

    @Test
    public void downloadedChaptersAreReadableWithoutTheServer() throws Exception {
        ReadActivity reader = open(1001, PageMode.COVER);
        BookChapter second = ObjectBoxUtils.getBookChapterList(101).get(1);
        // Deleting the second chapter's file checks that it existed and makes the download write
        // it again.
        assertTrue(new File(second.chapter_path).delete());
        app.tapPage(0.5f);
        app.click("#toolbar_into_down");
        app.click("All 4 remaining chapters");
        assertEquals("Download finished", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(second.chapter_path).exists());
        // With the server stopped, chapter 1002 must come from the downloaded file.
        app.server.stop();
        app.tapPage(0.5f);
        app.click("#book_read_bottom_skip_next");
        assertEquals(1002, reader.mPageLoader.bookChapter.chapter_id);
        assertTrue(reader.mPageLoader.mCurPage.lines.get(0).startsWith("On the night"));
    }

    @Test
    public void aRewardNeedsLoginAndItsNewCountsReachTheAuthorPage() throws Exception {
        ReadActivity reader = open(1001, PageMode.COVER);
        app.tapPage(0.9f);
        app.tapPage(0.9f);
        app.click("Reward the author · 3 rewards, 120 gold");
        // While signed out, picking an amount opens LoginActivity instead of sending a reward.
        assertTrue(app.click("10 gold") instanceof LoginActivity);
        app.click("Sign in with this device");
        app.click("Reward the author · 3 rewards, 120 gold");
        app.click("10 gold");
        // A 10 gold reward turns 3 rewards and 120 gold into 4 and 130, and chapter list entry 3
        // holds 130 as ticket_num.
        assertTrue(app.screen().contains("Reward the author · 4 rewards, 130 gold"));
        assertEquals(130, reader.mPageLoader.mChapterList.get(3).ticket_num);
    }
}
