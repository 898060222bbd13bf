/*
 * Wrapper holding one InfoBook in its public book field, nothing else.
 */
package com.syrarel.pfreader.model;

public class InfoBookItem {
    public InfoBook book;
}
