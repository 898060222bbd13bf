/*
 * Event carrying a Book and an isSave flag, both public, set by the constructor.
 */
package com.syrarel.pfreader.eventbus;

import com.syrarel.pfreader.model.Book;

public class RefreshBookInfo {
    public Book book;
    public boolean isSave;

    public RefreshBookInfo(Book book, boolean isSave) {
        this.book = book;
        this.isSave = isSave;
    }
}
