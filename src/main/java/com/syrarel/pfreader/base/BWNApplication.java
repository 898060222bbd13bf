/*
 * Keeps app-wide state in one place. The single instance goes into a static field, and lifecycle
 * callbacks keep a list of live activities in creation order plus the one in front.
 * isMainActivityStartUp reads that list. Night mode is a stored flag that setUseNightMode flips
 * before notifying every live BaseActivity. onCreate registers the callbacks before calling
 * SdkInitUtils.init.
 */
package com.syrarel.pfreader.base;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import com.syrarel.pfreader.ui.activity.MainActivity;
import com.syrarel.pfreader.ui.link.SdkInitUtils;
import com.syrarel.pfreader.utils.ShareUitls;

import java.util.ArrayList;
import java.util.List;

public class BWNApplication extends Application {
    /**
     * Null until onCreate runs; Constant's static getters read settings through it.
     */
    public static BWNApplication applicationContext;
    /**
     * Activities from creation until destruction, oldest first.
     */
    private final List<Activity> activities = new ArrayList<>();
    private Activity frontActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the static field is non-null for anything run after it.
        applicationContext = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
                frontActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                frontActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
                if (frontActivity == activity) {
                    // Example: A created, then B, so B is in front; when B is destroyed, A becomes
                    // front. Destroying A while B is in front leaves B.
                    frontActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
                }
            }
        });
        SdkInitUtils.init(this);
    }

    /**
     * The activity in front: the last one resumed or, after it has gone, the last one left.
     */
    public Activity getActivity() {
        return frontActivity;
    }

    /**
     * True while any MainActivity is alive, whether or not it is in front.
     */
    public boolean isMainActivityStartUp() {
        for (Activity activity : activities) {
            if (activity instanceof MainActivity) {
                return true;
            }
        }
        return false;
    }

    public boolean isUseNightMode() {
        return ShareUitls.getBoolean(this, "night_mode", false);
    }

    /**
     * Flips and stores night mode, lets each live screen recolour, and returns the new value.
     */
    public boolean setUseNightMode() {
        // The new value is stored before the callbacks run, so a screen reading isUseNightMode
        // while recolouring sees it.
        boolean night = !isUseNightMode();
        ShareUitls.putBoolean(this, "night_mode", night);
        // Looping over a copy keeps the iteration from failing if a callback changes the list.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).onThemeChanged();
            }
        }
        return night;
    }

    public Resources getMyResources() {
        return getResources();
    }
}
