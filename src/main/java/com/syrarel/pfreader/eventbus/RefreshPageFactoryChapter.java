/*
 * Event carrying a BookChapter and whether the request came from the catalog; receivers read both
 * public fields directly.
 */
package com.syrarel.pfreader.eventbus;

import com.syrarel.pfreader.model.BookChapter;

public class RefreshPageFactoryChapter {
    public BookChapter bookChapter;
    public boolean isFromCatalog;

    public RefreshPageFactoryChapter(BookChapter bookChapter, boolean isFromCatalog) {
        this.bookChapter = bookChapter;
        this.isFromCatalog = isFromCatalog;
    }
}
