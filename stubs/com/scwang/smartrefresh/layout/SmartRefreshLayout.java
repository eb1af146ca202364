// Stand-in for com.scwang.smartrefresh SmartRefreshLayout 1.0.x: pull down to refresh, pull up to load more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int FINISH_DELAY_MS = 300;

    private final int touchSlop;
    private View content;
    private RefreshHeader header;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private RefreshState state = RefreshState.None;
    private float downY;
    private int spinner;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = refreshHeader;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    /**
     * Starts a refresh as if the user had pulled: the header shows and the listener runs.
     */
    public boolean autoRefresh() {
        if (state != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveSpinner(0);
                    setState(RefreshState.None);
                }
            }, FINISH_DELAY_MS);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        if (state == RefreshState.Loading) {
            moveSpinner(0);
            setState(RefreshState.None);
        }
        return this;
    }

    private int headerHeight() {
        return header == null ? 0 : header.getView().getMeasuredHeight();
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        if (header != null && old != newState) {
            header.onStateChanged(this, old, newState);
        }
    }

    private void moveSpinner(int offset) {
        spinner = offset;
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.getView().setTranslationY(Math.max(offset, 0));
        }
    }

    private void startRefresh() {
        moveSpinner(headerHeight());
        setState(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /**
     * This stub has no footer, so a load shows nothing but the content moved back to rest, while
     * the library shows a default footer.
     */
    private void startLoadmore() {
        moveSpinner(0);
        setState(RefreshState.Loading);
        loadmoreListener.onLoadmore(this);
    }

    private boolean canLoadmore() {
        return enableLoadmore && loadmoreListener != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        if (content != null) {
            content.measure(width, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        if (header != null) {
            header.getView().measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (content != null) {
            content.layout(0, 0, r - l, b - t);
        }
        if (header != null) {
            View view = header.getView();
            view.layout(0, -view.getMeasuredHeight(), r - l, 0);
        }
    }

    /**
     * Begins a pull when the finger moved past the slop and the content is at that edge.
     */
    private boolean beginDrag(float dy) {
        if (content == null || state != RefreshState.None) {
            return false;
        }
        // Here a pull-down can start only after setRefreshHeader, while the library falls back to
        // a default header when none is set.
        if (dy > touchSlop && header != null && !content.canScrollVertically(-1)) {
            setState(RefreshState.PullDownToRefresh);
            return true;
        }
        if (dy < -touchSlop && canLoadmore() && !content.canScrollVertically(1)) {
            setState(RefreshState.PullUpToLoad);
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return beginDrag(event.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return state == RefreshState.None;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            beginDrag(event.getY() - downY);
        }
        boolean pullingDown = state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh;
        boolean pullingUp = state == RefreshState.PullUpToLoad || state == RefreshState.ReleaseToLoad;
        if (!pullingDown && !pullingUp) {
            return state == RefreshState.None;
        }
        int threshold = Math.max(headerHeight(), touchSlop * 4);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                int offset = (int) ((event.getY() - downY) / 2);
                if (pullingDown) {
                    moveSpinner(Math.max(offset, 0));
                    setState(spinner >= threshold ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else {
                    moveSpinner(Math.min(offset, 0));
                    setState(-spinner >= threshold ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else if (state == RefreshState.ReleaseToLoad) {
                    startLoadmore();
                } else {
                    moveSpinner(0);
                    setState(RefreshState.None);
                }
                return true;
            default:
                return true;
        }
    }
}
