/*
 * Sends one named analytics event to Facebook, AppsFlyer and Firebase, in that order. EventReport
 * adds uid, udid, a local timestamp and the stored "media_source" channel to the caller's map,
 * creating the map when it is null, and then passes that same map to each sender. AppsFlyer and
 * Facebook also log their standard event names for a few known event names. Any exception is
 * swallowed in EventReport, so a sender that throws skips the senders after it.
 */
package com.syrarel.pfreader.ui.link;

import android.app.Activity;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syrarel.pfreader.utils.ShareUitls;
import com.syrarel.pfreader.utils.UserUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EventReportUtils {

    //event 所有的hashMap里都会加 uid udid channel time 字段
    public static void EventReport(Activity activity, String eventName) {
        EventReport(activity, eventName, null);
    }

    public static void EventReport(Activity activity, String eventName, Map<String, Object> hashMap) {
        try {
            if (hashMap == null) {
                hashMap = new HashMap<>();
            }
            String uid = UserUtils.getUID(activity);
            String udid = UserUtils.getUUID(activity);
            // A pattern with second resolution in the device's default time zone; a new formatter
            // is built on each call.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
            String currTime = sdf.format(new Date());
            // Stays empty until AfUtils or FbUtils have stored a media source.
            String channel = ShareUitls.getString(activity, "media_source", "");
            hashMap.put("uid", uid);
            hashMap.put("udid", udid);
            hashMap.put("time", currTime);
            hashMap.put("channel", channel);
            // Facebook runs first, so a bad "price" value there throws and AppsFlyer and Firebase
            // receive nothing.
            EventReportToFacebook(activity, eventName, hashMap);
            EventReportToAf(activity, eventName, hashMap);
            EventReportToGoogle(activity, eventName, hashMap);
        } catch (Exception e) {

        }
    }


    public static void EventReportToAf(Activity activity, String eventName, Map<String, Object> hashMap) {
        AppsFlyerLib af_instance = AppsFlyerLib.getInstance();
        // Every event is logged under its own name first; the mapped names below add a second,
        // standard event.
        af_instance.logEvent(activity, eventName, hashMap);
        switch (eventName) {
            case "login":
                af_instance.logEvent(activity, "af_login", hashMap);
                break;
            case "search":
                af_instance.logEvent(activity, "af_search", hashMap);
                break;
            case "action_recharge":
                af_instance.logEvent(activity, "af_initiated_checkout", hashMap);
                break;
            case "recharge_succeeded":
                // Copies "price" into "af_revenue" in the shared map; because Facebook has already
                // run, only AppsFlyer and the following Firebase bundle see this key.
                hashMap.put("af_revenue", hashMap.get("price"));
                af_instance.logEvent(activity, "af_purchase", hashMap);
                break;
            case "registration":
                af_instance.logEvent(activity, "af_complete_registration", hashMap);
                break;
        }
    }

    public static void EventReportToGoogle(Activity activity, String eventName, Map<String, Object> hashMap) {
        // Only String, Double, Integer and Long values reach Firebase.
        Bundle bundle = getBundle(hashMap);
        FirebaseAnalytics fa_Instance = FirebaseAnalytics.getInstance(activity);
        fa_Instance.logEvent(eventName, bundle);
    }

    public static void EventReportToFacebook(Activity activity, String eventName, Map<String, Object> hashMap) {
        Bundle bundle = getBundle(hashMap);
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        double price = 0;
        // When present, "price" must be a Double; an Integer or a String throws
        // ClassCastException, which EventReport catches. Without it the value stays 0.
        if (hashMap.containsKey("price")) {
            price = (double) hashMap.get("price");
        }
        // The base event carries price as its value, and the standard events below reuse the same
        // bundle after extra keys are added.
        logger.logEvent(eventName, price, bundle);
        switch (eventName) {
            //充值行为
            case "action_recharge":
                bundle.putString("fb_currency", "USD");
                bundle.putString("fb_content_type", "Android");
                logger.logEvent("fb_mobile_initiated_checkout", price, bundle);
                break;
            case "recharge_succeeded":
                bundle.putString("fb_currency", "USD");
                bundle.putString("fb_content_type","Android");
                if (hashMap.containsKey("CONTENT")) {
                    bundle.putString("fb_content", (String) hashMap.get("CONTENT"));
                }
                if (hashMap.containsKey("CONTENT_ID")) {
                    bundle.putString("fb_content_id",(String) hashMap.get("CONTENT_ID"));
                }
                bundle.putString("fb_description","");
                // The price as text, such as 4.99 giving "4.99" and 5 giving "5.0".
                bundle.putString("fb_price",price + "");
                logger.logEvent("fb_mobile_purchase", price, bundle);
                break;

            case "registration":
                bundle.putString("fb_currency", "USD");
                // Registration is logged with a fixed value of 1.
                logger.logEvent("fb_mobile_complete_registration", 1, bundle);
                break;

            case "active":
                // Logged with no value and no parameters.
                logger.logEvent("fb_mobile_activate_app");
                break;
        }
    }

    /**
     * Builds a Bundle from the map; values of other types, such as Boolean, Float or null, are
     * dropped.
     */
    public static Bundle getBundle(Map<String, Object> hashMap) {
        Bundle bundle = new Bundle();
        Set<String> set = hashMap.keySet();
        for (String key : set) {
            Object obj = hashMap.get(key);
            if (obj instanceof String) {
                bundle.putString(key, (String) hashMap.get(key));
            } else if (obj instanceof Double) {
                bundle.putDouble(key, (Double) hashMap.get(key));
            } else if (obj instanceof Integer) {
                bundle.putInt(key, (Integer) hashMap.get(key));
            } else if (obj instanceof Long) {
                bundle.putLong(key, (Long) hashMap.get(key));
            }
        }
        return bundle;
    }
}
