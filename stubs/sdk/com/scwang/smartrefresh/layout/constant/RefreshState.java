// SmartRefreshLayout 1.x stand-in (not served here): a layout around a list that reports a pull past its top or bottom.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad
}
