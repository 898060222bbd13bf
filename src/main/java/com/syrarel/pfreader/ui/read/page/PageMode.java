/*
 * The reader's two modes; SCROLL hands chapters to a scrolling list.
 */
package com.syrarel.pfreader.ui.read.page;

public enum PageMode {
    COVER, SCROLL
}
