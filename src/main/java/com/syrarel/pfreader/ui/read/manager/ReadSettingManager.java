/*
 * Reads and writes the reader's page style and page mode as enum names through ShareUitls in the
 * application context. Night mode is passed through to the application object. It also keeps a
 * per-day count of rewarded ads and reads the ad reward part of the app settings.
 */
package com.syrarel.pfreader.ui.read.manager;

import android.content.Context;

import com.syrarel.pfreader.base.BWNApplication;
import com.syrarel.pfreader.constant.Constant;
import com.syrarel.pfreader.model.AdRewardSettingBean;
import com.syrarel.pfreader.net.HttpUtils;
import com.syrarel.pfreader.ui.read.page.PageMode;
import com.syrarel.pfreader.ui.read.page.PageStyle;
import com.syrarel.pfreader.utils.ShareUitls;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The reader's stored settings. Night mode is the app's own flag.
 */
public class ReadSettingManager {
    private static ReadSettingManager readSettingManager;

    public static ReadSettingManager getInstance() {
        if (readSettingManager == null) {
            readSettingManager = new ReadSettingManager();
        }
        return readSettingManager;
    }

    private Context context() {
        return BWNApplication.applicationContext;
    }

    public PageStyle getPageStyle() {
        // BG_0 is used when nothing is stored, and valueOf throws if a stored name matches no
        // constant.
        return PageStyle.valueOf(ShareUitls.getString(context(), "read_page_style", PageStyle.BG_0.name()));
    }

    public void setPageStyle(PageStyle pageStyle) {
        ShareUitls.putString(context(), "read_page_style", pageStyle.name());
        // NIGHT is saved as the current style but never as the last light one, so
        // getLastLightPageStyle gives a day style to return to.
        if (pageStyle != PageStyle.NIGHT) {
            ShareUitls.putString(context(), "read_last_light_style", pageStyle.name());
        }
    }

    public PageStyle getLastLightPageStyle() {
        return PageStyle.valueOf(ShareUitls.getString(context(), "read_last_light_style", PageStyle.BG_0.name()));
    }

    public boolean isNightMode() {
        return BWNApplication.applicationContext.isUseNightMode();
    }

    public void setNightMode(boolean nightMode) {
        // setUseNightMode takes no value, so it is called only when the requested mode differs
        // from the current one.
        if (nightMode != isNightMode()) {
            BWNApplication.applicationContext.setUseNightMode();
        }
    }

    public PageMode getPageMode() {
        return PageMode.valueOf(ShareUitls.getString(context(), "read_page_mode", PageMode.COVER.name()));
    }

    public void setPageMode(PageMode pageMode) {
        ShareUitls.putString(context(), "read_page_mode", pageMode.name());
    }

    /** Counts a rewarded ad watched today. */
    public void addTodayAdRewardTime() {
        // The key holds the current day in yyyyMMdd form in the default time zone, so each day
        // counts up from 0 under its own key.
        String key = "ad_reward_time_" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        ShareUitls.putLong(context(), key, ShareUitls.getLong(context(), key, 0) + 1);
    }

    /** The "ad_reward" part of the app settings, or the defaults when there is none. */
    public AdRewardSettingBean getAdRewardSettingBean() {
        JSONObject adReward = Constant.getAppSetting(context()).optJSONObject("ad_reward");
        return adReward == null ? new AdRewardSettingBean() : HttpUtils.getGson().fromJson(adReward.toString(), AdRewardSettingBean.class);
    }
}
