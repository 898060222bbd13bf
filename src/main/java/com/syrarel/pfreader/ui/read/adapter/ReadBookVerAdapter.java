/*
 * Pages are split and drawn by PageLoader with this adapter's own paint and margin, so both steps
 * use one text size. The TxtPage list is shared with ReadActivity. getLoadUp and getLoadDown grow
 * it at either end through load, guarded by the activity's isRefresh and isLoadMore flags. With
 * isSkip they instead pass the chapter to activity.startScrollPageMode. A TouchListener must be
 * set before any page with buttons is bound.
 */
package com.syrarel.pfreader.ui.read.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syrarel.pfreader.R;
import com.syrarel.pfreader.model.Book;
import com.syrarel.pfreader.model.BookChapter;
import com.syrarel.pfreader.ui.read.ReadActivity;
import com.syrarel.pfreader.ui.read.dialog.AutoProgress;
import com.syrarel.pfreader.ui.read.manager.ChapterManager;
import com.syrarel.pfreader.ui.read.manager.ReadSettingManager;
import com.syrarel.pfreader.ui.read.page.PageLoader;
import com.syrarel.pfreader.ui.read.page.PageStyle;
import com.syrarel.pfreader.ui.read.page.TxtPage;
import com.syrarel.pfreader.ui.utils.ImageUtil;

import java.util.Collections;
import java.util.List;

/**
 * Scroll mode: the loaded chapters' pages, one item of the page height each, split as in page
 * mode. The neighbouring chapters are put before or after the list as the reader reaches its ends.
 */
public class ReadBookVerAdapter extends RecyclerView.Adapter<ReadBookVerAdapter.PageHolder> {
    /**
     * Each item's height in px; pages are split to this height minus one margin.
     */
    public int mPageHeight;
    /**
     * Starts as the book's current_chapter_id chapter, or the first stored chapter. Previous/next
     * fetches and skips are measured from it.
     */
    public BookChapter currentBookChapter;
    public TxtPage currentTxtPage;
    /** Message 0 scrolls the list a step while auto read runs. */
    public Handler autoHandler;
    private final Book book;
    private final ReadActivity activity;
    private final List<TxtPage> list;
    private final RelativeLayout topLayout;
    private final TextView topTitle;
    /**
     * Shared by splitting and drawing; its colour also tints the top title and the page buttons.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int margin;
    private PageStyle pageStyle;
    private TouchListener touchListener;

    public ReadBookVerAdapter(Book book, ReadActivity activity, int pageHeight, List<TxtPage> list, RelativeLayout topLayout) {
        this.book = book;
        this.activity = activity;
        this.mPageHeight = pageHeight;
        this.list = list;
        this.topLayout = topLayout;
        topTitle = topLayout.findViewById(R.id.read_SCRecyclerView_top_title);
        margin = ImageUtil.dp2px(activity, 16);
        paint.setTextSize(ImageUtil.dp2px(activity, 18));
        List<BookChapter> chapters = ChapterManager.getInstance().mChapterList;
        // With no match and no stored chapters it stays null, and skips then pass id 0.
        currentBookChapter = book == null ? null : ChapterManager.getInstance().getChapter(book.current_chapter_id);
        if (currentBookChapter == null && !chapters.isEmpty()) {
            currentBookChapter = chapters.get(0);
        }
        // Each message scrolls by the current speed and posts the next one in 30 ms, so the loop
        // runs until message 0 is removed. A speed of 3 moves about 100 px a second.
        autoHandler = new Handler(Looper.getMainLooper(), msg -> {
            activity.recyclerView.scrollBy(0, AutoProgress.getInstance().getSpeed());
            autoHandler.sendEmptyMessageDelayed(0, 30);
            return true;
        });
    }

    public void firstSet(ReadSettingManager config) {
        setNightMode(false, config.isNightMode());
    }

    public void setNightMode(boolean isScroll, boolean isNightMode) {
        // Night mode overrides the chosen page style.
        pageStyle = isNightMode ? PageStyle.NIGHT : ReadSettingManager.getInstance().getPageStyle();
        paint.setColor(ContextCompat.getColor(activity, pageStyle.getFontColor()));
        topLayout.setBackgroundColor(ContextCompat.getColor(activity, pageStyle.getBgColor()));
        topTitle.setTextColor(paint.getColor());
        // Only a rebind shows the new colours on rows that are already bound.
        if (isScroll) {
            notifyDataSetChanged();
        }
    }

    public List<TxtPage> loadPageList(BookChapter chapter, boolean isCache) {
        // The text area is the list's width less a margin on each side, and the page height less
        // one margin. With a 1080 px list and a 48 px margin, lines get 984 px.
        return PageLoader.loadPages(chapter, paint, activity.recyclerView.getWidth() - 2 * margin, mPageHeight - margin);
    }

    public TxtPage getNewEmptyPage(long chapterId, int position, int pageStyle) {
        return new TxtPage(chapterId, position, pageStyle);
    }

    /** Shows the page's chapter title in the top bar, or the book's name for null. */
    public void initTopLayout(TxtPage page) {
        BookChapter chapter = page == null ? null : ChapterManager.getInstance().getChapter(page.chapterId);
        topTitle.setText(chapter == null ? book.name : chapter.chapter_title);
    }

    /** Gets the current chapter's previous chapter's content ready. */
    public void updateLastChapter(boolean isFirst, int position, boolean isScroll) {
        // A fetch starts only when getChapter finds a chapter for the id.
        prefetch(currentBookChapter == null ? 0 : currentBookChapter.last_chapter);
    }

    /** Gets the current chapter's next chapter's content ready. */
    public void updateNextChapter(boolean isFirst, int position, boolean isScroll) {
        prefetch(currentBookChapter == null ? 0 : currentBookChapter.next_chapter);
    }

    private void prefetch(long chapterId) {
        BookChapter chapter = ChapterManager.getInstance().getChapter(chapterId);
        if (chapter != null) {
            // The answer is ignored; the list is not changed.
            ChapterManager.notfindChapter(chapter, isUpdate -> {
            });
        }
    }

    /**
     * With isSkip, opens the current chapter's previous chapter; else puts the previous chapter of
     * the list's first page before it.
     */
    public void getLoadUp(boolean isSkip, boolean isClick, boolean isEdge) {
        if (isSkip) {
            skip(currentBookChapter == null ? 0 : currentBookChapter.last_chapter);
        } else if (!list.isEmpty() && !activity.isRefresh) {
            BookChapter first = ChapterManager.getInstance().getChapter(list.get(0).chapterId);
            load(first == null ? null : ChapterManager.getInstance().getChapter(first.last_chapter), true);
        }
    }

    /**
     * With isSkip, opens the current chapter's next chapter; else puts the next chapter of the
     * list's last page after it, or, after the book's last chapter, opens the book's end.
     */
    public void getLoadDown(boolean isSkip, boolean isClick, boolean isEdge) {
        if (isSkip) {
            skip(currentBookChapter == null ? 0 : currentBookChapter.next_chapter);
        } else if (!list.isEmpty() && !activity.isLoadMore) {
            BookChapter last = ChapterManager.getInstance().getChapter(list.get(list.size() - 1).chapterId);
            BookChapter next = last == null ? null : ChapterManager.getInstance().getChapter(last.next_chapter);
            // A known last chapter with no next chapter is the book's end; load then returns at
            // once on null.
            if (last != null && next == null) {
                activity.openEndActivity(isClick);
            }
            load(next, false);
        }
    }

    private void skip(long chapterId) {
        BookChapter chapter = ChapterManager.getInstance().getChapter(chapterId);
        if (chapter != null) {
            activity.startScrollPageMode(chapter, false, false, true);
        }
    }

    private void load(BookChapter chapter, boolean isUp) {
        if (chapter == null) {
            return;
        }
        if (isUp) {
            activity.isRefresh = true;
        } else {
            activity.isLoadMore = true;
        }
        ChapterManager.notfindChapter(chapter, isUpdate -> {
            // A chapter that is not available becomes one placeholder page of style 4.
            List<TxtPage> pages = isUpdate ? loadPageList(chapter, true) : Collections.singletonList(getNewEmptyPage(chapter.chapter_id, 0, 4));
            if (isUp) {
                list.addAll(0, pages);
                notifyItemRangeInserted(0, pages.size());
                // The jump below is made by the code, so the edge check skips it once.
                activity.skipNextEdgeCheck = true;
                // Keeps the page that was first on screen in place. With 4 pages inserted, the old
                // item 0 is now item 4 and is scrolled to the top.
                activity.readLayoutManager.scrollToPositionWithOffset(pages.size(), 0);
                activity.isRefresh = false;
            } else {
                list.addAll(pages);
                // The new range starts here: 10 pages plus 6 added gives 16, so items 10 to 15 are
                // announced.
                notifyItemRangeInserted(list.size() - pages.size(), pages.size());
                activity.isLoadMore = false;
            }
        });
    }

    public void saveBook(TxtPage page) {
        // Nothing is saved when the page or its chapter is unknown.
        BookChapter chapter = page == null ? null : ChapterManager.getInstance().getChapter(page.chapterId);
        if (chapter != null) {
            ChapterManager.saveReadPosition(book, chapter, page);
        }
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageHolder(activity);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        TxtPage page = list.get(position);
        BookChapter chapter = ChapterManager.getInstance().getChapter(page.chapterId);
        // The height is reset on each bind, since holders made before mPageHeight changed keep the
        // old value.
        holder.itemView.getLayoutParams().height = mPageHeight;
        holder.itemView.setBackgroundColor(ContextCompat.getColor(activity, pageStyle.getBgColor()));
        holder.pageView.page = page;
        holder.pageView.invalidate();
        // first is the unlock button on style-1 pages and the reward button on author pages;
        // second is only the comment button.
        holder.first.setVisibility(page.pageStyle == 1 || page.isAuthorPage ? View.VISIBLE : View.GONE);
        holder.second.setVisibility(page.isAuthorPage ? View.VISIBLE : View.GONE);
        holder.first.setTextColor(paint.getColor());
        holder.second.setTextColor(paint.getColor());
        // Pages whose chapter is unknown still draw their text but get no button labels or clicks.
        if (chapter == null) {
            return;
        }
        // The listener takes an int id, so the long book_id is narrowed here.
        int bookId = (int) book.book_id;
        if (page.pageStyle == 1) {
            holder.first.setText(R.string.ReadActivity_unlock);
            holder.first.setOnClickListener(v -> touchListener.purchase(position, bookId, chapter));
        } else if (page.isAuthorPage) {
            holder.first.setText(activity.getString(R.string.ReadActivity_reward_num, chapter.reward_num, chapter.ticket_num));
            holder.first.setOnClickListener(v -> touchListener.onReward(bookId, chapter));
            holder.second.setText(activity.getString(R.string.ReadActivity_comment_num, chapter.comment_num));
            holder.second.setOnClickListener(v -> touchListener.onComment(bookId, chapter));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * One item: the button row views over a page view that fills the rest of the item.
     */
    class PageHolder extends RecyclerView.ViewHolder {
        final PageItemView pageView;
        final TextView first;
        final TextView second;

        PageHolder(Context context) {
            // Two padded buttons are stacked first, then the page view, whose weight of 1 gives it
            // all the height left over.
            super(new LinearLayout(context));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPageHeight));
            first = new TextView(context);
            second = new TextView(context);
            for (TextView textView : new TextView[]{first, second}) {
                textView.setPadding(margin, margin, margin, margin);
                layout.addView(textView);
            }
            pageView = new PageItemView(context);
            layout.addView(pageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    private class PageItemView extends View {
        TxtPage page;

        PageItemView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (page != null) {
                // Lines start one margin from the left edge and at the view's top.
                PageLoader.drawLines(canvas, page, paint, margin, 0);
            }
        }
    }

    /**
     * Receives the button taps from bound pages, with the book id narrowed to int.
     */
    public interface TouchListener {
        void purchase(int position, int book_id, BookChapter chapter);

        void onReward(int book_id, BookChapter chapter);

        void onComment(int book_id, BookChapter chapter);
    }
}
