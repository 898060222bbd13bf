/*
 * Chapters are read from ObjectBox each time the view is created, and fill turns them into labels,
 * marking locked chapters with R.string.catalog_locked. isOrder outlives view re-creation, so a
 * reversed order is applied again in onCreateView. A tap posts RefreshPageFactoryChapter with the
 * tapped chapter.
 */
package com.syrarel.pfreader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.syrarel.pfreader.R;
import com.syrarel.pfreader.eventbus.RefreshPageFactoryChapter;
import com.syrarel.pfreader.model.Book;
import com.syrarel.pfreader.model.BookChapter;
import com.syrarel.pfreader.ui.read.ReadActivity;
import com.syrarel.pfreader.utils.ObjectBoxUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

/**
 * The book's stored chapters; a tapped chapter goes to the reader, and a screen of its own closes.
 */
public class BookCatalogFragment extends Fragment {
    private final Book book;
    private List<BookChapter> chapters;
    private ArrayAdapter<String> adapter;
    /**
     * True while the first chapter is on top; setOrder flips it.
     */
    private boolean isOrder = true;

    public BookCatalogFragment(Book book, boolean isFromBookRead) {
        this.book = book;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chapters = ObjectBoxUtils.getBookChapterList(book.book_id);
        // Reapplies an order chosen while no view existed or before the view was re-created.
        if (!isOrder) {
            Collections.reverse(chapters);
        }
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        fill();
        ListView listView = new ListView(requireContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            EventBus.getDefault().post(new RefreshPageFactoryChapter(chapters.get(position), true));
            // Inside ReadActivity the host stays open; any other host activity is finished.
            if (!(getActivity() instanceof ReadActivity)) {
                requireActivity().finish();
            }
        });
        return listView;
    }

    /**
     * Rebuilds every label from chapters, so it must run after each change to that list.
     */
    private void fill() {
        adapter.clear();
        for (BookChapter chapter : chapters) {
            adapter.add(chapter.isLocked() ? getString(R.string.catalog_locked, chapter.chapter_title) : chapter.chapter_title);
        }
    }

    /**
     * Reverses the list; the listener hears the new order (true: first chapter on top).
     */
    public void setOrder(OnOrderListener listener) {
        isOrder = !isOrder;
        // Before the view exists only the flag flips; onCreateView applies it later.
        if (chapters != null) {
            Collections.reverse(chapters);
            fill();
        }
        // isChange is always true here.
        listener.onOrder(true, isOrder);
    }

    public interface OnOrderListener {
        void onOrder(boolean isChange, boolean isOrder);
    }
}
