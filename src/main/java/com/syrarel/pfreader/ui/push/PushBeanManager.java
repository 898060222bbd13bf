/*
 * A single shared instance, created on the first getInstance call. setPushManager overwrites all
 * three fields, so only the latest push is kept.
 */
package com.syrarel.pfreader.ui.push;

/**
 * Holds the last push message's target until something opens it.
 */
public class PushBeanManager {
    private static PushBeanManager pushBeanManager;
    public String title;
    public String content;
    public String skipType;

    public static PushBeanManager getInstance() {
        if (pushBeanManager == null) {
            pushBeanManager = new PushBeanManager();
        }
        return pushBeanManager;
    }

    public void setPushManager(String title, String content, String skipType) {
        this.title = title;
        this.content = content;
        this.skipType = skipType;
    }
}
