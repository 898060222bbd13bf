package com.syrarel.pfreader.model;

/**
 * A download choice: down_num chapters from the current one.
 */
public class Downoption {
    public String label;
    /**
     * down_num is a chapter count, not a chapter id.
     */
    public int down_num;
}
