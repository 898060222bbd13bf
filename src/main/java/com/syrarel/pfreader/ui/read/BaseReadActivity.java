package com.syrarel.pfreader.ui.read;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.syrarel.pfreader.base.BaseActivity;
import com.syrarel.pfreader.constant.Constant;
import com.syrarel.pfreader.eventbus.AdStatusRefresh;
import com.syrarel.pfreader.model.Book;
import com.syrarel.pfreader.ui.read.adapter.ReadBookVerAdapter;
import com.syrarel.pfreader.ui.read.manager.ReadSettingManager;
import com.syrarel.pfreader.ui.read.page.PageLoader;
import com.syrarel.pfreader.ui.read.page.PageMode;
import com.syrarel.pfreader.ui.read.page.PageView;
import com.syrarel.pfreader.ui.utils.StatusBarUtil;
import com.syrarel.pfreader.ui.view.screcyclerview.SCContentLinearLayoutManager;
import com.syrarel.pfreader.utils.ScreenSizeUtils;
import com.syrarel.pfreader.utils.ShareUitls;

import org.greenrobot.eventbus.EventBus;

/**
 * The reader's base: the intent's book, the screen's size, the reader settings and the ads'
 * state. initActivity() runs first in onCreate; loadContent() is the first layout pass, run once
 * the centre ad has loaded or failed (or at once without one).
 */
public abstract class BaseReadActivity extends BaseActivity {
    public ReadActivity activity;
    public Book baseBook;
    public long mBookId;
    public long book_id;
    public PageView mPageView;
    public ReadSettingManager config;
    public PageMode initPageMode;
    public PageLoader mPageLoader;
    public ReadBookVerAdapter readBookVerAdapter;
    public SCContentLinearLayoutManager readLayoutManager;
    /** The status bar's height in px. */
    public int statusBarHeight;
    public int mHeight;
    /** The screen's width. */
    public int mWidth;
    /** Half the centre ad's height. */
    public int adHalfHeight;
    public int AD_WIDTH;
    public int AD_H;
    public boolean isCloseAd;
    public boolean isLoadMore;
    public boolean isRefresh;
    /** Set to skip the scroll list's edge check once, after the list itself moved. */
    public boolean skipNextEdgeCheck;
    public boolean e;
    public Handler mHandler;
    public long ClickTime;
    public boolean isShowBookEnd;
    private boolean isLaidOut;

    protected abstract void initActivity();

    protected abstract void loadContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the book, the settings and super.onCreate, so it cannot rely on any of them.
        initActivity();
        baseBook = (Book) getIntent().getSerializableExtra("book");
        if (baseBook != null) {
            // Both ids stay 0 when the intent has no book.
            mBookId = book_id = baseBook.book_id;
        }
        config = ReadSettingManager.getInstance();
        initPageMode = config.getPageMode();
        // The platform's status_bar_height dimen. When it is not found, the height is 0.
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0;
        mHeight = ScreenSizeUtils.getInstance(this).getScreenHeight();
        mWidth = ScreenSizeUtils.getInstance(this).getScreenWidth();
        // Message 2 marks the end of the ad-free period and runs CloseAdEnd.
        mHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 2) {
                CloseAdEnd();
            }
            return true;
        });
        StatusBarUtil.setFullScreen(this, 1);
        super.onCreate(savedInstanceState);
    }

    private void firstLayout() {
        // Makes loadContent run once only, though the ad callbacks and the ad-free path can each
        // reach here.
        if (!isLaidOut) {
            isLaidOut = true;
            loadContent();
        }
    }

    /** When the ads were last hidden by a video (0: they are not). */
    private long closeAdEnd() {
        long closeTime = ShareUitls.getLong(this, "CLOSE_READ_AD_TIME", 0);
        // close_ad_minutes comes from the app settings, default 30. For example, a stored
        // 1,000,000 ms with 30 minutes ends at 1,000,000 + 1,800,000 = 2,800,000.
        return closeTime == 0 ? 0 : closeTime + Constant.getAppSetting(this).optInt("close_ad_minutes", 30) * 60000L;
    }

    /**
     * Flag 0 loads the centre ad into frameLayout_ad_cache, then runs the first layout pass; flag
     * 3 is the bottom ad strip. While a video keeps the ads off, both stay hidden.
     */
    public void getBaseAdCenter(int flag) {
        // Only flag 0 picks the cache frame; every other flag picks adLayout.
        FrameLayout frame = flag == 0 ? activity.frameLayout_ad_cache : activity.adLayout;
        // An end of 0 never passes this check, so the ads show unless an ad-free period is
        // running.
        if (closeAdEnd() > System.currentTimeMillis()) {
            frame.setVisibility(View.GONE);
            if (flag == 0) {
                isCloseAd = true;
                firstLayout();
            }
            return;
        }
        if (flag == 0) {
            AdView adView = new AdView(this);
            frame.removeAllViews();
            frame.addView(adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    firstLayout();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed ad still lets the first layout pass run, with isCloseAd set as when
                    // the ads are off.
                    isCloseAd = true;
                    firstLayout();
                }
            });
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * While the period that a watched video bought runs, keeps the ads off and checks again when
     * it ends; then the ads come back (AdStatusRefresh(false)).
     */
    public void CloseAdEnd() {
        long end = closeAdEnd();
        if (end == 0) {
            return;
        }
        // Drops a pending check so only one is queued at a time.
        mHandler.removeMessages(2);
        if (end > System.currentTimeMillis()) {
            isCloseAd = true;
            activity.frameLayout_ad_cache.setVisibility(View.GONE);
            activity.adLayout.setVisibility(View.GONE);
            // Checks again when the period ends; the handler then calls this and takes the else
            // branch.
            mHandler.sendEmptyMessageDelayed(2, end - System.currentTimeMillis());
        } else {
            // A stored 0 makes later calls return at once.
            ShareUitls.putLong(this, "CLOSE_READ_AD_TIME", 0);
            isCloseAd = false;
            EventBus.getDefault().post(new AdStatusRefresh(false));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; pending checks are dropped so CloseAdEnd does not run on a
        // destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
    }
}
