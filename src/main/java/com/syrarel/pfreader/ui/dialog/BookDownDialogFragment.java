/*
 * getDownBookChapters is the first step. It posts the book and chapter ids to /chapter/down-option
 * and passes the parsed options to the caller, which builds this dialog with them. Picking an
 * option walks the next_chapter links from the given chapter and asks ChapterManager to fetch each
 * chapter, up to the option's down_num.
 */
package com.syrarel.pfreader.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.syrarel.pfreader.R;
import com.syrarel.pfreader.model.Book;
import com.syrarel.pfreader.model.BookChapter;
import com.syrarel.pfreader.model.Downoption;
import com.syrarel.pfreader.net.HttpUtils;
import com.syrarel.pfreader.net.ReaderParams;
import com.syrarel.pfreader.ui.read.manager.ChapterManager;
import com.syrarel.pfreader.ui.utils.MyToash;

import java.util.Arrays;
import java.util.List;

/**
 * Download choices from /chapter/down-option; the chosen number of chapters from the current one
 * are fetched and stored, so they can be read offline.
 */
public class BookDownDialogFragment extends DialogFragment {
    private final Activity activity;
    private final BookChapter bookChapter;
    private final List<Downoption> downoptionList;

    public BookDownDialogFragment(Activity activity, Book book, BookChapter bookChapter, List<Downoption> downoptionList) {
        this.activity = activity;
        this.bookChapter = bookChapter;
        this.downoptionList = downoptionList;
    }

    public static void getDownBookChapters(Activity activity, Book book, BookChapter bookChapter, OnGetDownOptions onGetDownOptions) {
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("book_id", "" + book.book_id);
        // Chapter id 0 is sent when no chapter is known.
        params.putExtraParams("chapter_id", "" + (bookChapter == null ? 0 : bookChapter.chapter_id));
        HttpUtils.getInstance().sendRequestRequestParams(activity, "/chapter/down-option", params.generateParamsJson(), new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                // The response is parsed as a JSON array of options. On error only a toast is
                // shown, and the listener is not called.
                onGetDownOptions.onOptions(Arrays.asList(HttpUtils.getGson().fromJson(response, Downoption[].class)));
            }

            @Override
            public void onErrorResponse(String message) {
                MyToash.ToashError(activity, message);
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Labels and options share indexes, so the tapped row which maps straight back to its
        // down_num.
        String[] labels = new String[downoptionList.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = downoptionList.get(i).label;
        }
        return new AlertDialog.Builder(activity).setTitle(R.string.down_title)
                .setItems(labels, (dialog, which) -> down(downoptionList.get(which).down_num)).create();
    }

    private void down(int count) {
        // Counts the fetches that have started and not yet answered; it is an array so the lambdas
        // can change it.
        int[] left = {0};
        BookChapter chapter = bookChapter;
        // Stops early at the book's end. For example, with down_num 5 and only two chapters left
        // from the current one, getChapter returns null for the second chapter's next_chapter, and
        // only two fetches start.
        for (int i = 0; i < count && chapter != null; i++) {
            left[0]++;
            ChapterManager.notfindChapter(chapter, isUpdate -> {
                // The finish toast shows when the count drops back to zero.
                if (--left[0] == 0) {
                    MyToash.ToashSuccess(activity, activity.getString(R.string.down_finish));
                }
            });
            chapter = ChapterManager.getInstance().getChapter(chapter.next_chapter);
        }
    }

    public interface OnGetDownOptions {
        void onOptions(List<Downoption> downoptionList);
    }
}
