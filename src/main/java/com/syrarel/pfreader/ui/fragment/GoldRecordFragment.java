/*
 * Reuses MessageFragment's list, paging and callback, and changes only the endpoint, the
 * empty-state text and the login handling. Each time the tab becomes visible, it reloads from page
 * 1.
 */
package com.syrarel.pfreader.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.syrarel.pfreader.R;
import com.syrarel.pfreader.net.HttpUtils;
import com.syrarel.pfreader.net.ReaderParams;
import com.syrarel.pfreader.ui.utils.LoginUtils;
import com.syrarel.pfreader.utils.LanguageUtil;
import com.syrarel.pfreader.utils.UserUtils;

/**
 * The user's gold records, paged like the messages (the server sends them in the same shape).
 * Logged out, it shows the no-result view with a button to log in.
 */
public class GoldRecordFragment extends MessageFragment {
    TextView noResult;
    TextView goLogin;

    @Override
    public void initView() {
        noResultTv = noResult;
        super.initView();
        // Replaces the parent's empty-state text with the gold-record wording.
        noResult.setText(LanguageUtil.getString(context, R.string.gold_record_no_data));
    }

    @Override
    public void initData() {
        boolean isLogin = UserUtils.isLogin(context);
        // The login button shows only when the user is logged out.
        goLogin.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        if (isLogin) {
            readerParams = new ReaderParams(context);
            // page is the parent's paging counter, and the response goes to the parent's callback.
            readerParams.putExtraParams("page_num", page + "");
            HttpUtils.getInstance().sendRequestRequestParams(context, "/user/gold-record", readerParams.generateParamsJson(), callback);
        } else {
            recyclerView.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
        // Restarts at page 1 each time the tab is shown, so the records are fetched fresh.
        if (isVisible) {
            page = 1;
            initData();
        }
    }

    public void onClick(View view) {
        // Reloads only when goToLogin returns true.
        if (LoginUtils.goToLogin(context)) {
            page = 1;
            initData();
        }
    }
}
