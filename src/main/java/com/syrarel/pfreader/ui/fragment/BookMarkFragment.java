/*
 * Lists each bookmark of the book by its text, read from ObjectBox when the view is made. Marks
 * and rows share indexes, so a tap at position n opens the reader at marks[n].
 */
package com.syrarel.pfreader.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.syrarel.pfreader.model.Book;
import com.syrarel.pfreader.model.BookMarkBean;
import com.syrarel.pfreader.ui.read.ReadActivity;
import com.syrarel.pfreader.utils.ObjectBoxUtils;

import java.util.List;

/**
 * The book's bookmarks; a tapped one reopens the reader at it.
 */
public class BookMarkFragment extends Fragment {
    private final Book book;

    public BookMarkFragment(Book book, boolean isFromBookRead) {
        this.book = book;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<BookMarkBean> marks = ObjectBoxUtils.getBookMarkBeanList(book.book_id);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        for (BookMarkBean mark : marks) {
            adapter.add(mark.text);
        }
        ListView listView = new ListView(requireContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(requireContext(), ReadActivity.class);
            intent.putExtra("book", book);
            intent.putExtra("mark_id", marks.get(position).mark_id);
            // Removes any activities above a ReadActivity already in the task, and the reader is
            // started with this intent's book and mark_id.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
        return listView;
    }
}
