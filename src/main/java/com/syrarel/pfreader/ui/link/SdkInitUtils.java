/*
 * Starts the third-party SDKs and records invite codes from OpenInstall. init sets up AppsFlyer,
 * Facebook and OpenInstall, then AdMob and InMobi, whose callbacks only log or do nothing.
 * initOpenInstall reads install data on a first launch and wake-up data from the current intent
 * otherwise. Both routes end in setAppData, which stores the channel as the user's "invite_code",
 * or, when the channel is empty, an "invite_code" field taken from the JSON payload.
 */
package com.syrarel.pfreader.ui.link;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.syrarel.pfreader.ui.push.PushBeanManager;
import com.syrarel.pfreader.utils.ShareUitls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkInitUtils {

    public static void init(Application application) {
        // The AppsFlyer and Facebook link callbacks may arrive later, so each checks for itself
        // whether the main activity has started.
        AfUtils.init(application);
        FbUtils.init(application);
        OpenInstall.init(application);
        //Admob 初始化
        MobileAds.initialize(application, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        JSONObject consent = new JSONObject();
        try {
            consent.put("gdpr_consent_available", true);
            consent.put("gdpr", "0");
            consent.put("gdpr_consent", "<< consent in IAB format >>");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InMobiSdk.init(application, "YOUR_INMOBI_ACCOUNT_ID", consent, new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(Error error) {
                // A null error means InMobi started.
                if (null != error) {
                    Log.e("+++", "InMobi Init failed -" + error.getMessage());
                } else {
                    Log.d("+++", "InMobi Init Successful");
                }
            }
        });
    }

    public static void onNewIntent(Intent intent, final Activity activity) {
        OpenInstall.getWakeUp(intent, new AppWakeUpAdapter() {
            @Override
            public void onWakeUp(AppData appData) {
                setAppData(appData, activity);
            }
        });
    }

    public static void initOpenInstall(final Activity activity, boolean firstFlag) {
        // True asks for install parameters; false reads wake-up parameters from the intent that
        // started the activity.
        if (firstFlag) {
            OpenInstall.getInstall(new AppInstallAdapter() {
                @Override
                public void onInstall(AppData appData) {
                    setAppData(appData, activity);
                }
            });
        } else {
            onNewIntent(activity.getIntent(), activity);
        }
    }


    private static void setAppData(AppData appData, Activity activity) {
        // A non-empty channel takes precedence, and the payload is then not read.
        if (!TextUtils.isEmpty(appData.getChannel())) {
            ShareUitls.putUserString(activity, "invite_code", appData.getChannel());
        } else {
            try {
                // A payload that does not parse as JSON is only logged, and nothing is stored.
                JSONObject object = new JSONObject(appData.getData());
                if (object.has("invite_code")) {
                    ShareUitls.putUserString(activity, "invite_code", object.getString("invite_code"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void dealPushResponse(Intent intent, View view) {
    }

    /**
     * Uses only the first element that has both "skip_type" and "content": it disables the view,
     * passes both values as strings to PushBeanManager and stops, skipping later elements. An
     * element that is not a JSON object throws JSONException to the caller.
     */
    private static void handlePushData(JSONArray jsonArray, View view) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject != null && jsonObject.has("skip_type") && jsonObject.has("content")) {
                view.setEnabled(false);
                PushBeanManager.getInstance().setPushManager("", String.valueOf(jsonObject.get("content")), String.valueOf(jsonObject.get("skip_type")));
                break;
            }
        }
    }
}
