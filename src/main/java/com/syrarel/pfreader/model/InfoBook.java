/*
 * Plain holder of a book's descriptive details and chapter total, public fields.
 */
package com.syrarel.pfreader.model;

public class InfoBook {
    public String name;
    public String cover;
    public String author;
    public String description;
    public int total_chapter;
}
