/*
 * Callback that receives a book's chapter list from Book.getOpenBookChapterList.
 */
package com.syrarel.pfreader.model;

import java.util.List;

public interface GetBookChapterList {
    void getBookChapterList(List<BookChapter> list);
}
