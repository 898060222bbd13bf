package com.syrarel.pfreader.eventbus;

/**
 * Type 1: the user logged in.
 */
public class RefreshMine {
    /**
     * Only 1 has a meaning here; LoginActivity posts it after storing uid and token.
     */
    public int type;

    public RefreshMine(int type) {
        this.type = type;
    }
}
