/*
 * EventBus message carrying one StartAutoBuy flag set at construction.
 */
package com.syrarel.pfreader.eventbus;

public class AdStatusRefresh {
    public boolean StartAutoBuy;

    public AdStatusRefresh(boolean startAutoBuy) {
        StartAutoBuy = startAutoBuy;
    }
}
