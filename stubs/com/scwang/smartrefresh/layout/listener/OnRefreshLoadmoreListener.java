// Stand-in for SmartRefreshLayout's OnRefreshLoadmoreListener (com.scwang.smartrefresh:SmartRefreshLayout 1.0.x).
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadmoreListener extends OnRefreshListener, OnLoadmoreListener {
}
