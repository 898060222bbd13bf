/*
 * Adds nothing to LinearLayoutManager, which lays items out vertically, top to bottom, by default.
 */
package com.syrarel.pfreader.ui.view.screcyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The scroll-mode reader's vertical layout.
 */
public class SCContentLinearLayoutManager extends LinearLayoutManager {
    public SCContentLinearLayoutManager(Context context) {
        super(context);
    }
}
