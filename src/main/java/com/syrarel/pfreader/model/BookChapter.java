package com.syrarel.pfreader.model;

/**
 * A chapter of a book. last_chapter and next_chapter are the neighbours' ids, 0 at the ends.
 * is_preview is the server's locked flag; a locked chapter is readable once is_unlocked is 1.
 */
public class BookChapter {
    public long chapter_id;
    public long book_id;
    public String chapter_title;
    public int display_order;
    public long last_chapter;
    public long next_chapter;
    public int is_read;
    public int is_preview;
    public int is_unlocked;
    public String chapter_path;
    public int reward_num;
    public int ticket_num;
    public int comment_num;
    /** Character offset of the last read page. */
    public int page_pos;

    public int getPagePos() {
        return page_pos;
    }

    /**
     * Any is_preview value other than 1 reads as open.
     */
    public boolean isLocked() {
        return is_preview == 1 && is_unlocked == 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses chapter_id only, so a reloaded copy with different progress still matches.
        // hashCode follows the same rule, which keeps sets and list.remove consistent.
        return o instanceof BookChapter && ((BookChapter) o).chapter_id == chapter_id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(chapter_id);
    }
}
