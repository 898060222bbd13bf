/*
 * Handles Facebook app links. init starts the Facebook SDK and asks for a deferred app link; a
 * non-empty target URI sets the "media_source" channel once, as the link plus "_facebook", and
 * goes to handleDeepLink. subscribeForDeepLink reads a link from the splash activity's launch
 * intent, preferring an App Links target over the intent data. handleDeepLink parses the link into
 * LinkJumpManager's bean and navigates through AfUtils.setLink only once the main activity has
 * started and the reader is not in front.
 */
package com.syrarel.pfreader.ui.link;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import bolts.AppLinks;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.syrarel.pfreader.base.BWNApplication;
import com.syrarel.pfreader.ui.activity.SplashActivity;
import com.syrarel.pfreader.ui.read.ReadActivity;
import com.syrarel.pfreader.utils.ShareUitls;

public class FbUtils {
    public static void init(Application application) {
        FacebookSdk.sdkInitialize(application);
        AppEventsLogger.activateApp(application);
        AppLinkData.fetchDeferredAppLinkData(application,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        // A null link, a null target or an empty target is ignored.
                        if (appLinkData != null && appLinkData.getTargetUri() != null && !TextUtils.isEmpty(appLinkData.getTargetUri().toString())) {
                            String link = appLinkData.getTargetUri().toString();
                            String media_source = ShareUitls.getString(application, "media_source", "");
                            // Shares the first-wins channel key with AfUtils, so whichever source
                            // stores a value first keeps it.
                            if (TextUtils.isEmpty(media_source)) {
                                ShareUitls.putString(application, "media_source", link + "_facebook");
                            }
                            handleDeepLink(application, link);
                        }
                    }
                });
    }

    public static void subscribeForDeepLink(SplashActivity activity) {
        Intent intent = activity.getIntent();
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(activity, intent);
        if (targetUrl == null) {
            // Falls back to the raw URI the activity was launched with.
            targetUrl = intent.getData();
        }
        if (targetUrl != null) {
            handleDeepLink(activity, targetUrl.toString());
        }
    }

    public static void handleDeepLink(Context context, String link) {
        if (!TextUtils.isEmpty(link)) {
            LinkJumpManager.getInstance().setLinkUrl(context, link);
            // Otherwise the bean is kept until the main activity reads it from LinkJumpManager.
            if (BWNApplication.applicationContext.isMainActivityStartUp()) {
                if (LinkJumpManager.getInstance().getLinkBean() != null && !(BWNApplication.applicationContext.getActivity() instanceof ReadActivity)) {
                    AfUtils.setLink(BWNApplication.applicationContext.getActivity(), LinkJumpManager.getInstance().getLinkBean());
                }
            }
        }
    }
}
