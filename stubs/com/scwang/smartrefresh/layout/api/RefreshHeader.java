// Stand-in for SmartRefreshLayout's RefreshHeader API (com.scwang.smartrefresh:SmartRefreshLayout 1.0.x).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Unlike the library's header, which also gets pull, release and finish callbacks, this stub has
 * only these two methods.
 */
public interface RefreshHeader {

    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
