/*
 * Drives a personal settings screen: a night-mode switch, tap targets that open the dark mode,
 * language, about and ranking screens or confirm a cache wipe, and data loading from /user/index.
 * initData is the single reload path, called on each return to visibility, on theme changes and on
 * two event-bus events; when offline it asks MainHttpTask instead and forwards that result to the
 * same callback. A static helper deletes a directory tree.
 */
package com.syrarel.pfreader.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrarel.pfreader.R;
import com.syrarel.pfreader.base.BWNApplication;
import com.syrarel.pfreader.base.BaseFragment;
import com.syrarel.pfreader.eventbus.RefreshMine;
import com.syrarel.pfreader.eventbus.RefreshMineCoins;
import com.syrarel.pfreader.model.MineModel;
import com.syrarel.pfreader.net.HttpUtils;
import com.syrarel.pfreader.net.MainHttpTask;
import com.syrarel.pfreader.net.ReaderParams;
import com.syrarel.pfreader.pay.GoPay;
import com.syrarel.pfreader.pay.GoogleBillingUtil;
import com.syrarel.pfreader.pay.GooglePayActivity;
import com.syrarel.pfreader.ui.activity.AboutUsActivity;
import com.syrarel.pfreader.ui.activity.DarkModeActivity;
import com.syrarel.pfreader.ui.activity.LanguageSwitchActivity;
import com.syrarel.pfreader.ui.activity.RankActivity;
import com.syrarel.pfreader.ui.dialog.PublicDialog;
import com.syrarel.pfreader.ui.utils.ColorsUtil;
import com.syrarel.pfreader.ui.utils.MyToash;
import com.syrarel.pfreader.utils.InternetUtils;
import com.syrarel.pfreader.utils.LanguageUtil;
import com.syrarel.pfreader.utils.cache.ClearCacheManager;
import com.suke.widget.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment<Object> {

    private final List<MineModel> mineModels = new ArrayList<>();
    @BindView(R.id.fragment_mine_layout)
    ConstraintLayout layout;
    @BindView(R.id.switchButton)
    SwitchButton switchButton;
    /**
     * Held so onThemeChanged can dismiss a cache dialog that is still open.
     */
    private Dialog clearDialog;

    @Override
    public int initContentView() {
        // Sets the inherited lazy-load flag as part of supplying the layout id.
        lazyLoadEnabled = true;
        return R.layout.fragment_mine1;
    }

    @Override
    public void initView() {
        // The switch starts at the stored night-mode state; a toggle calls setUseNightMode without
        // passing isChecked.
        switchButton.setChecked(BWNApplication.applicationContext.isUseNightMode());
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                BWNApplication.applicationContext.setUseNightMode();
            }
        });
    }

    @OnClick({R.id.tv1, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv1:
                startActivity(new Intent(context, DarkModeActivity.class));
                break;
            case R.id.tv3:
                //清除缓存
                clearDialog = PublicDialog.publicDialogVoid(context, "", LanguageUtil.getString(context, R.string.SettingsActivity_cleanhuancun),
                        LanguageUtil.getString(context, R.string.app_cancle), LanguageUtil.getString(context, R.string.app_confirm), isConfirm -> {
                            if (isConfirm) {
                                ClearCacheManager.clearAllCache(context);
                                MyToash.ToashSuccess(context, LanguageUtil.getString(context, R.string.SettingsActivity_clearSeccess));
                            }
                        });
                break;

            case R.id.tv4:
                // The language screen opens only when the permission check passes; otherwise the
                // click ends here.
                if (!PublicDialog.isHasPermission(context, true)) {
                    return;
                }
                startActivity(new Intent(context, LanguageSwitchActivity.class));
                break;
            case R.id.tv5:
                startActivity(new Intent(context, AboutUsActivity.class));
                break;
            case R.id.tv6:
                startActivity(new Intent(context, RankActivity.class));
                break;
        }
    }

    //删除指定文件夹下所有文件
    public static void deleteDirWithFile(File dir) {
        // Returns silently for null, a missing path or a plain file, so the recursive calls need
        // no checks of their own.
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        // Depth-first: files are deleted and subdirectories emptied before the directory itself,
        // because a directory that still has entries cannot be removed.
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDirWithFile(file);
            }
        }
        dir.delete();
    }

    @Override
    public void initData() {


        if (InternetUtils.internet(context)) {
            // When the purchase refresh flag is set, purchase history and order history are
            // queried first; this assumes the host is a GooglePayActivity, and any exception,
            // including a failed cast, is swallowed so the profile request still goes out.
            if (GoogleBillingUtil.REFRESH_PURCHASE) {
                try {
                    ((GooglePayActivity) context).queryPurchaseHistoryAsync(false, true);
                    GoPay.httpHisOrder(context);
                }catch (Exception e){
                }
            }
            ReaderParams params=new ReaderParams(context);
            HttpUtils.getInstance().sendRequestRequestParams(context,"/user/index",params.generateParamsJson(),callback);
        } else {
            // The second argument becomes true once an offline result has been delivered, since
            // loadState is set to 1 in the handler below.
            MainHttpTask.getInstance().getResultString(context, loadState != 0, "Mine", new MainHttpTask.GetHttpData() {
                @Override
                public void getHttpData(String result) {
                    loadState = 1;
                    callback.onResponse(result);
                }
            });
        }


    }

    @Override
    public void initInfo(String result) {

    }


    /**
     * Reloads on every coin refresh event, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMine(RefreshMineCoins data) {
        initData();
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        // Reloads each time the fragment becomes visible, not only on first show.
        if (isVisible) {
            initData();
        }
    }

    public void onThemeChanged() {
        layout.setBackgroundColor(ColorsUtil.getAppBackGroundColor(context));
        if (clearDialog != null) {
            clearDialog.dismiss();
        }
        initData();
    }

    /**
     * Sticky, so an event posted before registration is still delivered; it reloads only for type
     * 1 while online.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshMine(RefreshMine data) {
        if (data.type == 1&&InternetUtils.internet(context)){
            initData();
        }
    }
}
