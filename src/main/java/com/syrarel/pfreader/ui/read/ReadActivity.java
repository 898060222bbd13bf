/*
 * Runs the book reading screen, which shows chapter text either as flipped pages through mPvPage
 * and its page loader or as a continuous vertical list through readBookVerAdapter. initPageMode
 * decides which view is visible, and which of the two objects is asked to save, jump or refresh.
 * initView sets up layout adjustments, dialogs and ad objects; initData then builds the page
 * loader, the scroll list and the touch handlers, and adInit places the banner and in-page ads and
 * triggers loadContent when no center ad has to wait. Tapping the middle of the text toggles the
 * top and bottom menus, whose seek bar and previous/next buttons move through
 * mPageLoader.mChapterList. Paid chapters are unlocked by a Google or InMobi rewarded ad chosen by
 * getAdType, a self-rescheduling timer shows interstitials, EventBus subscribers refresh ads,
 * chapters and counters, and the reading position is saved on pause, on menu actions and on exit.
 */
package com.syrarel.pfreader.ui.read;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.syrarel.pfreader.R;
import com.syrarel.pfreader.base.BWNApplication;
import com.syrarel.pfreader.constant.Constant;
import com.syrarel.pfreader.eventbus.AdStatusRefresh;
import com.syrarel.pfreader.eventbus.BookBottomTabRefresh;
import com.syrarel.pfreader.eventbus.BookCatalogMarkRefresh;
import com.syrarel.pfreader.eventbus.RefreshBookInfo;
import com.syrarel.pfreader.eventbus.RefreshBookInfoStatusBar;
import com.syrarel.pfreader.eventbus.RefreshBookSelf;
import com.syrarel.pfreader.eventbus.RefreshMine;
import com.syrarel.pfreader.eventbus.RefreshPageFactoryChapter;
import com.syrarel.pfreader.eventbus.RefreshShelf;
import com.syrarel.pfreader.eventbus.RewardRefresh;
import com.syrarel.pfreader.model.AdRewardSettingBean;
import com.syrarel.pfreader.model.Book;
import com.syrarel.pfreader.model.BookChapter;
import com.syrarel.pfreader.model.BookMarkBean;
import com.syrarel.pfreader.model.Downoption;
import com.syrarel.pfreader.model.ReadHistory;
import com.syrarel.pfreader.ui.activity.BookCatalogMarkActivity;
import com.syrarel.pfreader.ui.activity.BookEndRecommendActivity;
import com.syrarel.pfreader.ui.activity.CommentActivity;
import com.syrarel.pfreader.ui.bwad.TTAdShow;
import com.syrarel.pfreader.ui.dialog.BookDownDialogFragment;
import com.syrarel.pfreader.ui.dialog.BookReadDialogFragment;
import com.syrarel.pfreader.ui.dialog.PublicDialog;
import com.syrarel.pfreader.ui.dialog.PublicPurchaseDialog;
import com.syrarel.pfreader.ui.fragment.BookCatalogFragment;
import com.syrarel.pfreader.ui.fragment.BookMarkFragment;
import com.syrarel.pfreader.ui.read.adapter.ReadBookVerAdapter;
import com.syrarel.pfreader.ui.read.dialog.AutoProgress;
import com.syrarel.pfreader.ui.read.dialog.AutoSettingDialog;
import com.syrarel.pfreader.ui.read.dialog.ReadHeadMoreDialog;
import com.syrarel.pfreader.ui.read.dialog.SettingDialog;
import com.syrarel.pfreader.ui.read.manager.ChapterManager;
import com.syrarel.pfreader.ui.read.manager.ReadSettingManager;
import com.syrarel.pfreader.ui.read.manager.TouchListener;
import com.syrarel.pfreader.ui.read.page.PageMode;
import com.syrarel.pfreader.ui.read.page.PageStyle;
import com.syrarel.pfreader.ui.read.page.PageView;
import com.syrarel.pfreader.ui.read.page.TxtPage;
import com.syrarel.pfreader.ui.utils.ColorsUtil;
import com.syrarel.pfreader.ui.utils.ImageUtil;
import com.syrarel.pfreader.ui.utils.LoginUtils;
import com.syrarel.pfreader.ui.utils.MyGlide;
import com.syrarel.pfreader.ui.utils.MyShape;
import com.syrarel.pfreader.ui.utils.MyToash;
import com.syrarel.pfreader.ui.utils.PublicStaticMethod;
import com.syrarel.pfreader.ui.utils.ShelfOperationUtil;
import com.syrarel.pfreader.ui.utils.StatusBarUtil;
import com.syrarel.pfreader.ui.view.drawer.DrawerWithViewPagerLayout;
import com.syrarel.pfreader.ui.view.reward.RewardProgressLayout;
import com.syrarel.pfreader.ui.view.screcyclerview.SCContentLinearLayoutManager;
import com.syrarel.pfreader.ui.view.seekBar.DragSeekBar;
import com.syrarel.pfreader.ui.view.viewpager.FreedomViewpagerAdapter;
import com.syrarel.pfreader.utils.InternetUtils;
import com.syrarel.pfreader.utils.LanguageUtil;
import com.syrarel.pfreader.utils.ObjectBoxUtils;
import com.syrarel.pfreader.utils.ScreenSizeUtils;
import com.syrarel.pfreader.utils.ShareUitls;
import com.syrarel.pfreader.utils.SystemUtil;
import com.syrarel.pfreader.utils.UserUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadActivity extends BaseReadActivity {
    /**
     * Holds the catalog and bookmark fragments of the side drawer, filled by initDrawerLayout and
     * cleared each time the drawer closes. An empty list means the drawer content is not built,
     * which openDrawerLayout and the order toggle both check.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private FreedomViewpagerAdapter freedomViewpagerAdapter;
    /**
     * Chapter index picked during a seek-bar drag. onProgressChanged writes it and onStop reads it
     * to choose the chapter to open.
     */
    private int onProgressChanged;
    /**
     * Formats progress percentages with one decimal place, e.g. 37.5, for the seek-bar tip and
     * setSkipProgress.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.0");

    /**
     * Set to true and false by the positive and negative callbacks registered in
     * initRewardProgress. It is passed back to the reward layout on every tap and on pause.
     */
    protected boolean rewardPositive = false;//MyReward动画状态

    /**
     * 30 dp in pixels. It is the side margin taken off the center ad width, and the overlap kept
     * when a tap scrolls the list by one screen in scroll mode.
     */
    private int dp30Px;
    private Handler dragHandler;
    /**
     * Touch-down coordinates in the recycler view, compared with the system touch slop to tell a
     * tap from a drag.
     */
    private int mStartX;
    private int mStartY;

    /**
     * Name, author and status text views of the drawer header, filled by initDrawerLayout.
     */
    @BindViews({R.id.activity_read_left_drawer_catalog_mark_name, R.id.activity_read_left_drawer_catalog_mark_author,
            R.id.activity_read_left_drawer_catalog_mark_status})
    List<TextView> drawerLayoutTextList;

    /**
     * Order matters: index 5 is the day/night toggle (initDayOrNight), 6 the settings button and 7
     * the comment button (both adjusted in initView). showReadSetting tints every entry.
     */
    @BindViews({R.id.activity_read_top_back_image, R.id.toolbar_into_reward_image, R.id.toolbar_into_down_image,
            R.id.toolbar_into_more_image, R.id.book_read_bottom_directory_image, R.id.activity_read_change_day_night,
            R.id.book_read_bottom_setting_image, R.id.book_read_bottom_comment_image})
    List<ImageView> readImageViews;

    /**
     * Index 0 is the previous-chapter button and 1 the next-chapter button. setSkipProgress
     * enables or dims them.
     */
    @BindViews({R.id.book_read_bottom_skip_last, R.id.book_read_bottom_skip_next})
    List<TextView> readTextViews;

    @BindView(R.id.activity_read_top_menu)
    View activity_read_top_menu;

    @BindView(R.id.activity_read_bottom_view)
    View activity_read_bottom_view;

    @BindView(R.id.book_read_bottom_add_collect_title)
    TextView readAddCollectText;

    @BindView(R.id.book_read_bottom_add_collect_layout)
    LinearLayout readAddCollectLayout;

    @BindView(R.id.book_read_bottom_option_layout)
    ConstraintLayout readBottomBtnLayout;

    @BindView(R.id.book_read_bottom_skip_seekBar_layout)
    LinearLayout readBottomSeekLayout;

    @BindView(R.id.book_read_load_image)
    public ImageView bookReadLoad;

    @BindView(R.id.book_read_bottom_skip_layout)
    View book_read_bottom_skip_layout;

    @BindView(R.id.activity_read_left_drawer_layout)
    LinearLayoutCompat drawerContentLayout;//侧拉菜单

    @BindView(R.id.activity_read_left_drawer_catalog_mark_smartTabLayout)
    SmartTabLayout drawerLayoutSmartTabLayout;

    @BindView(R.id.activity_read_left_drawer_catalog_mark_cover)
    ImageView drawerLayoutCover;

    @BindView(R.id.activity_read_left_drawer_catalog_mark_img)
    ImageView drawerLayoutImg;

    @BindView(R.id.activity_read_purchase_layout)
    View purchaseLayout;

    /**
     * Dismissed by RefreshMine events of type 1 or 2 while it is showing.
     */
    private PublicPurchaseDialog purchaseDialog;

    /**
     * Index 0 is reward, 1 download and 2 more. Reward is hidden unless the reward switch is 1,
     * and initData hides all three for books whose id is above Constant.LOCAL_BOOKID.
     */
    @BindViews({R.id.toolbar_into_reward, R.id.toolbar_into_down, R.id.toolbar_into_more})
    List<RelativeLayout> readToolBarLayouts;

    @BindView(R.id.activity_read_left_drawer_catalog_mark_viewPager)
    ViewPager viewPager;

    @BindView(R.id.activity_read_drawer_layout)
    DrawerWithViewPagerLayout drawerLayout;

    @BindView(R.id.activity_read_firstread)
    View activity_read_firstread;

    @BindView(R.id.read_pageView_battery_layout)
    public ConstraintLayout batteryLayout;

    @BindView(R.id.read_pageView_layout)
    public RelativeLayout pageViewLayout;

    @BindView(R.id.read_PageView)
    public PageView mPvPage;

    @BindView(R.id.read_recyclerView)
    public RecyclerView recyclerView;
    /**
     * Holds the Google banner view, or the InMobi banner that adInit adds at run time.
     */
    @BindView(R.id.banner_ad_container)
    public RelativeLayout bannerAdContainer;

    /**
     * Index 0 is the scroll-mode container, shown in place of pageViewLayout. Index 1 is the
     * header bar above the list; initRecyclerView sets its height.
     */
    @BindViews({R.id.read_SCRecyclerView_layout, R.id.read_SCRecyclerView_top_Layout})
    public List<RelativeLayout> scRecyclerViewLayouts;

    @BindView(R.id.read_smartRefreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.auto_read_progress_bar)
    ProgressBar auto_read_progress_bar;

    @BindView(R.id.read_rewardProgressLayout)
    public RewardProgressLayout rewardProgressLayout;

    @BindView(R.id.frameLayout_ad_cache)
    public FrameLayout frameLayout_ad_cache;

    @BindView(R.id.activity_read_buttom_ad_layout)
    public FrameLayout adLayout;

    @BindView(R.id.activity_read_buttom_google_ad_view)
    public AdView googleAdView;

    /**
     * Created anew each time adInit picks the InMobi banner, and null until then.
     */
    public InMobiBanner inmobiAdView;

    /**
     * Set by rewardLoadCallback once a Google rewarded ad has loaded. While it is null,
     * showRewardedAd shows nothing from Google.
     */
    public RewardedAd googleRewardedAd;

    /**
     * InMobi interstitial unit used for the rewarded flow; onRewardsUnlocked leads to
     * earnedReward, and each dismissal loads the next ad.
     */
    public InMobiInterstitial inMobiRewardedAd;

    /**
     * Pages backing readBookVerAdapter in scroll mode. The adapter receives this same list object,
     * so startScrollPageMode rebuilds it in place and the scroll listener indexes it by adapter
     * position.
     */
    private List<TxtPage> bookTxtPageList;
    /**
     * Visible height of the scroll list, computed by initRecyclerView. It is the adapter's page
     * height and the size of the tap zones in the recycler touch handler.
     */
    private int recyclerViewHeight;


    /**
     * Index 0 shows the chapter title and index 1 the percentage, both during a seek-bar drag and
     * in setSkipProgress.
     */
    @BindViews({R.id.book_read_bottom_skip_title, R.id.book_read_bottom_skip_progress})
    List<TextView> seekBarTips;

    /**
     * Spinners shown in place of the previous/next buttons while a chapter jump call runs.
     */
    @BindViews({R.id.book_read_bottom_skip_last_load, R.id.book_read_bottom_skip_next_load})
    List<AVLoadingIndicatorView> skipLoad;

    @BindView(R.id.book_read_bottom_skip_seekBar)
    DragSeekBar skipSeekBar;

    /**
     * Whether the top and bottom menus are on screen. showReadSetting and hideReadSetting act only
     * when this changes.
     */
    private Boolean isShow = false;
    /**
     * Becomes true once a touch moves past the slop, so ACTION_UP treats the gesture as a scroll
     * and not a tap.
     */
    private boolean isClickMove = false;

    /**
     * Replaced with a new instance each time the settings button is tapped. The dialog built in
     * initView is the one linked to mAutoSettingDialog.
     */
    private SettingDialog mSettingDialog;
    public AutoSettingDialog mAutoSettingDialog;

    @Override
    protected void initActivity() {
        // Stores this instance in the inherited activity field, which the helpers and callbacks
        // below use as their context.
        activity = this;
    }

    @Override
    public int initContentView() {
        return R.layout.activity_read;
    }

    @Override
    public void initView(){
        // When Constant.getCheck() is true, the comment button is hidden and the settings button
        // gets a 30 dp right margin to fill the gap.
        if (Constant.getCheck()) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) readImageViews.get(6).getLayoutParams();
            layoutParams.rightMargin = ImageUtil.dp2px(activity, 30f);
            readImageViews.get(6).setLayoutParams(layoutParams);
            readImageViews.get(7).setVisibility(View.GONE);
        }

        // Gives the base class its page view reference.
        mPageView = mPvPage;
        dp30Px = ImageUtil.dp2px(activity, 30f);

        // Shows the first-read guide once. The stored flag defaults to "yes" and is switched to
        // "no" before the overlay appears; a tap on the overlay hides it.
        if (ShareUitls.getString(this, "FirstRead", "yes").equals("yes")) {
            ShareUitls.putString(this, "FirstRead", "no");
            activity_read_firstread.setVisibility(View.VISIBLE);
            activity_read_firstread.setOnClickListener(v -> {
                activity_read_firstread.setVisibility(View.GONE);
            });
        }

        if (Constant.getRewardSwitch(activity) == 1) {
            readToolBarLayouts.get(0).setVisibility(View.VISIBLE);
        } else {
            readToolBarLayouts.get(0).setVisibility(View.GONE);
        }

        book_read_bottom_skip_layout.setBackground(MyShape.setMyShape(activity, 2, ContextCompat.getColor(activity, R.color.black_alpha_62)));

        // A value of 0 means no status-bar inset. In that case the top menu is given a fixed 70 dp
        // height.
        if (statusBarHeight == 0) {
            RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) activity_read_top_menu.getLayoutParams();
            topLayoutParams.height = ImageUtil.dp2px(this, 70f);
            activity_read_top_menu.setLayoutParams(topLayoutParams);
        } else {
            // With a status bar present, the reward progress layout is pushed 5 dp below the
            // status bar when the withdraw feature is on.
            if (Constant.USE_WithDraw()) {
                RelativeLayout.LayoutParams layoutReward = (RelativeLayout.LayoutParams) rewardProgressLayout.getLayoutParams();
                layoutReward.topMargin = statusBarHeight + ImageUtil.dp2px(activity, 5f);
                rewardProgressLayout.setLayoutParams(layoutReward);
            }
        }

        // On this device model only, the battery row gets 12 dp margins on both sides.
        if (SystemUtil.getSystemModel().equals("Redmi Note 7")) {
            RelativeLayout.LayoutParams layoutBattery = (RelativeLayout.LayoutParams) batteryLayout.getLayoutParams();
            layoutBattery.leftMargin = ImageUtil.dp2px(activity, 12f);
            layoutBattery.rightMargin = layoutBattery.leftMargin;
            batteryLayout.setLayoutParams(layoutBattery);
        }

        // Both dialogs are created before the auto-reading dialog is given the settings dialog, so
        // setSettingDialog never gets null here.
        mSettingDialog = new SettingDialog(this);
        mAutoSettingDialog = new AutoSettingDialog(this);
        mAutoSettingDialog.setSettingDialog(mSettingDialog);
        initDayOrNight();

        // The banner background follows the night style in night mode, otherwise the configured
        // page style. setBannerAdLayout colors whichever banner view bannerAdType names at this
        // moment.
        if (config.isNightMode()) {
            setBannerAdLayout(PageStyle.NIGHT);
        } else {
            setBannerAdLayout(config.getPageStyle());
        }

        // Starts loading each ad unit. The interstitial loop can only show what these loads have
        // produced by the time its timer fires.
        initGoogleRewardedAd();

        initInMobiRewardAd();

        loadGoogleInterstitialAd();

        loadInMobiInterstitialAd();

        startGoogleInterstitialAdLoop();

        initRewardProgress();

        // Logs the reading with chapter 0 when no book object is present.
        ReadHistory.postReadLog(activity, 0, mBookId, baseBook == null ? 0 : baseBook.current_chapter_id);

        // The seek bar runs over chapter indexes, so 50 chapters give a maximum of 49.
        if (baseBook != null) {
            skipSeekBar.setMaxProgress(baseBook.total_chapter - 1);
        }
    }


    @Override
    public void startHttp(){}

    @Override
    public void initData() {
        // Books with ids above Constant.LOCAL_BOOKID lose the reward, download and more buttons.
        if (mBookId > Constant.LOCAL_BOOKID) {
            readToolBarLayouts.get(0).setVisibility(View.GONE);
            readToolBarLayouts.get(1).setVisibility(View.GONE);
            readToolBarLayouts.get(2).setVisibility(View.GONE);
        }

        // initListeners picks its branch by whether readBookVerAdapter exists yet. If it has not
        // been created at this point, this call wires the page view touch listener, and the call
        // after initScrollLayout wires the scroll-list handlers. Both calls also set the seek-bar
        // listener.
        initListeners();

        // The "mark_id" extra, 0 when absent, lets the loader open at a bookmark.
        mPageLoader = mPvPage.getPageLoader(activity, baseBook, getIntent().getLongExtra("mark_id", 0));

        // Paged modes refresh the chapter list now with true; loadContent later calls it again
        // with false.
        if (initPageMode != PageMode.SCROLL) {
            mPageLoader.refreshChapterList(true);
        }

        // The adapter is built with recyclerViewHeight as it stands. initRecyclerView then
        // computes the real height and writes it into the adapter's mPageHeight.
        initScrollLayout();

        initRecyclerView();

        // With isStart true, adInit either calls loadContent itself or leaves it to the center-ad
        // path.
        adInit(true);

        initListeners();
    }

    private void initScrollLayout() {
        // A fresh page list and a linear layout manager for scroll mode. The adapter shares the
        // list and the header bar view.
        bookTxtPageList = new ArrayList<>();
        readLayoutManager = new SCContentLinearLayoutManager(activity);
        readBookVerAdapter = new ReadBookVerAdapter(baseBook, activity, recyclerViewHeight, bookTxtPageList, scRecyclerViewLayouts.get(1));
        readBookVerAdapter.firstSet(config);

        recyclerView.setLayoutManager(readLayoutManager);
        recyclerView.setAdapter(readBookVerAdapter);
        // All item animation durations are set to zero, so replacing a chapter's pages or
        // inserting neighbors does not animate.
        recyclerView.setHasFixedSize(true);
        // The item animator can be null, so it is checked before its durations are changed.
        if (recyclerView.getItemAnimator() != null){
            recyclerView.getItemAnimator().setChangeDuration(0);
            recyclerView.getItemAnimator().setAddDuration(0);
            recyclerView.getItemAnimator().setRemoveDuration(0);
            recyclerView.getItemAnimator().setMoveDuration(0);
        }
    }

    private void initRecyclerView() {
        // The header bar is the status bar height plus 40 dp. The pull-refresh layout starts just
        // below it.
        RelativeLayout.LayoutParams allParams = (RelativeLayout.LayoutParams) scRecyclerViewLayouts.get(1).getLayoutParams();
        allParams.height = statusBarHeight + ImageUtil.dp2px(activity, 40f);//状态栏 高
        scRecyclerViewLayouts.get(1).setLayoutParams(allParams);

        RelativeLayout.LayoutParams refreshParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        refreshParams.topMargin = allParams.height;
        refreshParams.bottomMargin = 0;
        // Room for a bottom ad is kept below the list only for non-VIP users when the comic
        // bottom-ad flag is on.
        if (!Constant.USER_IS_VIP) {
            if (Constant.getIsReadBottomAd_COMIC(activity)) {
                refreshParams.bottomMargin = Constant.getReadBottomHeight(activity);
            }else {
                refreshParams.bottomMargin =0;
            }
        }
        refreshLayout.setLayoutParams(refreshParams);
        // Example: mHeight 2000, header 180 and bottom ad 150 give a list height of 1670.
        recyclerViewHeight = mHeight - allParams.height - refreshParams.bottomMargin;

        // On the first run the adapter may not exist yet. Later calls from adInit(false) update
        // its page height here.
        if (readBookVerAdapter != null) {
            readBookVerAdapter.mPageHeight = recyclerViewHeight;
        }
    }

    @Override
    protected void loadContent() {
        // Posted to the page view so it runs after layout, when sizes are known. Paged modes
        // reload the chapter list and show the page view; scroll mode opens the adapter's current
        // chapter in the list and shows the list container.
        mPvPage.post(() -> {
            if (initPageMode != PageMode.SCROLL) {
                mPageLoader.refreshChapterList(false);
                scRecyclerViewLayouts.get(0).setVisibility(View.INVISIBLE);
                pageViewLayout.setVisibility(View.VISIBLE);
            } else {
                startScrollPageMode(readBookVerAdapter.currentBookChapter, true,false, true);
                pageViewLayout.setVisibility(View.INVISIBLE);
                scRecyclerViewLayouts.get(0).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Each holds 0 for Google or 1 for InMobi, as returned by getAdType, and is drawn again each
     * time that ad kind is used.
     */
    int interstitialAdType = 0;//0原谷歌，1：inmobi广告
    int bannerAdType = 0;//0原谷歌，1：inmobi广告
    int rewardAdType = 0;//0原谷歌，1：inmobi广告

    /**
     * Builds the banner, the center ad and the bottom ad. isStart is true during setup; false
     * comes from an AdStatusRefresh event and also rebuilds the reader for the new layout.
     */
    public void adInit(boolean isStart) {
        bannerAdType = getAdType();
        Log.i("+++", "adInit banner tyoe = " + bannerAdType);
        // A refresh first takes away the InMobi banner that an earlier call added.
        bannerAdContainer.removeView(inmobiAdView);
        if (bannerAdType == 0) {
            googleAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            googleAdView.loadAd(adRequest);
        } else {
            googleAdView.setVisibility(View.GONE);
            // The InMobi banner unit id string is parsed as a long. 320x50 dp is turned into
            // pixels by density, so density 3 gives 960x150 px, centered in the container.
            inmobiAdView = new InMobiBanner(this, Long.parseLong(getResources().getString(R.string.inmobi_banner_ad_unit_id)));
            final float scale = getResources().getDisplayMetrics().density;
            RelativeLayout.LayoutParams inmobiParams = new RelativeLayout.LayoutParams((int) (320 * scale), (int) (50 * scale));
            inmobiParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            inmobiParams.addRule(RelativeLayout.CENTER_VERTICAL);
            bannerAdContainer.addView(inmobiAdView, inmobiParams);
            // Set the listener
            inmobiAdView.setVisibility(View.VISIBLE);
            inmobiAdView.setListener(new BannerAdEventListener() {
                @Override
                public void onAdLoadSucceeded(InMobiBanner ad, AdMetaInfo info) {
                    super.onAdLoadSucceeded(ad, info);
                    Log.i("+++", "onAdLoadSucceeded: ");
                }

                @Override
                public void onAdLoadFailed(InMobiBanner ad, InMobiAdRequestStatus status) {
                    super.onAdLoadFailed(ad, status);
                    Log.i("+++", "onAdLoadFailed: " + status.getStatusCode() + " ");
                }
            });
            inmobiAdView.load();
        }

        // Only non-local books get the center ad. Example: width 1080 and dp30Px 90 give AD_WIDTH
        // 990 and AD_H 825 (990/1.2), half 412. With mHeight 2200 and bottom height 150, startY is
        // 2200-150-1237 = 813. In this branch loadContent is not called here.
        if (Constant.getIsReadCenterAd(activity) && mBookId < Constant.LOCAL_BOOKID) {
            AD_WIDTH = mWidth - dp30Px;
            AD_H = (int) (AD_WIDTH / 1.2f);
            adHalfHeight = AD_H / 2;
            int startY = mHeight - Constant.getReadBottomHeight(activity) - AD_H * 3 / 2;
            mPageLoader.initAD(AD_H, adHalfHeight, startY);
            mPvPage.addPageViewUtils.setDimens(AD_H, AD_WIDTH, adHalfHeight, startY);
            getBaseAdCenter(0);

            // The video-ad flag ends the center-ad state through CloseAdEnd.
            if (Constant.getIsUseVideoAd(activity)) {
                CloseAdEnd();
            }
        } else {
            // Without a center ad there is nothing to wait for, so the first layout pass
            // (loadContent) runs straight away when starting.
            isCloseAd = true;
            if (isStart) loadContent();
        }

        // The bottom ad container is sized to full screen width and the configured bottom height
        // for non-local books; otherwise it is hidden.
        if (Constant.getIsReadBottomAd(activity) && mBookId < Constant.LOCAL_BOOKID) {
            adLayout.setVisibility(View.VISIBLE);
            getBaseAdCenter(3);

            ViewGroup.LayoutParams imgParams = adLayout.getLayoutParams();
            imgParams.width = mWidth;
            imgParams.height = Constant.getReadBottomHeight(activity);
            adLayout.setLayoutParams(imgParams);
        } else adLayout.setVisibility(View.GONE);

        // Rebuild path for non-local books. The position is saved first, because the page loader
        // is replaced below and reopens from the saved record (mark id 0). Exceptions while
        // rebuilding are swallowed, leaving whichever loader was assigned.
        if (!isStart && mBookId < Constant.LOCAL_BOOKID) {//刷新界面
            if (initPageMode != PageMode.SCROLL) {
                mPageLoader.saveRecord();
            } else {
                readBookVerAdapter.saveBook(readBookVerAdapter.currentTxtPage);
            }
            initRecyclerView();

            mPvPage.initScreenSize(0, ScreenSizeUtils.getInstance(activity).getScreenHeight(), true);
            try {
                mPageLoader = mPvPage.getPageLoader(activity, baseBook, 0);
                if (Constant.getIsReadCenterAd(activity)) {
                    int startY = mHeight - Constant.getReadBottomHeight(activity) - AD_H * 3 / 2;
                    mPageLoader.initAD(AD_H, adHalfHeight, startY);
                }
            } catch (Exception e) {
            }

            // Paged modes reload the chapter list. Scroll mode reopens the current chapter with
            // isNext true, so the saved position is restored.
            if (initPageMode != PageMode.SCROLL) {
                mPageLoader.refreshChapterList(false);
            }else {
                startScrollPageMode(readBookVerAdapter.currentBookChapter,false,true, true);
            }
        }
    }

    /**
     * Wires input for the active reader. Without an adapter it installs the page view callbacks
     * and returns early. With one, it installs the adapter, recycler, scroll and pull listeners.
     * The settings-dialog and seek-bar listeners are set only on the adapter path.
     */
    protected void initListeners() {
        if (readBookVerAdapter == null) {
            mPvPage.setTouchListener(ReadActivity.this,new TouchListener() {
                @Override
                public boolean onTouch() {
                    // Every touch goes to the reward progress layout and pauses auto reading. The
                    // return is false when the touch was used to close the menus, true otherwise.
                    if (rewardProgressLayout != null) {
                        rewardProgressLayout.onClick(rewardPositive);
                    }
                    if (mAutoSettingDialog != null) {
                        if (AutoProgress.getInstance().isStarted()) {
                            AutoProgress.getInstance().pause();
                        }
                    }

                    return !hideReadSetting();
                }

                @Override
                public void center(boolean isClick) {
                    // While auto reading runs, a center tap pauses it and opens the auto-reading
                    // dialog instead of the menus.
                    if (mAutoSettingDialog != null) {
                        if (AutoProgress.getInstance().isStarted()) {
                            if (!mAutoSettingDialog.isShowing()) {
                                AutoProgress.getInstance().pause();
                                mAutoSettingDialog.show();
                            }
                            return;
                        }
                    }

                    if (isClick) {
                        showReadSetting();
                    }
                }

                @Override
                public void cancel(boolean isCancel) {
                }

                @Override
                public void prePage() {
                    if (AutoProgress.getInstance().isStarted()) {
                        AutoProgress.getInstance().restart();
                    }
                }

                @Override
                public void nextPage(boolean isHas, boolean showAd) {
                    // A page turn restarts the auto-reading timer. isHas false means there is no
                    // next page, which opens the end screen with a save.
                    if (AutoProgress.getInstance().isStarted()) {
                        AutoProgress.getInstance().restart();
                    }
                    if (!isHas) {
                        openEndActivity(true);
                    }
                }

                @Override
                public void purchase(int chapterId, BookChapter chapter) {
                    // Both guards drop the request when the loader or chapter is missing, so
                    // setPurchase always receives a chapter.
                    if (mPageLoader == null) {
                        return;
                    }
                    if (chapter == null) {
                        return;
                    }

                    setPurchase(false, chapterId, chapter);
                }

                @Override
                public void lookVideo() {
                    // Runs only when the login check passes. The position is saved before the
                    // video in paged mode (isScrollMode false).
                    if (LoginUtils.goToLogin(activity)) {
                        mPageLoader.saveRecord();
                        onClickWatchVideo( false);
                    }
                }

                @Override
                public void onReward(BookChapter chapter) {
                    // Rewards need a book and the reward switch set to 1. The position is saved
                    // before the dialog opens.
                    if (baseBook == null || Constant.getRewardSwitch(activity) != 1) {
                        return;
                    }
                    mPageLoader.saveRecord();
                    openBookReadDialog();
                }

                @Override
                public void onComment(BookChapter chapter) {
                    intentComment(chapter);
                }
            });
            return;
        } else {
            // Scroll-mode counterpart of the page view callbacks. Purchases pass true and the list
            // position to setPurchase.
            readBookVerAdapter.setTouchListener(new ReadBookVerAdapter.TouchListener() {

                @Override
                public void purchase(int position, int book_id, BookChapter chapter) {
                    if (chapter == null) {
                        return;
                    }

                    setPurchase(true, position, chapter);
                }

                @Override
                public void onReward(int book_id, BookChapter chapter) {
                    if (baseBook == null || Constant.getRewardSwitch(activity) != 1) {
                        return;
                    }

                    openBookReadDialog();
                }

                @Override
                public void onComment(int book_id, BookChapter chapter) {
                    intentComment(chapter);
                }
            });

            // Splits the list into tap zones by quarters. Example: height 1600 gives top 400. A
            // tap above 400 scrolls up one screen less 30 dp (1510 px), between 400 and 1200
            // toggles the menus, and below 1200 scrolls down.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (rewardProgressLayout != null) {
                                rewardProgressLayout.onClick(rewardPositive);
                            }
                            mStartX = (int) event.getX();
                            mStartY = (int) event.getY();
                            isClickMove = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
                            if (!isClickMove) {
                                isClickMove = Math.abs(mStartX - event.getX()) > slop
                                        || Math.abs(mStartY - event.getY()) > slop;
                            }
                            // Any drag past the slop closes open menus.
                            if (isClickMove && isShow) {
                                hideReadSetting();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (!isClickMove) {
                                int top = recyclerViewHeight / 4;
                                if (event.getY() >= top && event.getY() <= recyclerViewHeight - top) {
                                    // Without an auto-reading dialog the tap only toggles the
                                    // menus. While auto reading runs, the tap stops the adapter's
                                    // auto-scroll message and opens the dialog.
                                    if (mAutoSettingDialog == null) {
                                        if (isShow) {
                                            hideReadSetting();
                                        } else {
                                            showReadSetting();
                                        }
                                    } else if (AutoProgress.getInstance().isStarted()) {
                                        if (!mAutoSettingDialog.isShowing()) {
                                            readBookVerAdapter.autoHandler.removeMessages(0);
                                            mAutoSettingDialog.show();
                                        }
                                        return true;
                                    } else {
                                        if (isShow) {
                                            hideReadSetting();
                                        } else {
                                            showReadSetting();
                                        }
                                    }
                                } else if (event.getY() < top) {
                                    recyclerView.smoothScrollBy(0, -(recyclerViewHeight - dp30Px));
                                    // Checked right after starting the smooth scroll. If the list
                                    // is already at its top, the adapter loads the previous
                                    // chapter.
                                    if (!recyclerView.canScrollVertically(-1)) {
                                        readBookVerAdapter.getLoadUp(false, true,true);
                                    }
                                    if (isShow) {
                                        hideReadSetting();
                                    }
                                } else if (event.getY() > recyclerViewHeight - top) {
                                    recyclerView.smoothScrollBy(0, recyclerViewHeight - dp30Px);
                                    // At the bottom edge the adapter loads the next chapter in the
                                    // same way.
                                    if (!recyclerView.canScrollVertically(1)) {
                                        readBookVerAdapter.getLoadDown(false, true,true);
                                    }
                                    if (isShow) {
                                        hideReadSetting();
                                    }
                                }
                                // Taps are consumed. Drags and other events return false, so the
                                // recycler view still scrolls.
                                return true;
                            }
                            break;
                    }
                    return false;
                }
            });
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (bookTxtPageList == null || bookTxtPageList.isEmpty()) {
                        return;
                    }

                    // Scrolling up takes the first visible page and scrolling down the last
                    // visible one, so the current chapter follows the edge that is moving into
                    // view.
                    int position = dy < 0 ? readLayoutManager.findFirstVisibleItemPosition()
                            : readLayoutManager.findLastVisibleItemPosition();
                    TxtPage txtPage = bookTxtPageList.get(position);
                    // When the page belongs to another chapter, that chapter becomes current and
                    // its neighbors are refreshed.
                    if (readBookVerAdapter.currentBookChapter.chapter_id != txtPage.chapterId) {
                        BookChapter chapter = ChapterManager.getInstance().getChapter(txtPage.chapterId);
                        if (chapter != null) {
                            readBookVerAdapter.currentBookChapter = chapter;
                            readBookVerAdapter.updateLastChapter(false, 0,true);
                            readBookVerAdapter.updateNextChapter(false, 0,true);
                        }
                    }

                    // The header is redrawn only when the chapter or page position changes.
                    if (readBookVerAdapter.currentTxtPage.chapterId != txtPage.chapterId ||
                            readBookVerAdapter.currentTxtPage.position != txtPage.position) {
                        readBookVerAdapter.currentTxtPage = txtPage;
                        readBookVerAdapter.initTopLayout(txtPage);
                    }

                    // The one-shot base-class flag skips edge loading for a single scroll event
                    // and is reset here.
                    if (skipNextEdgeCheck) {
                        skipNextEdgeCheck = false;
                        return;
                    }

                    // Reaching either end while moving toward it loads the neighboring chapter.
                    if (!recyclerView.canScrollVertically(-1) && dy < 0) {
                        readBookVerAdapter.getLoadUp(false, false,true);
                    } else if (!recyclerView.canScrollVertically(1) && dy > 0) {
                        readBookVerAdapter.getLoadDown(false, false,true);
                    }
                }
            });

            // Pulling down loads the previous chapter and pulling up the next, through the same
            // adapter calls as the edge checks.
            refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
                @Override
                public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
                    super.onStateChanged(refreshLayout, oldState, newState);
                    if (newState == RefreshState.PullDownToRefresh) {
                        //下拉刷新
                        readBookVerAdapter.getLoadUp(false, false,false);
                    }
                    if (newState == RefreshState.PullUpToLoad) {
                        //上拉加载
                        readBookVerAdapter.getLoadDown(false, false,false);
                    }
                }
            });
        }

        mSettingDialog.setOnCancelListener(dialog -> {
        });

        skipSeekBar.setDragProgressListener(new DragSeekBar.DragProgressListener() {
            @Override
            public void onStart() {
                // Shows the chapter bubble while the thumb is held.
                book_read_bottom_skip_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(int progress) {
                // The seek bar covers indexes 0..size-1 and is only active when there are at least
                // two chapters.
                int max = mPageLoader.mChapterList.size() - 1;
                if (max > 0) {
                    if (progress < 0) progress = 0;
                    if (progress >= max) progress = max;

                    String percent = "0";
                    if (progress == 0 || progress == max) {
                        if (progress == max) {
                            percent = "100";
                        }
                    } else {
                        percent = decimalFormat.format((float) (progress + 1) * 100 / max);
                    }
                    seekBarTips.get(1).setText(percent + "%");
                    // Only the exact "100" string maps to the last index; every other value keeps
                    // the clamped progress.
                    if (percent.equals("100")) {
                        onProgressChanged = mPageLoader.mChapterList.size() - 1;
                    } else {
                        onProgressChanged = progress;
                    }

                    BookChapter chapter = mPageLoader.mChapterList.get(progress);
                    seekBarTips.get(0).setText(chapter.chapter_title);
                }
            }

            @Override
            public void onStop() {
                // Hides the bubble and does nothing for an empty chapter list. Scroll mode opens
                // the chosen chapter in the list. Paged mode goes through ChapterManager when
                // online, and otherwise opens it from the loader.
                book_read_bottom_skip_layout.setVisibility(View.GONE);
                if (mPageLoader.mChapterList.isEmpty()) {
                    return;
                }

                BookChapter chapter = mPageLoader.mChapterList.get(onProgressChanged);
                setSkipProgress(chapter);

                if (initPageMode == PageMode.SCROLL) {
                    startScrollPageMode(chapter,false, false, false);
                } else {

                    if (InternetUtils.internet(activity)) {
                        ChapterManager.getInstance().openCurrentChapter(ReadActivity.this, false, chapter.chapter_id, mPageLoader);
                    } else {
                        mPageLoader.openChapter(chapter);
                    }
                }
            }
        });
    }

    /**
     * 滚动模式下打开章节并定位阅读位置
     */
    public void startScrollPageMode(BookChapter bookChapter, boolean isFromMark,boolean isNext, boolean isCache) {
        // Loads a chapter into the scroll list and positions it. It does nothing outside scroll
        // mode. A null chapter only shows an error toast whose text depends on network state.
        if (initPageMode != PageMode.SCROLL) {
            return;
        }

        if (bookChapter == null) {
            MyToash.ToashError(activity, LanguageUtil.getString(activity,
                    InternetUtils.internet(activity) ? R.string.chapterupdateing : R.string.splashactivity_nonet));
            return;
        }
        // The base-class loading flags stay true until the callback finishes, and the loading
        // animation runs for the same span.
        isLoadMore = true;
        isRefresh = true;
        startBookReadLoad();
        Constant.LordNext=false;
        ChapterManager.notfindChapter(bookChapter, new ChapterManager.ChapterDownload() {
            @Override
            public void finish(boolean isUpdate) {
                // If the mode changed while the chapter was loading, the result is dropped.
                if (initPageMode != PageMode.SCROLL) {
                    return;
                }

                bookTxtPageList.clear();
                // A loaded chapter is split into pages. Otherwise a single empty placeholder page
                // of style 4 stands in for it.
                if (isUpdate) {
                    bookTxtPageList.addAll(readBookVerAdapter.loadPageList(bookChapter,isCache));
                } else {
                    bookTxtPageList.add(readBookVerAdapter.getNewEmptyPage(bookChapter.chapter_id, 0,4));
                }

                readBookVerAdapter.notifyDataSetChanged();

                int readPos = 0;
                if (isUpdate) {
                    // A position is restored only for bookmark or same-chapter reopen calls. The
                    // bookmark coordinate comes from ObjectBox when mark_id is positive and the
                    // mark exists; otherwise the chapter's stored page position is used, and 0
                    // means the first page.
                    if (isFromMark||isNext) {
                        long mark_id=0;
                        if (isFromMark){
                            mark_id=getIntent().getLongExtra("mark_id", 0);
                        }
                        int global_x;
                        if (mark_id>0){
                            BookMarkBean bookMarkBean= ObjectBoxUtils.getBookMarkBean(mark_id);
                            if (bookMarkBean!=null){
                                global_x=bookMarkBean.getCoordinate();
                            }else {
                                global_x=bookChapter.getPagePos();
                            }
                        }else {
                            global_x=bookChapter.getPagePos();
                        }

                        if (global_x != 0) {
                            readPos = ChapterManager.getInstance().getReadPosition(global_x,bookTxtPageList);
                        }
                        // Clamped to the last page. A page of style 3 is skipped by moving one
                        // forward, or one back when it is the last page.
                        if (readPos >= bookTxtPageList.size()) {
                            readPos = bookTxtPageList.size() - 1;
                        }
                        if (bookTxtPageList.get(readPos).pageStyle==3){
                             if (readPos+1<bookTxtPageList.size()){
                                 readPos++;
                             }else {
                                 readPos--;
                             }
                        }
                    }
                }

                readBookVerAdapter.currentBookChapter = bookChapter;
                readBookVerAdapter.currentTxtPage = bookTxtPageList.get(readPos);
                // The header gets null on the first page and the page itself elsewhere.
                readBookVerAdapter.initTopLayout(readPos == 0 ? null : readBookVerAdapter.currentTxtPage);
                // Scrolls to the page with no offset, then clears the loading flags and lets the
                // adapter fetch neighboring chapters.
                readLayoutManager.scrollToPositionWithOffset(readPos, 0);
                isLoadMore = false;
                isRefresh = false;
                readBookVerAdapter.updateLastChapter(true,readPos,false);
                readBookVerAdapter.updateNextChapter(true,readPos,false);

                if (isFromMark) {
                    /*获取全书章节，保证上下跳章正确*/
                    getBookCompleteChapter();
                }
                stopBookReadLoad();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rewardEvent(RewardRefresh refresh) {
        if (rewardProgressLayout != null) {
            rewardProgressLayout.startProgress(false, activity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(AdStatusRefresh adStatusRefresh){
        if (!adStatusRefresh.StartAutoBuy) {
            adInit(false);
        } else {
            if (initPageMode != PageMode.SCROLL) {
                mPageLoader.saveRecord();
                mPageLoader.mPrePageList.clear();
                mPageLoader.mNextPageList.clear();
                mPageLoader.loadLastAndNextData(true, false);
            } else {
                readBookVerAdapter.saveBook(readBookVerAdapter.currentTxtPage);
                startScrollPageMode(readBookVerAdapter.currentBookChapter, false,true, true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshPageFactoryChapter refresh) {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START, true);
        }
        if (initPageMode == PageMode.SCROLL) {
            EventBus.getDefault().post(new BookCatalogMarkRefresh(true));
            startScrollPageMode(refresh.bookChapter,false,false,true);
        } else {
            ChapterManager.getInstance().openCurrentChapter(ReadActivity.this, refresh.isFromCatalog, refresh.bookChapter.chapter_id, mPageLoader);
        }
        StatusBarUtil.setFullScreen(activity,1);
    }

    /*刷新底部评论,奖励*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bottomTabRefresh(BookBottomTabRefresh refresh) {
        // Type 1 copies reward and ticket counts onto the current chapter in paged mode and onto
        // every chapter in the list. Type 2 copies only ticket counts. Type 3 sets the comment
        // count of the one chapter whose id matches.
        switch (refresh.getType()) {
            case 1:
                if (initPageMode != PageMode.SCROLL) {
                    if (mPageLoader != null && mPageLoader.bookChapter != null) {
                        mPageLoader.bookChapter.reward_num = refresh.getContent();
                        mPageLoader.bookChapter.ticket_num = refresh.getContent_ticket();
                    }
                }
                if (!mPageLoader.mChapterList.isEmpty()) {
                    for (BookChapter chapter : mPageLoader.mChapterList) {
                        chapter.reward_num = refresh.getContent();
                        chapter.ticket_num = refresh.getContent_ticket();
                    }
                }
                break;
            case 2:
                if (initPageMode != PageMode.SCROLL) {
                    if (mPageLoader != null) {
                        if (mPageLoader.bookChapter != null) {
                            mPageLoader.bookChapter.ticket_num = refresh.getContent();
                        }
                    }
                }

                if (!mPageLoader.mChapterList.isEmpty()) {
                    for (BookChapter chapter : mPageLoader.mChapterList) {
                        chapter.ticket_num = refresh.getContent();
                    }
                }
                break;
            case 3: {
                BookChapter chapter = ChapterManager.getInstance().getChapter(refresh.getChapterId());
                if (chapter != null) {
                    chapter.comment_num = refresh.getContent();
                }
                if (initPageMode != PageMode.SCROLL) {
                    if (mPageLoader != null && mPageLoader.bookChapter != null && refresh.getChapterId() == mPageLoader.bookChapter.chapter_id) {
                        mPageLoader.bookChapter.comment_num = refresh.getContent();
                    }
                }
            }
            break;
        }

        // Scroll mode, or a missing loader or chapter, redraws the list. Otherwise only an author
        // page is redrawn, because its reward layout shows these counts.
        if (initPageMode == PageMode.SCROLL || mPvPage == null || mPageLoader == null || mPageLoader.bookChapter == null) {
            readBookVerAdapter.notifyDataSetChanged();
        } else {
            if (mPageLoader.mCurPage.isAuthorPage) {
                mPvPage.addPageViewUtils.initRewardLayout(mPageLoader.bookChapter);
                mPvPage.drawCurPage(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshMine refresh) {
        // Types 1 and 2 dismiss an open purchase dialog. Type 1 also restarts the reward progress.
        if (refresh.type == 1 || refresh.type == 2) {
            if (refresh.type == 1) {
                if (rewardProgressLayout != null) {
                    rewardProgressLayout.startProgress(false, activity);
                }
            }
            if (purchaseDialog!=null&&purchaseDialog.isShowing()) {
                purchaseDialog.dismiss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the reward progress timer along with the screen.
        if (rewardProgressLayout != null) {
            rewardProgressLayout.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any throwable here is swallowed so pausing always completes. Auto reading is stopped,
        // together with the adapter's pending auto-scroll message, and non-local books save their
        // position in the active mode before both dialogs are dismissed.
        try {
            if (rewardProgressLayout != null) {
                rewardProgressLayout.onPause(activity, 1, rewardPositive, book_id, mPageLoader.mCurChapter_id);
            }

            if (!AutoProgress.getInstance().isStop()) {
                AutoProgress.getInstance().stop();

                if (readBookVerAdapter != null) {
                    readBookVerAdapter.autoHandler.removeMessages(0);
                }
            }

            if (baseBook.book_id < Constant.LOCAL_BOOKID) {
                if (initPageMode == PageMode.SCROLL) {
                    if (readBookVerAdapter != null) {
                        readBookVerAdapter.saveBook(readBookVerAdapter.currentTxtPage);
                    }
                } else {
                    if (mPageLoader != null) {
                        mPageLoader.saveRecord();
                    }
                }
            }

            if (mAutoSettingDialog != null && mAutoSettingDialog.isShowing()) {
                mAutoSettingDialog.dismiss();
            }

            if (mSettingDialog != null && mSettingDialog.isShowing()) {
                mSettingDialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截返回事件
        if (keyCode == KeyEvent.KEYCODE_BACK && back()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean back() {
        // Reloads the shelf flag from ObjectBox, so exitReading sees whether the book was
        // collected.
        baseBook.is_collect=ObjectBoxUtils.getBook(baseBook.book_id).is_collect;
        // Back closes things in order: it pauses auto reading and shows its dialog, then closes
        // the menus, then hides the settings dialog, and only then leaves.
        if (mAutoSettingDialog != null) {
            if (AutoProgress.getInstance().isStarted()) {
                if (!mAutoSettingDialog.isShowing()) {
                    AutoProgress.getInstance().pause();
                    mAutoSettingDialog.show();
                    return true;
                }
            }
        }
        if (isShow) {
            hideReadSetting();
            return true;
        } else if (mSettingDialog != null && mSettingDialog.isShowing()) {
            mSettingDialog.hide();
            return true;
        } else {
            exitReading();
            return true;
        }
    }

    private void exitReading() {
        // Non-local books save the position and post a book-info refresh. Collected books close at
        // once; others first ask about adding to the shelf. Local books just finish.
        if (baseBook.book_id < Constant.LOCAL_BOOKID) {
            e = false;

            if (initPageMode == PageMode.SCROLL) {
                if (readBookVerAdapter != null) {
                    readBookVerAdapter.saveBook(readBookVerAdapter.currentTxtPage);
                }
            } else {
                if (mPageLoader != null) {
                    mPageLoader.saveRecord();
                }
            }
            EventBus.getDefault().post(new RefreshBookInfo(baseBook, true));
            if (baseBook.is_collect == 1) {
                finish();
            } else {
                isNeedToShelf(activity, baseBook);
            }
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Posts the status-bar refresh after every finish, including the one run from the shelf
        // dialog.
        super.finish();
        EventBus.getDefault().post(new RefreshBookInfoStatusBar());
    }

    //    夜间模式
    public void initDayOrNight() {
        // The icon shows the mode a tap switches to, the night icon while in day mode, tinted with
        // the page style's font color.
        readImageViews.get(5).setImageResource(!BWNApplication.applicationContext.isUseNightMode() ? R.mipmap.icon_night_mode : R.mipmap.icon_day_mode);
        ColorsUtil.setTintColor(readImageViews.get(5), ContextCompat.getColor(activity, config.getPageStyle().getFontColor()));
    }

    public void changeDayOrNight(boolean isClick) {
        // isClick false toggles night mode. The new state returned by setUseNightMode is pushed
        // into the config, the adapter, the loader and the banner, which in day mode uses the last
        // light page style. isClick true only switches night mode off when it is on.
        if (!isClick) {
            boolean isNightMode = BWNApplication.applicationContext.setUseNightMode();
            initDayOrNight();
            config.setNightMode(isNightMode);
            readBookVerAdapter.setNightMode((initPageMode == PageMode.SCROLL), isNightMode);
            mPageLoader.setNightMode(isNightMode);

            if (isNightMode) {
                setBannerAdLayout(PageStyle.NIGHT);
            } else {
                setBannerAdLayout(ReadSettingManager.getInstance().getLastLightPageStyle());
            }
        } else {
            if (BWNApplication.applicationContext.isUseNightMode()) {
                BWNApplication.applicationContext.setUseNightMode();
                initDayOrNight();
                config.setNightMode(false);
                readBookVerAdapter.setNightMode((initPageMode == PageMode.SCROLL), false);
                mPageLoader.setNightMode(false);
            }
        }
    }

    /**
     * 自适应显示隐藏动画
     */
    private void showReadSetting() {
        int topTextColor;
        int fontColor;
        // Does nothing while the menus are already shown. It hides the navigation bar with dark
        // status-bar icons, slides both menus in, colors them for night or day, shows add-to-shelf
        // only for uncollected books, and syncs the seek bar to the current chapter.
        if (!isShow) {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).statusBarDarkFont(true).init();
            Animation readSettingOut = AnimationUtils.loadAnimation(this, R.anim.menu_ins);
            Animation readSettingIn = AnimationUtils.loadAnimation(this, R.anim.menu_in);
            activity_read_bottom_view.startAnimation(readSettingIn);
            activity_read_top_menu.startAnimation(readSettingOut);
            activity_read_bottom_view.setVisibility(View.VISIBLE);
            activity_read_top_menu.setVisibility(View.VISIBLE);

            if (BWNApplication.applicationContext.isUseNightMode()) {
                fontColor = R.color.black_1c;
                topTextColor = R.color.gray_7f;
            } else {
                fontColor = R.color.white_fa;
                topTextColor = R.color.black_3;
            }

            activity_read_top_menu.setBackgroundColor(ContextCompat.getColor(activity, fontColor));
            readBottomSeekLayout.setBackgroundColor(ContextCompat.getColor(activity, fontColor));
            readBottomBtnLayout.setBackgroundColor(ContextCompat.getColor(activity, fontColor));

            if (baseBook.is_collect == 1) {
                readAddCollectLayout.setVisibility(View.GONE);
            } else {
                readAddCollectLayout.setVisibility(View.VISIBLE);
                readAddCollectLayout.setBackground(MyShape.setMyshapeStroke(activity, 20, 1, ContextCompat.getColor(activity, topTextColor), ContextCompat.getColor(activity, fontColor)));
                readAddCollectText.setTextColor(ContextCompat.getColor(activity, topTextColor));
            }

            for (ImageView imageView : readImageViews) {
                ColorsUtil.setTintColor(imageView, ContextCompat.getColor(activity, topTextColor));
            }

            for (TextView textView : readTextViews) {
                textView.setTextColor(ContextCompat.getColor(activity, topTextColor));
            }

            skipSeekBar.setProgressBarColor(ColorsUtil.getAlphaColor(0.3f, ContextCompat.getColor(activity, topTextColor)));
            skipSeekBar.setCacheProgressBarColor(ContextCompat.getColor(activity, topTextColor));

            if (initPageMode == PageMode.SCROLL) {
                if (readBookVerAdapter != null) {
                    setSkipProgress(readBookVerAdapter.currentBookChapter);
                }
            } else {
                if (mPageLoader != null) {
                    setSkipProgress(mPageLoader.bookChapter);
                }
            }

            isShow = true;
        }
    }

    private boolean hideReadSetting() {
        // Returns whether menus were actually closed. Out-animations run only on views still
        // visible, and the seek bubble is hidden as well.
        if (isShow) {
            StatusBarUtil.setFullScreen(activity, 1);
            Animation readSettingOut = AnimationUtils.loadAnimation(this, R.anim.menu_outs);
            Animation readSettingIn = AnimationUtils.loadAnimation(this, R.anim.menu_out);
            if (activity_read_bottom_view.getVisibility() == View.VISIBLE) {
                activity_read_bottom_view.startAnimation(readSettingIn);
            }
            if (activity_read_top_menu.getVisibility() == View.VISIBLE) {
                activity_read_top_menu.startAnimation(readSettingOut);
            }
            activity_read_bottom_view.setVisibility(View.GONE);
            activity_read_top_menu.setVisibility(View.GONE);
            book_read_bottom_skip_layout.setVisibility(View.GONE);

            isShow = false;
            return true;
        }
        return false;
    }

    @OnClick({R.id.activity_read_left_drawer_catalog_mark_img, R.id.book_read_bottom_skip_title, R.id.book_read_bottom_skip_last,
            R.id.book_read_bottom_skip_next, R.id.book_read_bottom_skip_last_load, R.id.book_read_bottom_skip_next_load,
            R.id.toolbar_into_reward, R.id.toolbar_into_down, R.id.toolbar_into_more, R.id.activity_read_top_back_image,
            R.id.activity_read_firstread, R.id.book_read_bottom_directory_image, R.id.book_read_bottom_comment_image,
            R.id.book_read_bottom_setting_image, R.id.activity_read_top_back_layout, R.id.activity_read_change_day_night,
            R.id.book_read_bottom_add_collect_layout})
    public void onClick(View view) {
        long ClickTimeTwo = System.currentTimeMillis();
        // Clicks within 400 ms of the last accepted one are ignored. Example: accepted at 1000, a
        // click at 1300 is dropped and one at 1500 is handled. ClickTime is an inherited field.
        if (ClickTimeTwo - ClickTime > 400) {
            ClickTime = ClickTimeTwo;
            switch (view.getId()) {
                case R.id.activity_read_change_day_night: {//日夜
                    changeDayOrNight(false);
                    hideReadSetting();
                }
                break;
                case R.id.activity_read_left_drawer_catalog_mark_img://正序、逆序
                    // The sort toggle works only while the drawer is built and open. The icon
                    // changes only when the catalog reports a change.
                    if (!fragmentList.isEmpty() && drawerLayout.isDrawerOpen(Gravity.START)) {
                        ((BookCatalogFragment) fragmentList.get(0)).setOrder((isChange, isOrder) -> {
                            if (isChange) {
                                drawerLayoutImg.setImageResource(!isOrder ? R.mipmap.dsc : R.mipmap.asc);
                            }
                        });
                    }
                    break;
                case R.id.activity_read_top_back_layout://返回
                    exitReading();
                    break;
                case R.id.book_read_bottom_add_collect_layout://加入书架
                    // Adds an uncollected book to the shelf: it marks it, stores it, notifies the
                    // shelf and the book info screen, and sends the add request.
                    if (baseBook.is_collect == 0) {
                        baseBook.is_collect = 1;
                        MyToash.ToashSuccess(activity, LanguageUtil.getString(this, R.string.BookInfoActivity_jiarushujias));
                        readAddCollectLayout.setVisibility(View.GONE);
                        ObjectBoxUtils.addData(baseBook, Book.class);
                        EventBus.getDefault().post(new RefreshShelf(0, new RefreshBookSelf(baseBook, 1)));
                        EventBus.getDefault().post(new RefreshBookInfo(baseBook, true));
                        ShelfOperationUtil.addBeanIntoShelf(activity, 0, String.valueOf(baseBook.book_id), true, false, null);
                    }
                    break;
                case R.id.book_read_bottom_comment_image: {//评论
                    hideReadSetting();
                    if (mPageLoader != null) {
                        intentComment(mPageLoader.bookChapter);
                    } else {
                        intentComment(null);
                    }
                }
                break;
                case R.id.book_read_bottom_directory_image: {//目录
                    hideReadSetting();
                    // The position is saved before the catalog screen opens, in whichever mode is
                    // active.
                    if (initPageMode != PageMode.SCROLL) {
                        mPageLoader.saveRecord();
                    } else {
                        readBookVerAdapter.saveBook(readBookVerAdapter.currentTxtPage);
                    }
                    hideReadSetting();
                    Intent intent = new Intent(this, BookCatalogMarkActivity.class);
                    intent.putExtra("book", baseBook);
                    intent.putExtra("isFromBookRead", true);
                    startActivity(intent);
                }
                break;
                case R.id.book_read_bottom_setting_image://更多设置
                    if (initPageMode != PageMode.SCROLL) {
                        mPageLoader.saveRecord();
                    } else {
                        readBookVerAdapter.saveBook(readBookVerAdapter.currentTxtPage);
                    }

                    // Each tap builds a new settings dialog. Dismissing it restores full screen,
                    // and it drives the auto-reading progress bar.
                    mSettingDialog = new SettingDialog(this);
                    mSettingDialog.setOnDismissListener(dialog -> {
                        StatusBarUtil.setFullScreen(activity, 1);
                    });
                    mSettingDialog.setProgressBar(auto_read_progress_bar);
                    mSettingDialog.show();
                    hideReadSetting();
                    break;
                case R.id.book_read_bottom_skip_last://上一章
                    // The button text is swapped for a spinner around the jump call. Paged mode
                    // updates the progress only when skipPreChapter succeeds; scroll mode always
                    // does.
                    readTextViews.get(0).setVisibility(View.GONE);
                    skipLoad.get(0).setVisibility(View.VISIBLE);
                    if (initPageMode != PageMode.SCROLL) {
                        if (mPageLoader != null) {
                            if (mPageLoader.skipPreChapter()) {
                                setSkipProgress(mPageLoader.bookChapter);
                            }
                        }
                    } else {
                        readBookVerAdapter.getLoadUp(true, false,false);
                        setSkipProgress(readBookVerAdapter.currentBookChapter);
                    }
                    skipLoad.get(0).setVisibility(View.GONE);
                    readTextViews.get(0).setVisibility(View.VISIBLE);
                    break;
                case R.id.book_read_bottom_skip_next://下一章
                    // Same flow as the previous-chapter button, going forward with skipNextChapter
                    // or getLoadDown.
                    readTextViews.get(1).setVisibility(View.GONE);
                    skipLoad.get(1).setVisibility(View.VISIBLE);
                    if (initPageMode != PageMode.SCROLL) {
                        if (mPageLoader != null) {
                            if (mPageLoader.skipNextChapter()) {
                                setSkipProgress(mPageLoader.bookChapter);
                            }
                        }
                    } else {
                        readBookVerAdapter.getLoadDown(true, false,false);
                        setSkipProgress(readBookVerAdapter.currentBookChapter);
                    }

                    skipLoad.get(1).setVisibility(View.GONE);
                    readTextViews.get(1).setVisibility(View.VISIBLE);
                    break;
                case R.id.toolbar_into_reward://打赏
                    hideReadSetting();
                    if (Constant.getRewardSwitch(activity) == 1) {
                        openBookReadDialog();
                    }
                    break;
                case R.id.toolbar_into_down://下载
                    // The download options are fetched first, and the dialog is built from the
                    // callback with the loader's current chapter.
                    BookDownDialogFragment.getDownBookChapters(this, baseBook, mPageLoader.bookChapter, new BookDownDialogFragment.OnGetDownOptions() {
                        @Override
                        public void onOptions(List<Downoption> downoptionList) {
                            BookDownDialogFragment downBookDialogFragment = new BookDownDialogFragment(activity, baseBook, mPageLoader.bookChapter, downoptionList);
                            downBookDialogFragment.show(getSupportFragmentManager(), "BookDownDialogFragment");
                        }
                    });

                    if (isShow) {
                        hideReadSetting();
                    }
                    break;
                case R.id.toolbar_into_more: {//更多
                    hideReadSetting();
                    // The position is saved before the more dialog opens. The dialog receives both
                    // reader objects and the mode flag, and its callback restores full screen.
                    if (initPageMode != PageMode.SCROLL) {
                        mPageLoader.saveRecord();
                    } else {
                        readBookVerAdapter.saveBook(readBookVerAdapter.currentTxtPage);
                    }
                    ReadHeadMoreDialog readHeadMoreDialog = new ReadHeadMoreDialog(activity, baseBook,initPageMode == PageMode.SCROLL, mPageLoader, readBookVerAdapter, () -> {
                        StatusBarUtil.setFullScreen(activity, 1);
                    });
                    readHeadMoreDialog.show(getSupportFragmentManager(), "ReadHeadMoreDialog");
                }
                break;
            }
        }
    }

    private void openDrawerLayout() {
        // Resets the sort icon, asks the pager adapter to rebuild for the book when the fragment
        // list is empty, highlights the first tab and opens the drawer.
        drawerLayoutImg.setImageResource(R.mipmap.dsc);
        if (fragmentList.isEmpty()) {
            freedomViewpagerAdapter.update(baseBook);
        }
        setSmartTabLayoutTextView(0, R.color.main_color);
        drawerLayout.openDrawer(Gravity.START, true);
    }

    /**
     * Every paid-chapter purchase request, whether from the page view or the scroll list, is
     * answered by showing a rewarded ad; its reward unlocks the requested chapter.
     */
    private void setPurchase(final boolean isClick, final int position, final BookChapter chapter) {
        purchaseChapter = chapter;
        showRewardedAd();
    }

    private void openBookReadDialog() {
        // Opens the reward dialog for the current book.
        BookReadDialogFragment bookReadDialogFragment = new BookReadDialogFragment(activity, baseBook.book_id);
        bookReadDialogFragment.show(getSupportFragmentManager(), "BookReadDialogFragment");
    }

    private void setSmartTabLayoutTextView(int position, int fontColor) {
        // Colors the text of one drawer tab. A missing tab layout, or a tab without the text view,
        // is skipped.
        if (drawerLayoutSmartTabLayout == null) {
            return;
        }

        View view = drawerLayoutSmartTabLayout.getTabAt(position);
        TextView textView = view.findViewById(R.id.item_tablayout_text);
        if (textView != null) {
            textView.setTextColor(ContextCompat.getColor(activity, fontColor));
        }
    }

    private void intentComment(BookChapter chapter) {
        // The chapter id extra is added only for a non-null chapter. productType 0 is sent on
        // every call.
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("current_id", mBookId);
        if (chapter != null) {
            intent.putExtra("chapter_id", chapter.chapter_id);
        }
        intent.putExtra("productType", 0);
        startActivity(intent);
    }

    public void openEndActivity(boolean isClick) {
        // isShowBookEnd keeps the end screen from opening twice. Only non-local books open it,
        // saving the position first when isClick is true.
        if (isShowBookEnd) {
            return;
        }

        if (baseBook.book_id < Constant.LOCAL_BOOKID) {
            isShowBookEnd = true;
            if (isClick) {
                mPageLoader.saveRecord();
            }

            Intent intent = new Intent();
            intent.setClass(activity, BookEndRecommendActivity.class);
            intent.putExtra("book", baseBook);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_right_left_open, R.anim.activity_stay);
        }
    }

    private void isNeedToShelf(ReadActivity activity, Book baseBook) {// 是否添加至书架
        // Asks whether to add the book to the shelf. Confirming adds it if not yet collected, and
        // both answers close the reader.
        PublicDialog.publicDialogVoid(activity,
                "",
                LanguageUtil.getString(activity, R.string.ReadActivity_isaddBookself),
                LanguageUtil.getString(activity, R.string.ReadActivity_isaddBookselfno),
                LanguageUtil.getString(activity, R.string.BookInfoActivity_jiarushujia),
                confirm -> {
                    if (confirm) {
                        if (baseBook.is_collect != 1) {
                            baseBook.is_collect = 1;
                            ObjectBoxUtils.addData(baseBook, Book.class);
                            EventBus.getDefault().post(new RefreshShelf(0, new RefreshBookSelf(baseBook, 1)));
                            EventBus.getDefault().post(new RefreshBookInfo(baseBook, true));
                            ShelfOperationUtil.addBeanIntoShelf(activity, 0, String.valueOf(baseBook.book_id), true, false, null);
                        }
                    }

                    activity.finish();
                });
    }

    /**
     * Taken lazily from bookReadLoad, whose drawable is cast to AnimationDrawable on first use.
     */
    private AnimationDrawable animationDrawable;

    public void startBookReadLoad() {
        // Safe to call repeatedly: visibility and animation change only when not already in that
        // state.
        if (animationDrawable == null) {
            animationDrawable = (AnimationDrawable) bookReadLoad.getDrawable();
        }

        if (bookReadLoad.getVisibility() == View.GONE) {
            bookReadLoad.setVisibility(View.VISIBLE);
        }

        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    public void setBannerAdLayout(PageStyle themeColor) {
        // resId[0] is the image and resId[1] the background color for the theme. The first child
        // of the bottom ad is updated only when it is an ImageView. The banner view colored is the
        // one bannerAdType names, so the InMobi branch needs adInit to have created inmobiAdView.
        int[] resId = PublicStaticMethod.getBannerImageBg(themeColor);
        adLayout.setBackgroundColor(ContextCompat.getColor(activity, resId[1]));

        if (adLayout.getChildCount() > 0) {
            if (adLayout.getChildAt(0) instanceof ImageView) {
                ((ImageView) adLayout.getChildAt(0)).setImageResource(resId[0]);
            }
        }

        if (bannerAdType == 0) {
            googleAdView.setBackgroundColor(ContextCompat.getColor(activity, themeColor.getBgColor()));
        } else {
            inmobiAdView.setBackgroundColor(ContextCompat.getColor(activity, themeColor.getBgColor()));
        }
    }

    public void stopBookReadLoad() {
        // Stops the animation and hides the image, each only when needed.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }

        if (bookReadLoad.getVisibility() == View.VISIBLE) {
            bookReadLoad.setVisibility(View.GONE);
        }
    }

    @Override
    public void onThemeChanged() {
        // Reapplies the theme chosen by SystemUtil.getTheme.
        activity.setTheme(SystemUtil.getTheme(this));
    }

    public View getPurchaseLayout() {
        return purchaseLayout;
    }

    public View getBatteryView() {
        return batteryLayout;
    }

    public void setSkipProgress(BookChapter chapter) {
        // Needs at least two chapters and a chapter. The index comes from the loaded list, or from
        // display_order capped at max when the chapter is absent. Example: 21 chapters, max 20,
        // index 9 gives (9+1)*100/20 = "50.0".
        int max = mPageLoader.mChapterList.size() - 1;
        if (max > 0 && chapter != null) {
            int current = mPageLoader.mChapterList.indexOf(chapter);
            if (current == -1) {
                current = chapter.display_order;
                if (current > max) {
                    current = max;
                }
            }

            String percent = "0";
            // A first chapter (last_chapter 0) disables and dims the previous button to 50% alpha.
            // A last chapter (next_chapter 0) does the same for next and shows "100". Middle
            // chapters enable both buttons with full color.
            if (chapter.last_chapter == 0 || chapter.next_chapter == 0) {
                if (chapter.last_chapter == 0) {
                    readTextViews.get(0).setEnabled(false);
                    readTextViews.get(0).setTextColor(ColorsUtil.getAlphaColor(0.5f,
                            ContextCompat.getColor(activity, (BWNApplication.applicationContext.isUseNightMode() ? PageStyle.NIGHT : config.getPageStyle()).getFontColor())));

                }

                if (chapter.next_chapter == 0) {
                    readTextViews.get(1).setEnabled(false);
                    readTextViews.get(1).setTextColor(ColorsUtil.getAlphaColor(0.5f,
                            ContextCompat.getColor(activity, (BWNApplication.applicationContext.isUseNightMode() ? PageStyle.NIGHT : config.getPageStyle()).getFontColor())));
                    percent = "100";
                }
            } else {
                percent = decimalFormat.format((float) (current + 1) * 100 / max);
                readTextViews.get(0).setEnabled(true);
                readTextViews.get(1).setEnabled(true);
                readTextViews.get(0).setTextColor(ContextCompat.getColor(activity, (BWNApplication.applicationContext.isUseNightMode() ? PageStyle.NIGHT : config.getPageStyle()).getFontColor()));
                readTextViews.get(1).setTextColor(ContextCompat.getColor(activity, (BWNApplication.applicationContext.isUseNightMode() ? PageStyle.NIGHT : config.getPageStyle()).getFontColor()));
            }

            seekBarTips.get(1).setText(percent + "%");
            skipSeekBar.setProgress(current);
            seekBarTips.get(0).setText(chapter.chapter_title);
        }
    }

    public void getBookCompleteChapter() {
        // Fetches the full chapter list only when the book has more chapters than are loaded. A
        // failure is ignored.
        if (baseBook.total_chapter > mPageLoader.mChapterList.size()) {
            ChapterManager.downChapter(activity, baseBook.book_id, new ChapterManager.DownChapter() {
                @Override
                public void success(List<BookChapter> chapterbeanList) {
                    if (!chapterbeanList.isEmpty()) {
                        // If ChapterManager is still fetching, adding waits for its callback. The
                        // callback is cleared before adding so it runs once.
                        if (!ChapterManager.getInstance().IsGetChapter) {
                            addChapterList(chapterbeanList);
                        } else {
                            ChapterManager.getInstance().setGetChapterInterface(mCurChapterId -> {
                                ChapterManager.getInstance().setGetChapterInterface(null);
                                addChapterList(chapterbeanList);
                            });
                        }
                    }
                }

                @Override
                public void fail() {
                }
            });
        }
    }

    private void addChapterList(List<BookChapter> chapterList) {
        if (chapterList != null) {
            // Read flags (is_read 1) are copied onto matching chapters in the new list, matched by
            // indexOf. An empty or null loader list is replaced by ChapterManager's list object,
            // so the clear and addAll below change that shared list too.
            if (mPageLoader.mChapterList != null && !mPageLoader.mChapterList.isEmpty()) {
                for (BookChapter chapter : mPageLoader.mChapterList) {
                    if (chapter.is_read == 1) {
                        int position = chapterList.indexOf(chapter);
                        if (position != -1) {
                            chapterList.get(position).is_read = chapter.is_read;
                        }
                    }
                }
            } else {
                mPageLoader.mChapterList = ChapterManager.getInstance().mChapterList;
            }
            mPageLoader.mChapterList.clear();
            mPageLoader.mChapterList.addAll(chapterList);
        }

        // Refreshes the seek bar for the new chapter count.
        if (initPageMode == PageMode.SCROLL) {
            setSkipProgress(readBookVerAdapter.currentBookChapter);
        } else {
            setSkipProgress(mPageLoader.bookChapter);
        }
    }

    private void onClickWatchVideo(boolean isScrollMode) {
        // Shows the loading animation while the ad (slot 13) loads. A verified reward stores the
        // time, sends message 2 after 5 s, sets isCloseAd and reopens the current chapter in the
        // active mode. An unverified result only stops the loading.
        startBookReadLoad();
        TTAdShow.loadRewardAd(activity, 13, new TTAdShow.OnRewardVerify() {
            @Override
            public void onReward(boolean isVerify, String message) {
                stopBookReadLoad();
                if (isVerify) {
                    ShareUitls.putLong(activity, "CLOSE_READ_AD_TIME", System.currentTimeMillis());
                    mHandler.sendEmptyMessageDelayed(2, 5000);
                    isCloseAd = true;
                    if (!isScrollMode) {
                        mPageLoader.saveRecord();
                        mPageLoader.skipToChapter(mPageLoader.bookChapter.chapter_id);
                    } else {
                        readBookVerAdapter.saveBook(readBookVerAdapter.currentTxtPage);
                        startScrollPageMode(readBookVerAdapter.currentBookChapter, false, true, true);
                    }
                }
            }
        });
    }

    /**
     * 显示激励验证广告
     */
    public void showRewardedAd() {
        rewardAdType = getAdType();
        // InMobi is shown only when chosen and ready. Any other case falls back to Google, and
        // nothing is shown while googleRewardedAd is null. adActive follows the full-screen state,
        // so showInterstitialAd holds back during it.
        if (rewardAdType == 1 && inMobiRewardedAd.isReady()) {
            inMobiRewardedAd.show();
        } else {
            if (googleRewardedAd != null) {
                googleRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        adActive = true;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        super.onAdDismissedFullScreenContent();
                        adActive = false;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        adActive = false;
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }
                });
                googleRewardedAd.show(ReadActivity.this, rewardListener);
            }
        }
    }

    /**
     * Created in initGoogleRewardedAd and reused by earnedReward, which reloads the next Google
     * rewarded ad.
     */
    OnUserEarnedRewardListener rewardListener;
    RewardedAdLoadCallback rewardLoadCallback;

    /**
     * True while a rewarded ad is on screen. showInterstitialAd returns early then.
     */
    private boolean adActive = false;
    /**
     * Set by setPurchase and read by earnedReward to know which chapter to unlock.
     */
    private BookChapter purchaseChapter;

    private void initGoogleRewardedAd() {
        // A granted reward runs earnedReward. A failed load leaves googleRewardedAd as it was.
        rewardListener = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // The rewardItem values represent the data set in AdMob (per ad unit)
                earnedReward();
            }
        };

        rewardLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                googleRewardedAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        };

        RewardedAd.load(this, getString(R.string.google_reward_ad_unit_id),
                new AdRequest.Builder().build(), rewardLoadCallback);
    }

    private void initInMobiRewardAd() {
        // The unit id string is parsed as a long. adActive tracks display, and onRewardsUnlocked
        // runs earnedReward.
        inMobiRewardedAd = new InMobiInterstitial(this, Long.parseLong(getResources().getString(R.string.inmobi_reward_ad_unit_id)),
                new InterstitialAdEventListener() {
                    @Override
                    public void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo info) {
                        super.onAdLoadSucceeded(ad, info);
                    }

                    @Override
                    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
                        super.onAdLoadFailed(ad, status);
                    }

                    @Override
                    public void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo adMetaInfo) {
                        adActive = true;
                    }

                    @Override
                    public void onAdDismissed(InMobiInterstitial ad) {
                        adActive = false;
                        // A shown ad is used up: load the next one.
                        inMobiRewardedAd.load();
                    }

                    @Override//奖励验证
                    public void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards) {
                        super.onRewardsUnlocked(ad, rewards);
                        earnedReward();
                    }
                });
        inMobiRewardedAd.load();
    }

    /**
     * 获得奖励后，解锁当前章节所在分组的全部章节
     */
    private void earnedReward() {
        // Counts today's ad reward and starts loading the next Google rewarded ad, whichever
        // network paid out.
        ReadSettingManager.getInstance().addTodayAdRewardTime();

        RewardedAd.load(this, getString(R.string.google_reward_ad_unit_id),
                new AdRequest.Builder().build(), rewardLoadCallback);

        BookChapter bookChapter = ChapterManager.getInstance().getChapter(purchaseChapter.chapter_id);
        if (bookChapter != null) {
            // Unlocks the block of "number" chapters around the purchased one. Example: number 5
            // and display_order 7 with consecutive neighbors: the backward loop unlocks 6 and 5
            // (5%5 is 0), and the forward loop unlocks 8 and 9 (9%5 is 4).
            int number = Integer.parseInt(ReadSettingManager.getInstance().getAdRewardSettingBean().getJiesuoshu());
            BookChapter currentChapter = bookChapter;
            while ((currentChapter.display_order % number) != 0) {
                currentChapter = ChapterManager.getInstance().getChapter(currentChapter.last_chapter);
                currentChapter.is_unlocked = 1;
            }
            currentChapter = bookChapter;
            // The second loop walks forward through next_chapter until it reaches the last order
            // of the block, or the book's last chapter.
            while ((currentChapter.display_order % number) != (number - 1) && currentChapter.next_chapter != 0) {
                currentChapter = ChapterManager.getInstance().getChapter(currentChapter.next_chapter);
                currentChapter.is_unlocked = 1;
            }

            // Only the purchased chapter is written to ObjectBox, with its path cleared. The
            // neighbors are changed on the objects ChapterManager returned. The chapter is then
            // reopened through ChapterManager.
            bookChapter.is_unlocked = 1;
            bookChapter.chapter_path = null;
            MyToash.ToashSuccess(activity, LanguageUtil.getString(activity, R.string.ReadActivity_buysuccess));
            ObjectBoxUtils.addData(bookChapter, BookChapter.class);
            ChapterManager.getInstance().openCurrentChapter(ReadActivity.this, false, bookChapter.chapter_id, mPageLoader);
        }
    }

    /**
     * 启动核心定时器开始
     */
    private void startGoogleInterstitialAdLoop() {
        // The delay is chayetime seconds plus 0 to 99 random whole seconds. Example: chayetime 60
        // gives 60 to 159 s. Each run tries to show an interstitial and then schedules the next.
        int timeSeconds = Integer.parseInt(ReadSettingManager.getInstance().getAdRewardSettingBean().getChayetime()) * 1000;
        Random random = new Random();
        int n = 1000 * random.nextInt(100);
        mHandler.postDelayed(() -> {
            showInterstitialAd();//显示插屏广告
            startGoogleInterstitialAdLoop();
        }, timeSeconds + n);
    }

    /**
     * One interstitial object per network. showInterstitialAd picks between them on each call.
     */
    private InMobiInterstitial mInMobiInterstitialAd;
    private InterstitialAd mGoogleInterstitialAd;

    private void loadGoogleInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // A failed load sets the reference to null, so the next show attempt reloads instead of
        // showing.
        InterstitialAd.load(this, this.getString(R.string.google_inter_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until an ad is loaded.
                        mGoogleInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mGoogleInterstitialAd = null;
                    }
                });
    }

    private void loadInMobiInterstitialAd() {
        // The unit id string is parsed as a long. A failed display or a dismissal loads the next
        // ad.
        mInMobiInterstitialAd = new InMobiInterstitial(this, Long.parseLong(getResources().getString(R.string.inmobi_inter_ad_unit_id)),
                new InterstitialAdEventListener() {
                    @Override
                    public void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo info) {
                        super.onAdLoadSucceeded(ad, info);
                        Log.i("+++", "mInMobiInterstitialAd onAdLoadSucceeded: ");
                    }

                    @Override
                    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
                        super.onAdLoadFailed(ad, status);
                        Log.i("+++", "mInMobiInterstitialAd onAdLoadFailed: ");
                    }

                    @Override
                    public void onAdDisplayFailed(InMobiInterstitial ad) {
                        mInMobiInterstitialAd.load();
                    }

                    @Override
                    public void onAdDismissed(InMobiInterstitial ad) {
                        mInMobiInterstitialAd.load();
                    }
                });
        mInMobiInterstitialAd.load();
    }

    private void showInterstitialAd() {
        // Skipped while a rewarded ad is on screen. An ad that is not ready is loaded instead, so
        // a later timer tick can show it. A Google ad is dropped and reloaded after it closes or
        // fails to show.
        if (adActive) {
            return;
        }

        interstitialAdType = getAdType();
        Log.i("+++", "showInterstitialAd: tyoe = " + interstitialAdType);
        if (interstitialAdType == 1) {
            if (mInMobiInterstitialAd.isReady()) {
                mInMobiInterstitialAd.show();
            } else {
                mInMobiInterstitialAd.load();
            }
        } else {
            if (mGoogleInterstitialAd != null) {
                mGoogleInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        mGoogleInterstitialAd = null;
                        loadGoogleInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        mGoogleInterstitialAd = null;
                        loadGoogleInterstitialAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                    }

                    @Override
                    public void onAdClicked() {
                        // Called when ad is clicked.
                    }
                });

                mGoogleInterstitialAd.show(ReadActivity.this);
            } else {
                loadGoogleInterstitialAd();
            }
        }
    }

    private int getAdType() {
        AdRewardSettingBean settingBean = ReadSettingManager.getInstance().getAdRewardSettingBean();
        int chance;
        // admoborinmobi 1 forces Google (0) and 2 forces InMobi (1). Any other value splits by the
        // configured weights.
        if (settingBean.getAdmoborinmobi() == 1) {
            chance = 0;
        } else if (settingBean.getAdmoborinmobi() == 2) {
            chance = 1;
        } else {//不用强制
            int admobRate = settingBean.getAdmobrate();
            int inmobiRate = settingBean.getInmobirate();
            Random random = new Random();
            int mNumber = random.nextInt(inmobiRate + admobRate);
            // For example, with admobRate 3 and inmobiRate 1, a draw from 0..3 yields Google for
            // 0, 1 and 2, and InMobi for 3.
            chance = mNumber < admobRate ? 0 : 1;
        }
        return chance;
    }

    private void initRewardProgress() {
        // The reward progress is visible only when the withdraw feature is on. Its callbacks keep
        // rewardPositive current.
        if (!Constant.USE_WithDraw()) {
            rewardProgressLayout.setVisibility(View.GONE);
        } else {
            rewardProgressLayout.setVisibility(View.VISIBLE);
        }

        rewardProgressLayout.setProgressInterface(new RewardProgressLayout.RewardProgressInterface() {
            @Override
            public void positive() {
                rewardPositive = true;
            }

            @Override
            public void negative() {
                rewardPositive = false;
            }
        });

        // Logged-in users start the progress after layout, by posting to the view. Others keep
        // rewardPositive false.
        if (UserUtils.isLogin(activity)) {
            rewardProgressLayout.post(() -> rewardProgressLayout.startProgress(false, activity));
        } else {
            rewardPositive = false;
        }
    }

    private void initDrawerLayout() {
        // Locks the drawer closed, which stops swipe gestures; code can still open it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (baseBook != null) {
            MyGlide.GlideImageNoSize(activity, baseBook.cover, drawerLayoutCover);
            drawerLayoutTextList.get(0).setText(baseBook.name);
            drawerLayoutTextList.get(1).setText(baseBook.author);
            drawerLayoutTextList.get(2).setText(baseBook.author);
        }

        // The catalog fragment comes first and the bookmark fragment second, matching the tab
        // positions below.
        fragmentList.add(new BookCatalogFragment(baseBook, true));
        fragmentList.add(new BookMarkFragment(baseBook, true));

        freedomViewpagerAdapter = new FreedomViewpagerAdapter(activity, getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(freedomViewpagerAdapter);

        drawerLayoutSmartTabLayout.setViewPager(viewPager);
        // Highlights the selected tab and grays the other (1 - position). The sort icon is hidden
        // on the bookmark tab.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSmartTabLayoutTextView(position, R.color.main_color);
                setSmartTabLayoutTextView(1 - position, R.color.black_3);
                drawerLayoutImg.setVisibility(position == 1 ? View.GONE : View.VISIBLE);
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            // Closing the drawer empties the fragment list and notifies the pager, so
            // openDrawerLayout rebuilds it next time.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                fragmentList.clear();
                freedomViewpagerAdapter.notifyDataSetChanged();
            }
        });
    }
}
