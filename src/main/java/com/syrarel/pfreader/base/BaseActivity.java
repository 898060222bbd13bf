/*
 * Base for screens. onCreate applies the theme SystemUtil picks, then the layout from
 * initContentView, ButterKnife binding and EventBus registration when needed, then initView and
 * initData in that order. onThemeChanged and startHttp are empty hooks for subclasses.
 */
package com.syrarel.pfreader.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syrarel.pfreader.utils.SystemUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the window is built with this theme.
        setTheme(SystemUtil.getTheme(this));
        super.onCreate(savedInstanceState);
        setContentView(initContentView());
        ButterKnife.bind(this);
        if (hasSubscriber(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
    }

    public abstract int initContentView();

    public abstract void initView();

    public abstract void initData();

    public void startHttp() {
    }

    public void onThemeChanged() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    static boolean hasSubscriber(Object target) {
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }
}
