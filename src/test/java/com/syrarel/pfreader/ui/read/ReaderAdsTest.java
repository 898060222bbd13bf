/*
 * Robolectric tests that open book 101 through the App harness and check the reader's ads: the
 * banner network chosen from the ad_reward settings, the centre ad on the author page, rewarded
 * unlocks, the ad-free period after a video and the reading time sent on leaving. Each test edits
 * the settings JSON in app.server.data, opens a chapter by deep link and reads fields of the
 * ReadActivity in front.
 */
package com.syrarel.pfreader.ui.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.inmobi.ads.InMobiBanner;
import com.syrarel.pfreader.App;
import com.syrarel.pfreader.eventbus.AdStatusRefresh;
import com.syrarel.pfreader.ui.link.FbUtils;
import com.syrarel.pfreader.ui.read.manager.ChapterManager;
import com.syrarel.pfreader.utils.ShareUitls;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReaderAdsTest {
    /**
     * JUnit 4 makes a new instance for each test method, so every test starts from its own App.
     */
    private final App app;

    public ReaderAdsTest() throws Exception {
        app = new App();
    }

    /**
     * Gson returns the stored object, not a copy, so callers edit the settings inside
     * app.server.data itself.
     */
    private JsonObject settings() {
        return app.server.data.getAsJsonObject("settings");
    }

    private ReadActivity open(long chapterId) throws Exception {
        app.launch("pfreader://open/bookread?book_id=101&chapter_id=" + chapterId);
        return (ReadActivity) app.front();
    }

    /**
     * Runs the main-looper tasks that fall due within the given seconds, then lets the harness
     * settle.
     */
    private void idle(int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        app.settle();
    }

    /**
     * Stores the value as a string, so 0 becomes "0", then writes the whole settings object to the
     * app_setting preference for later adInit calls on an open reader.
     */
    private void setAdReward(String key, Object value) {
        JsonObject adReward = settings().getAsJsonObject("ad_reward");
        adReward.addProperty(key, value.toString());
        ShareUitls.putString(app.context, "app_setting", settings().toString());
    }

    @Test
    public void theBannerFollowsTheForcedNetworkOrElseTheRates() throws Exception {
        // Added before opening, so the first setup already sees it; forced value 2 gives
        // bannerAdType 1, with the Google view hidden and an InMobiBanner as the container's
        // second child.
        settings().getAsJsonObject("ad_reward").addProperty("admoborinmobi", 2);
        ReadActivity reader = open(1001);
        assertEquals(1, reader.bannerAdType);
        assertEquals(View.GONE, reader.googleAdView.getVisibility());
        assertTrue(reader.bannerAdContainer.getChildAt(1) instanceof InMobiBanner);
        setAdReward("admoborinmobi", 1);
        reader.adInit(false);
        assertEquals(0, reader.bannerAdType);
        // With no forced network and admobrate 0, five runs of adInit must all pick type 1, so the
        // rate-based choice never lands on type 0.
        setAdReward("admoborinmobi", 0);
        setAdReward("admobrate", 0);
        for (int i = 0; i < 5; i++) {
            reader.adInit(false);
            assertEquals(1, reader.bannerAdType);
        }
    }

    @Test
    public void theCentreAdShowsOnTheAuthorPageAndAnAdRefreshKeepsThePage() throws Exception {
        ReadActivity reader = open(1001);
        assertTrue(reader.frameLayout_ad_cache.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, reader.frameLayout_ad_cache.getVisibility());
        // Two taps on the right edge reach the author page of chapter 1001, where the cached
        // centre ad becomes visible at height AD_H.
        app.tapPage(0.9f);
        app.tapPage(0.9f);
        assertEquals(View.VISIBLE, reader.frameLayout_ad_cache.getVisibility());
        assertEquals(reader.AD_H, reader.frameLayout_ad_cache.getLayoutParams().height);
        app.tapPage(0.1f);
        int start = reader.mPageLoader.mCurPage.start;
        // After one step back, posting AdStatusRefresh(false) must leave the current page start
        // unchanged.
        EventBus.getDefault().post(new AdStatusRefresh(false));
        app.settle();
        assertEquals(start, reader.mPageLoader.mCurPage.start);
    }

    @Test
    public void aRewardedUnlockStopsAtItsBlockStartAndAtTheBooksEnd() throws Exception {
        // With jiesuoshu "3", unlocking from chapter 1004 unlocks it but leaves chapter 1003
        // before it locked.
        settings().getAsJsonObject("ad_reward").addProperty("jiesuoshu", "3");
        open(1004);
        app.click("Watch an ad to unlock");
        assertEquals(1, ChapterManager.getInstance().getChapter(1004).is_unlocked);
        assertEquals(0, ChapterManager.getInstance().getChapter(1003).is_unlocked);
        // The daily reward counter key ends with today's date in yyyyMMdd form and holds 1 after
        // one unlock.
        String today = "ad_reward_time_" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertEquals(1, ShareUitls.getLong(app.context, today, 0));
    }

    @Test
    public void aWatchedVideoNeedsLoginAndHidesTheAdsForTheSetPeriod() throws Exception {
        settings().addProperty("close_ad_minutes", 1);
        ReadActivity reader = open(1001);
        app.tapPage(0.9f);
        app.tapPage(0.9f);
        // The first click while signed out leads to sign-in; only the click after signing in sets
        // isCloseAd.
        app.click("Watch a video to hide ads");
        app.click("Sign in with this device");
        app.click("Watch a video to hide ads");
        assertTrue(reader.isCloseAd);
        idle(6);
        assertEquals(View.GONE, reader.adLayout.getVisibility());
        // Backdating the start by 60000 ms matches close_ad_minutes 1, so after another minute of
        // idling the ads return and the stored time is reset to 0.
        ShareUitls.putLong(app.context, "CLOSE_READ_AD_TIME", System.currentTimeMillis() - 60000);
        idle(60);
        assertEquals(View.VISIBLE, reader.adLayout.getVisibility());
        assertEquals(0, ShareUitls.getLong(app.context, "CLOSE_READ_AD_TIME", 0));
    }

    @Test
    public void readingTimeCountsWhileTouchedAndIsSentOnLeaving() throws Exception {
        app.launch("");
        app.click("Gold");
        app.click("Log in");
        app.click("Sign in with this device");
        FbUtils.handleDeepLink(app.context, "x?bookread&book_id=101&chapter_id=1001");
        app.settle();
        ReadActivity reader = (ReadActivity) app.follow();
        // Counting stays on through 5 idle seconds, stops after 60 more without a touch, and a tap
        // turns it back on.
        idle(5);
        assertTrue(reader.rewardPositive);
        idle(60);
        assertFalse(reader.rewardPositive);
        app.tapPage(0.9f);
        assertTrue(reader.rewardPositive);
        app.back();
        app.click("No");
        // The regex accepts only a quoted seconds value from 60 to 69.
        assertTrue(app.sent("/user/read-time").matches(".*\"seconds\":\"(6\\d)\".*"));
    }
}
