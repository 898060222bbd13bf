package com.syrarel.pfreader.constant;

import android.content.Context;

import com.syrarel.pfreader.base.BWNApplication;
import com.syrarel.pfreader.ui.utils.ImageUtil;
import com.syrarel.pfreader.utils.ShareUitls;

import org.json.JSONObject;

/**
 * Flags and the switches of the app settings (/service/app-setting, stored as "app_setting");
 * with no settings stored every switch is off.
 */
public class Constant {
    /** Book ids at or above this are local books. */
    public static final long LOCAL_BOOKID = 1000000000L;
    /**
     * Global and mutable; starts false on every process start.
     */
    public static boolean USER_IS_VIP = false;
    public static boolean LordNext = false;

    /**
     * Parses a fresh object on each call; stored text that cannot be parsed gives an empty object,
     * so every switch reads as off.
     */
    public static JSONObject getAppSetting(Context context) {
        try {
            return new JSONObject(ShareUitls.getString(context, "app_setting", "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static boolean isOn(Context context, String key) {
        // optInt gives 0 for a missing or non-numeric value, so only a value of 1 turns a switch
        // on; 2 counts as off.
        return getAppSetting(context).optInt(key) == 1;
    }

    public static boolean getCheck() {
        // Uses the application instance, so it must only be called after the application's
        // onCreate has run.
        return isOn(BWNApplication.applicationContext, "check_status");
    }

    public static boolean USE_WithDraw() {
        return isOn(BWNApplication.applicationContext, "withdraw_switch");
    }

    public static int getRewardSwitch(Context context) {
        // Returns the raw number, not a flag, and 0 when the setting is absent.
        return getAppSetting(context).optInt("reward_switch");
    }

    public static boolean getIsReadCenterAd(Context context) {
        return isOn(context, "read_center_ad");
    }

    public static boolean getIsReadBottomAd(Context context) {
        return isOn(context, "read_bottom_ad");
    }

    public static boolean getIsReadBottomAd_COMIC(Context context) {
        return isOn(context, "read_bottom_ad_comic");
    }

    public static boolean getIsUseVideoAd(Context context) {
        return isOn(context, "video_ad");
    }

    /** The bottom ad strip's height in px (the setting is in dp). */
    public static int getReadBottomHeight(Context context) {
        // The 50 dp default applies only when the value is absent; an explicit 0 from the server
        // is kept.
        return ImageUtil.dp2px(context, getAppSetting(context).optInt("read_bottom_height", 50));
    }
}
