/*
 * Hosts the tab fragments in one container. All of them are added in a single transaction at
 * start, with only the first shown. Each tab click shows its fragment and hides the rest, so every
 * fragment keeps its state across switches. Fragments and tab views are paired by array index, so
 * both arrays must keep the same length and order. initData asks MainHttpTask for the Mine result
 * and ignores the answer here, then hands any pending link to AfUtils.
 */
package com.syrarel.pfreader.ui.activity;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.syrarel.pfreader.R;
import com.syrarel.pfreader.net.MainHttpTask;
import com.syrarel.pfreader.pay.GooglePayActivity;
import com.syrarel.pfreader.ui.fragment.GoldRecordFragment;
import com.syrarel.pfreader.ui.fragment.MessageFragment;
import com.syrarel.pfreader.ui.fragment.MineFragment;
import com.syrarel.pfreader.ui.link.AfUtils;
import com.syrarel.pfreader.ui.link.LinkJumpManager;

/**
 * Three tabs: Mine, Messages and Gold records. A link parsed before this screen was up is
 * opened here.
 */
public class MainActivity extends GooglePayActivity {
    /**
     * fragments[i] belongs to tabs[i]. onThemeChanged relies on index 0 being a MineFragment and
     * on indexes 1 and 2 being a MessageFragment or a subclass of it.
     */
    private final Fragment[] fragments = {new MineFragment(), new MessageFragment(), new GoldRecordFragment()};
    private final int[] tabs = {R.id.main_tab_mine, R.id.main_tab_message, R.id.main_tab_gold};

    @Override
    public int initContentView() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(R.id.main_container, fragments[i]);
            if (i > 0) {
                transaction.hide(fragments[i]);
            }
            // A fixed copy for each pass, since the lambda cannot capture the changing loop
            // variable.
            int index = i;
            findViewById(tabs[i]).setOnClickListener(v -> showTab(index));
        }
        transaction.commit();
        // Marks the first tab as selected, to match the one fragment left visible by the loop.
        findViewById(tabs[0]).setSelected(true);
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            ((TextView) findViewById(tabs[i])).setSelected(i == index);
        }
        transaction.commit();
    }

    @Override
    public void initData() {
        MainHttpTask.getInstance().getResultString(this, true, "Mine", result -> {
        });
        // A link stored before this screen existed is opened now; null means no link is waiting.
        LinkJumpManager.LinkBean linkBean = LinkJumpManager.getInstance().getLinkBean();
        if (linkBean != null) {
            AfUtils.setLink(this, linkBean);
        }
    }

    /**
     * Forwards the theme change to each fragment by its index, with casts that depend on the
     * array's order.
     */
    @Override
    public void onThemeChanged() {
        ((MineFragment) fragments[0]).onThemeChanged();
        ((MessageFragment) fragments[1]).onThemeChanged();
        ((MessageFragment) fragments[2]).onThemeChanged();
    }
}
