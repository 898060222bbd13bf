/*
 * The list's refresh and load-more listeners set page and then call initData. Any reply on
 * callback ends the list's loading state, and only a success reaches initInfo. onResume and
 * onHiddenChanged both feed onVisibleChanged, so a subclass learns when it is shown.
 */
package com.syrarel.pfreader.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.syrarel.pfreader.net.HttpUtils;
import com.syrarel.pfreader.net.ReaderParams;
import com.syrarel.pfreader.ui.view.screcyclerview.SCRecyclerView;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;

/**
 * A page of the app: inflates initContentView, binds it, registers on EventBus when it has
 * subscribers, then initView and (unless lazyLoadEnabled) initData. Replies to callback go to
 * initInfo; page is the 1-based page of a paged list.
 */
public abstract class BaseFragment<T> extends Fragment {
    public Activity context;
    public ReaderParams readerParams;
    public int page = 1;
    /**
     * When true, onCreateView skips initData and the subclass has to start loading itself.
     */
    public boolean lazyLoadEnabled;
    public int loadState;
    private SCRecyclerView scRecyclerView;
    public HttpUtils.ResponseListener callback = new HttpUtils.ResponseListener() {
        @Override
        public void onResponse(String response) {
            // finishLoading runs for success and error alike, so the list leaves its loading state
            // either way.
            finishLoading();
            initInfo(response);
        }

        @Override
        public void onErrorResponse(String message) {
            finishLoading();
        }
    };

    public abstract int initContentView();

    public abstract void initView();

    public abstract void initData();

    public abstract void initInfo(String result);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        this.context = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(initContentView(), container, false);
        ButterKnife.bind(this, view);
        // Same check as the activities use, since EventBus would throw for a fragment without
        // @Subscribe methods.
        if (BaseActivity.hasSubscriber(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        if (!lazyLoadEnabled) {
            initData();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A vertical list whose refresh reloads page 1 and whose load-more asks for the next page.
     */
    public void initRecyclerView(SCRecyclerView recyclerView, int orientation, int reverse) {
        scRecyclerView = recyclerView;
        // Only reverse == 1 gives a reversed layout; any other value keeps normal order.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, orientation, reverse == 1));
        recyclerView.setLoadingListener(new SCRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                // Example: on page 3, load-more sets page to 4 and then initData runs.
                page++;
                initData();
            }
        });
    }

    private void finishLoading() {
        // Null until initRecyclerView is called, so a page without a list skips this.
        if (scRecyclerView != null) {
            scRecyclerView.loadFinished();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still gets onResume; the check keeps it from being reported as
        // visible.
        if (!isHidden()) {
            onVisibleChanged(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibleChanged(!hidden);
    }

    protected void onVisibleChanged(boolean isVisible) {
    }
}
