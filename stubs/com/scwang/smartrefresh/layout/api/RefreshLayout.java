// Stand-in for SmartRefreshLayout's RefreshLayout API (com.scwang.smartrefresh:SmartRefreshLayout 1.0.x).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();

    RefreshLayout setEnableLoadmore(boolean enable);
}
