/*
 * Page mode's touch surface over PageLoader. It keeps the page size that the loader pages to,
 * sends each draw to the loader, and turns gestures into loader turns, which it reports to the
 * TouchListener. The loader and the listener are both needed before any touch does anything.
 */
package com.syrarel.pfreader.ui.read.page;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.syrarel.pfreader.model.Book;
import com.syrarel.pfreader.ui.read.ReadActivity;
import com.syrarel.pfreader.ui.read.manager.TouchListener;

/**
 * Page mode's view: draws the loader's current page. A tap on the left or right third turns the
 * page, the middle one asks for the menu; a drag hides the menu and a sideways swipe turns the page.
 */
public class PageView extends View {
    public AddPageViewUtils addPageViewUtils;
    TouchListener touchListener;
    /**
     * Page size in pixels, read by PageLoader when it pages a chapter and places the tips, so it
     * must be set before a chapter opens.
     */
    int mWidth;
    int mHeight;
    private PageLoader pageLoader;
    private float downX;
    private float downY;
    private boolean isMove;

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPageViewUtils = new AddPageViewUtils(this);
    }

    /**
     * Each call makes a new loader, and onDraw and the touch handling use only the latest one.
     */
    public PageLoader getPageLoader(ReadActivity activity, Book book, long markId) {
        pageLoader = new PageLoader(activity, this, book, markId);
        return pageLoader;
    }

    public void setTouchListener(ReadActivity activity, TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /** Sets the page size; 0 keeps the current value. */
    public void initScreenSize(int width, int height, boolean isRedraw) {
        // Zero or negative values keep the old size.
        if (width > 0) {
            mWidth = width;
        }
        if (height > 0) {
            mHeight = height;
        }
        if (isRedraw) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initScreenSize(w, h, false);
    }

    public void drawCurPage(boolean isUpdate) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageLoader != null) {
            pageLoader.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener == null || pageLoader == null) {
            return true;
        }
        // The platform's touch slop separates a drag from a tap.
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the first move past the slop counts, so onTouch runs once per drag.
                if (!isMove && (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)) {
                    isMove = true;
                    touchListener.onTouch();
                }
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (isMove) {
                    // A swipe to the left (negative dx) turns forward and a swipe to the right
                    // turns back.
                    if (Math.abs(dx) > slop) {
                        turnPage(dx < 0);
                    }
                } else if (touchListener.onTouch()) {
                    // With mWidth 1080, x below 360 turns back, x above 720 turns forward, and
                    // anything between opens the centre.
                    if (event.getX() < mWidth / 3f) {
                        turnPage(false);
                    } else if (event.getX() > mWidth * 2 / 3f) {
                        turnPage(true);
                    } else {
                        touchListener.center(true);
                    }
                }
                break;
        }
        // Consumes every event so the view keeps getting the rest of each gesture.
        return true;
    }

    /** Turns to the next or the previous page and tells the touch listener. */
    public void turnPage(boolean isNext) {
        if (isNext) {
            // Forward turns always report, with false after the book's last page; back turns
            // report only when they succeed.
            touchListener.nextPage(pageLoader.next(), false);
        } else if (pageLoader.prev()) {
            touchListener.prePage();
        }
    }
}
