/*
 * Field-less event type; only its posting signals receivers, nothing else.
 */
package com.syrarel.pfreader.eventbus;

public class RefreshMineCoins {
}
