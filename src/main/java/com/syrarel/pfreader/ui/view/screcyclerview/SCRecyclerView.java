/*
 * The loading flag is the only throttle: load sets it and only loadFinished clears it, so whoever
 * handles the listener must call loadFinished after each refresh or load-more, or no further
 * request is sent. Refresh ignores loadingMoreEnabled; load-more obeys it.
 */
package com.syrarel.pfreader.ui.view.screcyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that asks its LoadingListener to refresh when pulled down at its top and to load more
 * when it reaches or is pulled up at its bottom, one request at a time.
 */
public class SCRecyclerView extends RecyclerView {
    private LoadingListener loadingListener;
    private boolean loadingMoreEnabled = true;
    private boolean loading;
    private float downY;

    public SCRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter, boolean loadingMoreEnabled) {
        setAdapter(adapter);
        this.loadingMoreEnabled = loadingMoreEnabled;
    }

    public void setLoadingMoreEnabled(boolean loadingMoreEnabled) {
        this.loadingMoreEnabled = loadingMoreEnabled;
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void loadFinished() {
        loading = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // A downward scroll that can go no further means the end of the list has been reached.
        if (dy > 0 && !canScrollVertically(1)) {
            load(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            float dy = e.getY() - downY;
            // The pull must exceed an eighth of the view's height, 200px for a 1600px list, with
            // the list already at that edge.
            if (dy > getHeight() / 8f && !canScrollVertically(-1)) {
                load(true);
            } else if (dy < -getHeight() / 8f && !canScrollVertically(1)) {
                load(false);
            }
        }
        // The list's own scrolling still handles every event.
        return super.onTouchEvent(e);
    }

    private void load(boolean refresh) {
        if (loadingListener == null || loading || !(refresh || loadingMoreEnabled)) {
            return;
        }
        loading = true;
        if (refresh) {
            loadingListener.onRefresh();
        } else {
            loadingListener.onLoadMore();
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}
