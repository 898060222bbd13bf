// SmartRefreshLayout 1.x stand-in (not served here): a layout around a list that reports a pull past its top or bottom.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private SimpleMultiPurposeListener listener;
    private RefreshState state = RefreshState.None;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        this.listener = listener;
    }

    /**
     * Watches each gesture: a drag of more than the touch slop down while the list is at its top
     * is a pull down, up while it is at its bottom a pull up; lifting the finger ends it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View list = getChildAt(0);
        float dy = ev.getY() - downY;
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == RefreshState.None && dy > slop && !list.canScrollVertically(-1)) {
                    setState(RefreshState.PullDownToRefresh);
                } else if (state == RefreshState.None && dy < -slop && !list.canScrollVertically(1)) {
                    setState(RefreshState.PullUpToLoad);
                }
                break;
            default:
                // Any other event resets to None; the real layout goes on to refreshing or loading
                // on release.
                setState(RefreshState.None);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        state = newState;
        if (oldState != newState && listener != null) {
            listener.onStateChanged(this, oldState, newState);
        }
    }
}
