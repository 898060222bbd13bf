package com.syrarel.pfreader.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.syrarel.pfreader.ui.activity.LoginActivity;
import com.syrarel.pfreader.utils.UserUtils;

public class LoginUtils {
    /**
     * True when logged in; otherwise opens the login screen and answers false.
     */
    public static boolean goToLogin(Activity activity) {
        if (UserUtils.isLogin(activity)) {
            return true;
        }
        // Returns false as soon as the login screen starts, without waiting for its result.
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return false;
    }
}
