package com.syrarel.pfreader.model;

/**
 * Stores a character offset rather than a page number, so the mark stays valid when page layout
 * changes.
 */
public class BookMarkBean {
    public long mark_id;
    public long book_id;
    public long chapter_id;
    /** Character offset of the marked page in its chapter. */
    public int coordinate;
    public String text;

    public int getCoordinate() {
        return coordinate;
    }
}
