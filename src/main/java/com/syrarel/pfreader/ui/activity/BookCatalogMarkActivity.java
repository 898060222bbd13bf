/*
 * Reads the Book and the isFromBookRead flag from the Intent and builds two fragments in a fixed
 * order: catalog at index 0, bookmarks at index 1. A ViewPager shows them, with its tabs supplied
 * by SmartTabLayout. The order button calls into the catalog fragment and changes its own icon
 * only when that fragment reports a change.
 */
package com.syrarel.pfreader.ui.activity;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.syrarel.pfreader.R;
import com.syrarel.pfreader.base.BaseActivity;
import com.syrarel.pfreader.model.Book;
import com.syrarel.pfreader.ui.fragment.BookCatalogFragment;
import com.syrarel.pfreader.ui.fragment.BookMarkFragment;
import com.syrarel.pfreader.ui.view.viewpager.FreedomViewpagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The book's catalog and bookmarks in two tabs; the arrow reverses the catalog.
 */
public class BookCatalogMarkActivity extends BaseActivity {
    private final List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public int initContentView() {
        return R.layout.activity_book_catalog_mark;
    }

    @Override
    public void initView() {
        // getSerializableExtra gives null when no "book" extra was sent; the fragments receive
        // that as is.
        Book book = (Book) getIntent().getSerializableExtra("book");
        boolean isFromBookRead = getIntent().getBooleanExtra("isFromBookRead", false);
        fragmentList.add(new BookCatalogFragment(book, isFromBookRead));
        fragmentList.add(new BookMarkFragment(book, isFromBookRead));
        ViewPager viewPager = findViewById(R.id.catalog_mark_viewpager);
        viewPager.setAdapter(new FreedomViewpagerAdapter(this, getSupportFragmentManager(), fragmentList));
        ((SmartTabLayout) findViewById(R.id.catalog_mark_tab)).setViewPager(viewPager);
        ImageView order = findViewById(R.id.catalog_mark_order);
        // The cast relies on the catalog fragment having been added first.
        order.setOnClickListener(v -> ((BookCatalogFragment) fragmentList.get(0)).setOrder((isChange, isOrder) -> {
            if (isChange) {
                // isOrder false shows the dsc icon, true shows asc.
                order.setImageResource(!isOrder ? R.mipmap.dsc : R.mipmap.asc);
            }
        }));
    }

    @Override
    public void initData() {
    }
}
