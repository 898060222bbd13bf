/*
 * One message row: title, content and creation time, all kept as text.
 */
package com.syrarel.pfreader.model;

public class MessageListBean {
    public String title;
    public String content;
    public String created_at;
}
