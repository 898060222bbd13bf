package com.syrarel.pfreader.model;

/**
 * Ad settings: jiesuoshu is the size of the chapter block one rewarded ad unlocks, chayetime the
 * interstitial interval in seconds, admoborinmobi forces Google (1) or InMobi (2).
 */
public class AdRewardSettingBean {
    /**
     * The initial values remain when the reply lacks a field, because Gson uses the no-argument
     * constructor. Both numbers arrive as strings and must be parsed before use.
     */
    private String jiesuoshu = "5";
    private String chayetime = "60";
    private int admoborinmobi;
    private int admobrate = 1;
    private int inmobirate = 1;

    public String getJiesuoshu() {
        return jiesuoshu;
    }

    public String getChayetime() {
        return chayetime;
    }

    public int getAdmoborinmobi() {
        return admoborinmobi;
    }

    public int getAdmobrate() {
        return admobrate;
    }

    public int getInmobirate() {
        return inmobirate;
    }
}
