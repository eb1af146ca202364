/*
 * Acts as the header view of a pull-to-refresh layout: getView hands over this LinearLayout
 * itself, and the layout calls onStateChanged on each state change. That call toggles the spinner
 * and swaps the text. The spinner is visible only in the Refreshing state, and every state without
 * its own case falls back to the start text.
 */
package com.zalrerix.tyw2concept.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.zalrerix.tyw2concept.R;

/**
 * Pull-to-refresh header: a spinner while refreshing and a text for each refresh state.
 */
public class MyClassicsHeader extends LinearLayout implements RefreshHeader {

    private final TextView titleText;
    private final ProgressBar progressBar;

    public MyClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 16dp converted to pixels for the screen density, for example 48px at density 3. It is
        // used as the top and bottom padding and, doubled, as the spinner size.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        // The spinner is a square twice the padding, 32dp on each side.
        progressBar.setLayoutParams(new LayoutParams(padding * 2, padding * 2));
        progressBar.setVisibility(View.GONE);
        addView(progressBar);
        titleText = new TextView(context);
        // Set here so the start text shows before the first state change arrives.
        titleText.setText(R.string.smartrefresh_start);
        addView(titleText);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Set on every change, so leaving Refreshing for any other state hides the spinner again.
        progressBar.setVisibility(newState == RefreshState.Refreshing ? View.VISIBLE : View.GONE);
        switch (newState) {
            case ReleaseToRefresh:
                titleText.setText(R.string.smartrefresh_sf_refresh);
                break;
            case Refreshing:
                titleText.setText(R.string.smartrefresh_refreshing);
                break;
            case RefreshFinish:
                titleText.setText(R.string.smartrefresh_complete);
                break;
            default:
                titleText.setText(R.string.smartrefresh_start);
                break;
        }
    }
}
