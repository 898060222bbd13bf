/*
 * Immutable event in which the type code says which fields apply. content and content_ticket hold
 * counts, and chapterId names a chapter. All four are final and set only by the constructor, so
 * receivers read them through the getters.
 */
package com.syrarel.pfreader.eventbus;

/**
 * Type 1: reward and ticket counts, type 2: ticket count, type 3: a chapter's comment count.
 */
public class BookBottomTabRefresh {
    private final int type;
    private final int content;
    private final int content_ticket;
    private final long chapterId;

    public BookBottomTabRefresh(int type, int content, int content_ticket, long chapterId) {
        this.type = type;
        this.content = content;
        this.content_ticket = content_ticket;
        this.chapterId = chapterId;
    }

    public int getType() {
        return type;
    }

    public int getContent() {
        return content;
    }

    public int getContent_ticket() {
        return content_ticket;
    }

    public long getChapterId() {
        return chapterId;
    }
}
