/*
 * Event pairing a Book with an int type code, both public and mutable.
 */
package com.syrarel.pfreader.eventbus;

import com.syrarel.pfreader.model.Book;

public class RefreshBookSelf {
    public Book book;
    public int type;

    public RefreshBookSelf(Book book, int type) {
        this.book = book;
        this.type = type;
    }
}
