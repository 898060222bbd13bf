/*
 * EventBus message carrying one isRefresh flag given at construction.
 */
package com.syrarel.pfreader.eventbus;

public class BookCatalogMarkRefresh {
    public boolean isRefresh;

    public BookCatalogMarkRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
