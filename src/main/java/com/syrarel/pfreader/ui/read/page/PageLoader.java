/*
 * Cuts chapters into pages and hands them one at a time to the page view. A chapter opens through
 * ChapterManager's asynchronous content check, loadPages pages it to the view's size minus the
 * margins, the two tip bands and any visible bottom ad, and its neighbours are then paged in the
 * background into mPrePageList and mNextPageList. Turning past a chapter's edge rotates those
 * three lists when the neighbour is ready, and opens the neighbour otherwise. Each async callback
 * compares against bookChapter, so a late result for a chapter that is no longer current is
 * dropped.
 */
package com.syrarel.pfreader.ui.read.page;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.syrarel.pfreader.R;
import com.syrarel.pfreader.model.Book;
import com.syrarel.pfreader.model.BookChapter;
import com.syrarel.pfreader.model.BookMarkBean;
import com.syrarel.pfreader.ui.read.ReadActivity;
import com.syrarel.pfreader.ui.read.manager.ChapterManager;
import com.syrarel.pfreader.ui.read.manager.ReadSettingManager;
import com.syrarel.pfreader.ui.utils.ImageUtil;
import com.syrarel.pfreader.utils.ObjectBoxUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Page mode's pages: the current chapter split to the page view's size, with the previous and
 * next chapters' pages kept ready for turning across chapters.
 */
public class PageLoader {
    /**
     * The same list object as ChapterManager's, so chapters added here are seen there as well.
     */
    public List<BookChapter> mChapterList;
    public BookChapter bookChapter;
    /**
     * Set only from elements of mCurPageList; next and prev find it with indexOf, which matches by
     * identity because TxtPage has no equals.
     */
    public TxtPage mCurPage;
    public long mCurChapter_id;
    /**
     * Empty until loadLastAndNextData has paged that neighbour; while a list is empty, turning
     * onto that neighbour opens it afresh instead of rotating the lists.
     */
    public List<TxtPage> mPrePageList = new ArrayList<>();
    public List<TxtPage> mCurPageList = new ArrayList<>();
    public List<TxtPage> mNextPageList = new ArrayList<>();
    private final ReadActivity activity;
    private final PageView pageView;
    private final Book book;
    /**
     * Bookmark to open at on the next non-first refreshChapterList; it is reset to 0 there, so it
     * applies only once.
     */
    private long markId;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Text inset on the left and right, 16dp.
     */
    private final int margin;
    /**
     * Height of each tip band, 32dp, at the top for the chapter title and at the bottom for the
     * page tip.
     */
    private final int tipHeight;
    private boolean isNightMode;
    /**
     * Set by initAD; while it is 0, draw paints no ad rectangle on the author page.
     */
    private int adHeight;
    private int adStartY;

    PageLoader(ReadActivity activity, PageView pageView, Book book, long markId) {
        this.activity = activity;
        this.pageView = pageView;
        this.book = book;
        this.markId = markId;
        margin = ImageUtil.dp2px(activity, 16);
        tipHeight = ImageUtil.dp2px(activity, 32);
        textPaint.setTextSize(ImageUtil.dp2px(activity, 18));
        tipPaint.setTextSize(ImageUtil.dp2px(activity, 12));
        isNightMode = ReadSettingManager.getInstance().isNightMode();
        ChapterManager manager = ChapterManager.getInstance();
        // Reloads the shared list from ObjectBox when it is empty or its first chapter belongs to
        // another book; otherwise the list already held for this book is reused.
        if (manager.mChapterList.isEmpty() || manager.mChapterList.get(0).book_id != book.book_id) {
            manager.mChapterList = ObjectBoxUtils.getBookChapterList(book.book_id);
        }
        mChapterList = manager.mChapterList;
    }

    /**
     * Splits a chapter's stored text into pages of lines (broken after a space where there is one)
     * that fit width by height: a locked chapter is one locked page, a chapter without content one
     * empty page, and a chapter's text ends with its author page.
     */
    public static List<TxtPage> loadPages(BookChapter chapter, Paint paint, int width, int height) {
        List<TxtPage> pages = new ArrayList<>();
        // A locked chapter's text is never read; null then covers both locked and missing content,
        // and isLocked tells them apart again below.
        String text = chapter.isLocked() ? null : ChapterManager.getChapterText(chapter);
        if (text == null) {
            pages.add(new TxtPage(chapter.chapter_id, 0, chapter.isLocked() ? 1 : 4));
            return pages;
        }
        // Whole lines only, and at least one: a 54px text size gives a line height of 81, so a
        // height of 1000 holds 12 lines.
        int maxLines = Math.max(1, (int) (height / getLineHeight(paint)));
        TxtPage page = new TxtPage(chapter.chapter_id, 0, 0);
        int offset = 0;
        // The -1 limit keeps trailing empty strings, so every blank line in the text becomes an
        // empty line on the page.
        for (String paragraph : text.split("\n", -1)) {
            int start = 0;
            do {
                // breakText counts the characters that fit in width; the floor of 1 keeps the loop
                // moving when not even one character fits.
                int end = start + Math.max(1, paint.breakText(paragraph, start, paragraph.length(), true, width, null));
                int space = paragraph.lastIndexOf(' ', end);
                // Breaks after the last space only when the paragraph goes on past this line. For
                // "hello world foo" with 8 characters fitting, end 8 goes back to space 5, so the
                // line is "hello " and the next one starts at 6.
                if (end < paragraph.length() && space > start) {
                    end = space + 1;
                }
                // Checked before adding, so a page is closed only when another line needs room,
                // and the final text page always has at least one line.
                if (page.lines.size() == maxLines) {
                    pages.add(page);
                    // A page's position is its index in the list.
                    page = new TxtPage(chapter.chapter_id, pages.size(), 0);
                    // offset is where the paragraph starts in the text, so start is the page's
                    // first character in the whole chapter.
                    page.start = offset + start;
                }
                page.lines.add(paragraph.substring(start, Math.min(paragraph.length(), end)));
                start = end;
            } while (start < paragraph.length());
            // Adds 1 for the newline that split removed.
            offset += paragraph.length() + 1;
        }
        pages.add(page);
        // Every chapter with text gets this extra last page, so such a chapter has at least two
        // pages.
        TxtPage authorPage = new TxtPage(chapter.chapter_id, pages.size(), 2);
        authorPage.start = text.length();
        pages.add(authorPage);
        return pages;
    }

    public static float getLineHeight(Paint paint) {
        return paint.getTextSize() * 1.5f;
    }

    /** Draws the page's lines from top, one line height apart. */
    public static void drawLines(Canvas canvas, TxtPage page, Paint paint, float left, float top) {
        // drawText takes a baseline, so y moves down one line height before each line.
        float y = top;
        for (String line : page.lines) {
            y += getLineHeight(paint);
            canvas.drawText(line, left, y, paint);
        }
    }

    private BookChapter chapter(long chapterId) {
        // A chapter id of 0 means there is no such neighbour.
        return chapterId == 0 ? null : ChapterManager.getInstance().getChapter(chapterId);
    }

    private List<TxtPage> pagesOf(BookChapter chapter) {
        // Layout heights can be negative constants such as MATCH_PARENT, which max turns into 0.
        int bottomAd = activity.adLayout.getVisibility() == View.VISIBLE ? Math.max(0, activity.adLayout.getLayoutParams().height) : 0;
        return loadPages(chapter, textPaint, pageView.mWidth - 2 * margin, pageView.mHeight - 2 * tipHeight - bottomAd);
    }

    /**
     * With isFirst, fetches the chapter list when none is stored; else opens the book where it
     * was left (or at the bookmark it was opened with).
     */
    public void refreshChapterList(boolean isFirst) {
        if (isFirst) {
            if (mChapterList.isEmpty()) {
                // Downloaded chapters are appended to the shared list; on failure the list stays
                // empty.
                ChapterManager.downChapter(activity, book.book_id, new ChapterManager.DownChapter() {
                    @Override
                    public void success(List<BookChapter> chapterbeanList) {
                        mChapterList.addAll(chapterbeanList);
                    }

                    @Override
                    public void fail() {
                    }
                });
            }
            return;
        }
        BookMarkBean mark = markId > 0 ? ObjectBoxUtils.getBookMarkBean(markId) : null;
        markId = 0;
        BookChapter chapter = chapter(mark != null ? mark.chapter_id : book.current_chapter_id);
        // Falls back to the book's first chapter when neither the bookmark nor the current chapter
        // is found.
        if (chapter == null && !mChapterList.isEmpty()) {
            chapter = mChapterList.get(0);
        }
        if (chapter != null) {
            open(chapter, mark != null ? mark.getCoordinate() : chapter.getPagePos(), false);
        }
    }

    /** Opens the chapter where it was left. */
    public void openChapter(BookChapter chapter) {
        open(chapter, chapter.getPagePos(), false);
    }

    /**
     * Opens the chapter at the page holding offset (the last page when toEnd) once its content is
     * there; in scroll mode the scroll list opens it.
     */
    private void open(BookChapter chapter, int offset, boolean toEnd) {
        if (activity.initPageMode == PageMode.SCROLL) {
            activity.startScrollPageMode(chapter, false, false, true);
            return;
        }
        // Set before the async load so that a callback can tell whether a newer open has replaced
        // this one.
        bookChapter = chapter;
        mCurChapter_id = chapter.chapter_id;
        activity.startBookReadLoad();
        ChapterManager.notfindChapter(chapter, isUpdate -> {
            activity.stopBookReadLoad();
            // Another chapter was opened in the meantime; its own callback will page and show it.
            if (bookChapter != chapter) {
                return;
            }
            mCurPageList = pagesOf(chapter);
            // toEnd lands on the author page. loadPages always returns at least one page, so size
            // - 1 is a valid index.
            int position = toEnd ? mCurPageList.size() - 1 : ChapterManager.getInstance().getReadPosition(offset, mCurPageList);
            setCurPage(mCurPageList.get(position));
            // Starts paging the new chapter's neighbours so that turning across its edges can
            // rotate lists without waiting.
            loadLastAndNextData(false, false);
        });
    }

    private void setCurPage(TxtPage page) {
        mCurPage = page;
        View purchaseLayout = activity.getPurchaseLayout();
        // The purchase layout is shown only on a locked page.
        purchaseLayout.setVisibility(page.pageStyle == 1 ? View.VISIBLE : View.GONE);
        // The listener is reset on every page and keeps the chapter current at that moment, not
        // whatever bookChapter later holds.
        BookChapter chapter = bookChapter;
        purchaseLayout.findViewById(R.id.activity_read_purchase_button).setOnClickListener(v ->
                pageView.touchListener.purchase((int) chapter.chapter_id, chapter));
        pageView.addPageViewUtils.show(page, chapter, pageView.touchListener);
        pageView.drawCurPage(false);
    }

    /** Turns to the next page, across chapters; false after the book's last page. */
    boolean next() {
        // Nothing shown yet, so the turn is reported as handled.
        if (mCurPage == null) {
            return true;
        }
        int position = mCurPageList.indexOf(mCurPage);
        if (position + 1 < mCurPageList.size()) {
            setCurPage(mCurPageList.get(position + 1));
            return true;
        }
        BookChapter next = chapter(bookChapter.next_chapter);
        if (next == null) {
            return false;
        }
        // The neighbour is not paged yet: open loads it at offset 0 and shows it later, but the
        // turn still counts as done.
        if (mNextPageList.isEmpty()) {
            open(next, 0, false);
        } else {
            moveTo(next, true);
        }
        return true;
    }

    /** Turns to the previous page, across chapters; false on the book's first page. */
    boolean prev() {
        if (mCurPage == null) {
            return false;
        }
        int position = mCurPageList.indexOf(mCurPage);
        if (position > 0) {
            setCurPage(mCurPageList.get(position - 1));
            return true;
        }
        BookChapter last = chapter(bookChapter.last_chapter);
        if (last == null) {
            return false;
        }
        if (mPrePageList.isEmpty()) {
            open(last, 0, true);
        } else {
            moveTo(last, false);
        }
        return true;
    }

    /** Moves to the neighbour chapter whose pages are ready: to its first page, or going back its last. */
    private void moveTo(BookChapter chapter, boolean isNext) {
        // Taken before the fields are reassigned, because going forward mNextPageList itself is
        // replaced by a new empty list.
        List<TxtPage> pages = isNext ? mNextPageList : mPrePageList;
        if (isNext) {
            mPrePageList = mCurPageList;
            mNextPageList = new ArrayList<>();
        } else {
            mNextPageList = mCurPageList;
            mPrePageList = new ArrayList<>();
        }
        mCurPageList = pages;
        bookChapter = chapter;
        mCurChapter_id = chapter.chapter_id;
        setCurPage(pages.get(isNext ? 0 : pages.size() - 1));
        // Refills the side that was just emptied, for the new chapter's neighbours.
        loadLastAndNextData(false, false);
    }

    public boolean skipPreChapter() {
        return skip(bookChapter == null ? null : chapter(bookChapter.last_chapter));
    }

    public boolean skipNextChapter() {
        return skip(bookChapter == null ? null : chapter(bookChapter.next_chapter));
    }

    private boolean skip(BookChapter chapter) {
        if (chapter == null) {
            return false;
        }
        // Opens at offset 0, whereas skipToChapter opens at the chapter's saved page position.
        open(chapter, 0, false);
        return true;
    }

    public void skipToChapter(long chapterId) {
        BookChapter chapter = chapter(chapterId);
        if (chapter != null) {
            openChapter(chapter);
        }
    }

    public void saveRecord() {
        if (bookChapter != null && mCurPage != null) {
            ChapterManager.saveReadPosition(book, bookChapter, mCurPage);
        }
    }

    /**
     * Reopens the current chapter where it was saved (withCurrent), or gets the previous and next
     * chapters' pages ready; showLoading shows the loading image meanwhile.
     */
    public void loadLastAndNextData(boolean withCurrent, boolean showLoading) {
        if (bookChapter == null) {
            return;
        }
        if (withCurrent) {
            // Repages the chapter at its saved position, for example after the page size or text
            // area changed.
            openChapter(bookChapter);
            return;
        }
        // Callbacks compare against this chapter so that neighbours of a chapter that is no longer
        // current are dropped.
        BookChapter current = bookChapter;
        for (BookChapter neighbour : new BookChapter[]{chapter(current.last_chapter), chapter(current.next_chapter)}) {
            if (neighbour == null) {
                continue;
            }
            if (showLoading) {
                activity.startBookReadLoad();
            }
            ChapterManager.notfindChapter(neighbour, isUpdate -> {
                activity.stopBookReadLoad();
                // When isUpdate is false the list is left as it was, so an empty neighbour is
                // opened directly when it is turned onto.
                if (isUpdate && bookChapter == current) {
                    List<TxtPage> pages = pagesOf(neighbour);
                    // Chooses the list by id, since the callback alone does not say which
                    // neighbour it was.
                    if (neighbour.chapter_id == current.last_chapter) {
                        mPrePageList = pages;
                    } else {
                        mNextPageList = pages;
                    }
                }
            });
        }
    }

    public void setNightMode(boolean nightMode) {
        // Colours are read in draw, so a redraw is all that is needed.
        isNightMode = nightMode;
        pageView.drawCurPage(false);
    }

    /** The centre ad's area on the author page: its height, half of it, and its top. */
    public void initAD(int adHeight, int adHalfHeight, int startY) {
        this.adHeight = adHeight;
        this.adStartY = startY;
    }

    void draw(Canvas canvas) {
        PageStyle style = isNightMode ? PageStyle.NIGHT : ReadSettingManager.getInstance().getPageStyle();
        // The background is painted before the null check, so an empty page still shows the
        // style's colour.
        canvas.drawColor(ContextCompat.getColor(activity, style.getBgColor()));
        if (mCurPage == null || bookChapter == null) {
            return;
        }
        int color = ContextCompat.getColor(activity, style.getFontColor());
        textPaint.setColor(color);
        tipPaint.setColor(color);
        canvas.drawText(bookChapter.chapter_title, margin, tipHeight * 0.7f, tipPaint);
        // Text pages show n/total, where the author page is left out of total: 4 text pages plus
        // the author page on position 2 give "3/4".
        String tip = mCurPage.pageStyle == 1 ? activity.getString(R.string.ReadActivity_locked)
                : mCurPage.pageStyle == 4 ? activity.getString(R.string.chapterupdateing)
                : mCurPage.isAuthorPage ? activity.getString(R.string.ReadActivity_chapter_end)
                : (mCurPage.position + 1) + "/" + (mCurPageList.size() - 1);
        canvas.drawText(tip, margin, pageView.mHeight - tipHeight * 0.3f, tipPaint);
        drawLines(canvas, mCurPage, textPaint, margin, tipHeight);
        // tipPaint's alpha of 40 lasts only until the next frame, because setColor above resets
        // the whole ARGB colour.
        if (mCurPage.isAuthorPage && adHeight > 0 && !activity.isCloseAd) {
            tipPaint.setAlpha(40);
            canvas.drawRect(margin, adStartY, pageView.mWidth - margin, adStartY + adHeight, tipPaint);
        }
    }
}
