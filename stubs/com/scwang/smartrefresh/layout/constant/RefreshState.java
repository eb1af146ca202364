// Stand-in for SmartRefreshLayout's RefreshState (com.scwang.smartrefresh:SmartRefreshLayout 1.0.x).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish, PullUpToLoad, ReleaseToLoad, Loading
}
