/*
 * Binds SelectServerActivity's two row fields to the layout and forwards their clicks to the
 * activity's onClick; unbind reverses this once. The rows are looked up as required views and cast
 * to LinearLayout, so a missing or differently typed element fails at bind time. Each row is also
 * kept in a private field so that its listener can still be removed after the activity's fields
 * are nulled.
 */
package com.zalrerix.tyw2concept.module.login;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class SelectServerActivity_ViewBinding implements Unbinder {
    private SelectServerActivity target;

    private View viewLlayoutTest;
    private View viewLlayoutReally;

    @UiThread
    public SelectServerActivity_ViewBinding(SelectServerActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.llayout_test, "field 'llayoutTest' and method 'onClick'");
        target.llayoutTest = Utils.castView(view, R.id.llayout_test, "field 'llayoutTest'", LinearLayout.class);
        viewLlayoutTest = view;
        // Both rows share the activity's onClick, which picks the server by v.getId().
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llayout_really, "field 'llayoutReally' and method 'onClick'");
        target.llayoutReally = Utils.castView(view, R.id.llayout_really, "field 'llayoutReally'", LinearLayout.class);
        viewLlayoutReally = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectServerActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llayoutTest = null;
        target.llayoutReally = null;

        // Listeners are removed through the saved views because the activity fields were nulled
        // just above.
        viewLlayoutTest.setOnClickListener(null);
        viewLlayoutTest = null;
        viewLlayoutReally.setOnClickListener(null);
        viewLlayoutReally = null;
    }
}
