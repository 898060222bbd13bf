package com.syrarel.pfreader.model;

import java.util.List;

/**
 * One page of messages (or gold records, which the server sends in the same shape).
 */
public class MessageBean {
    public List<MessageListBean> list;
    public int current_page;
    /**
     * Gson fills these fields by name, so they must match the reply's keys exactly.
     */
    public int total_page;
}
