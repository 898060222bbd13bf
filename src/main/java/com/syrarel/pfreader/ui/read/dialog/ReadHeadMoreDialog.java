/*
 * Shows a one-item list; choosing it stores a bookmark for the page on screen. In scroll mode the
 * page comes from the scroll adapter and otherwise from the page loader, and the caller passes in
 * both. Dismissing the fragment forwards to the caller's listener.
 */
package com.syrarel.pfreader.ui.read.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.syrarel.pfreader.R;
import com.syrarel.pfreader.model.Book;
import com.syrarel.pfreader.model.BookMarkBean;
import com.syrarel.pfreader.ui.read.ReadActivity;
import com.syrarel.pfreader.ui.read.adapter.ReadBookVerAdapter;
import com.syrarel.pfreader.ui.read.page.PageLoader;
import com.syrarel.pfreader.ui.read.page.TxtPage;
import com.syrarel.pfreader.ui.utils.MyToash;
import com.syrarel.pfreader.utils.ObjectBoxUtils;

/**
 * The reader's "more" menu: adds a bookmark at the current page.
 */
public class ReadHeadMoreDialog extends DialogFragment {
    private final ReadActivity activity;
    private final Book book;
    private final boolean isScroll;
    private final PageLoader pageLoader;
    private final ReadBookVerAdapter readBookVerAdapter;
    private final OnDismissListener onDismissListener;

    public ReadHeadMoreDialog(ReadActivity activity, Book book, boolean isScroll, PageLoader pageLoader, ReadBookVerAdapter readBookVerAdapter, OnDismissListener onDismissListener) {
        this.activity = activity;
        this.book = book;
        this.isScroll = isScroll;
        this.pageLoader = pageLoader;
        this.readBookVerAdapter = readBookVerAdapter;
        this.onDismissListener = onDismissListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(activity)
                .setItems(new String[]{getString(R.string.ReadActivity_add_mark)}, (dialog, which) -> addMark())
                .create();
    }

    private void addMark() {
        // Scroll mode reads the adapter's current page and page mode reads the loader's. Either
        // may be null, and then nothing is stored and no toast is shown.
        TxtPage page = isScroll ? readBookVerAdapter.currentTxtPage : pageLoader.mCurPage;
        if (page == null) {
            return;
        }
        BookMarkBean mark = new BookMarkBean();
        mark.book_id = book.book_id;
        mark.chapter_id = page.chapterId;
        // coordinate keeps the page's start offset in the chapter text, the same value
        // saveReadPosition stores as page_pos.
        mark.coordinate = page.start;
        // A page with no lines falls back to the book's name as the mark's label.
        mark.text = page.lines.isEmpty() ? book.name : page.lines.get(0);
        ObjectBoxUtils.addData(mark, BookMarkBean.class);
        MyToash.ToashSuccess(activity, getString(R.string.ReadActivity_add_mark_success));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called unconditionally, so the listener given to the constructor must not be null.
        onDismissListener.onDismiss();
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
