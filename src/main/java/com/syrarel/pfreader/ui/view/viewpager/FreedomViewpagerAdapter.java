/*
 * Shows pages over a fragment list owned by the caller: update appends a catalog and a bookmark
 * fragment for a book and refreshes, and each page's title depends only on its position.
 */
package com.syrarel.pfreader.ui.view.viewpager;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.syrarel.pfreader.R;
import com.syrarel.pfreader.model.Book;
import com.syrarel.pfreader.ui.fragment.BookCatalogFragment;
import com.syrarel.pfreader.ui.fragment.BookMarkFragment;

import java.util.List;

/**
 * The catalog and bookmark tabs over a list of fragments that can be emptied and refilled.
 */
public class FreedomViewpagerAdapter extends FragmentStatePagerAdapter {
    private final Activity activity;
    private final List<Fragment> list;

    public FreedomViewpagerAdapter(Activity activity, FragmentManager fm, List<Fragment> list) {
        // Only the visible page's fragment is resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
        this.list = list;
    }

    public void update(Book book) {
        // Fragments are appended without clearing, so the caller empties the list first or the two
        // tabs repeat.
        list.add(new BookCatalogFragment(book, true));
        list.add(new BookMarkFragment(book, true));
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages from the
        // current list.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 is titled catalog; every other position is titled bookmark.
        return activity.getString(position == 0 ? R.string.catalog : R.string.bookmark);
    }
}
