package com.syrarel.pfreader.ui.view.drawer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The reader's drawer, which holds the catalog and bookmark pager.
 */
public class DrawerWithViewPagerLayout extends DrawerLayout {
    /**
     * Behaves as a plain DrawerLayout.
     */
    public DrawerWithViewPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
