package com.syrarel.pfreader.ui.read.page;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a chapter. pageStyle: 0 text, 1 locked chapter, 2 author page (the chapter's last),
 * 4 empty (no content). start is the offset of the page's first character in the chapter text.
 */
public class TxtPage {
    public long chapterId;
    public int position;
    public int pageStyle;
    public boolean isAuthorPage;
    public int start;
    /**
     * Only text pages get lines. Locked, empty and author pages stay empty.
     */
    public List<String> lines = new ArrayList<>();

    public TxtPage(long chapterId, int position, int pageStyle) {
        this.chapterId = chapterId;
        this.position = position;
        this.pageStyle = pageStyle;
        // Fixed at construction, so later changes to pageStyle do not update it.
        this.isAuthorPage = pageStyle == 2;
    }
}
