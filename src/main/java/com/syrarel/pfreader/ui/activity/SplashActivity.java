/*
 * initView wires up the deep-link and attribution listeners and reports activation; initData then
 * fetches the app settings. Both the success and error callbacks of that request call openMain, so
 * the splash moves on after whichever answer comes.
 */
package com.syrarel.pfreader.ui.activity;

import android.content.Intent;

import com.syrarel.pfreader.R;
import com.syrarel.pfreader.base.BWNApplication;
import com.syrarel.pfreader.base.BaseActivity;
import com.syrarel.pfreader.net.HttpUtils;
import com.syrarel.pfreader.net.ReaderParams;
import com.syrarel.pfreader.ui.link.AfUtils;
import com.syrarel.pfreader.ui.link.EventReportUtils;
import com.syrarel.pfreader.ui.link.FbUtils;
import com.syrarel.pfreader.ui.link.SdkInitUtils;
import com.syrarel.pfreader.utils.ShareUitls;

/**
 * The launcher and deep-link target: takes the link, starts attribution, loads the app settings,
 * then opens MainActivity.
 */
public class SplashActivity extends BaseActivity {
    @Override
    public int initContentView() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        FbUtils.subscribeForDeepLink(this);
        // Read before it is cleared, so only the first launch passes true to initOpenInstall;
        // later launches read false.
        boolean firstLaunch = ShareUitls.getBoolean(this, "first_launch", true);
        ShareUitls.putBoolean(this, "first_launch", false);
        SdkInitUtils.initOpenInstall(this, firstLaunch);
        // A conversion's deep_link_value goes to the same handler that FbUtils uses for its deep
        // links.
        AfUtils.registerConversionListener(this, map -> FbUtils.handleDeepLink(this, map.get("deep_link_value")));
        EventReportUtils.EventReport(this, "active");
    }

    @Override
    public void initData() {
        HttpUtils.getInstance().sendRequestRequestParams(this, "/service/app-setting", new ReaderParams(this).generateParamsJson(), new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                // Stores the raw settings response under app_setting for later reads; on the error
                // path, whatever was stored before stays.
                ShareUitls.putString(SplashActivity.this, "app_setting", response);
                openMain();
            }

            @Override
            public void onErrorResponse(String message) {
                openMain();
            }
        });
    }

    private void openMain() {
        // Skips starting a second MainActivity when one is already up; the splash finishes either
        // way.
        if (!BWNApplication.applicationContext.isMainActivityStartUp()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
