/*
 * Event holding a product type code and a nested RefreshBookSelf event, both set in the
 * constructor.
 */
package com.syrarel.pfreader.eventbus;

public class RefreshShelf {
    public int productType;
    public RefreshBookSelf refreshBookSelf;

    public RefreshShelf(int productType, RefreshBookSelf refreshBookSelf) {
        this.productType = productType;
        this.refreshBookSelf = refreshBookSelf;
    }
}
