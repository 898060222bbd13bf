package com.syrarel.pfreader.pay;

/**
 * Holds only this flag. It starts true, so the first check runs without being requested.
 */
public class GoogleBillingUtil {
    /** When set, the Mine page asks billing for purchases not yet confirmed by the server. */
    public static boolean REFRESH_PURCHASE = true;
}
