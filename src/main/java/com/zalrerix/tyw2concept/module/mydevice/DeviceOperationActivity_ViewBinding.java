/*
 * Connects DeviceOperationActivity to its layout in the ButterKnife style: the constructor finds
 * five click areas under source, stores two of them as LinearLayout fields on the activity, and
 * routes clicks from all five to the activity's single onClick(View). Each view is also kept in a
 * field here so unbind() can detach its listener, and unbind() may run only once per binding.
 */
package com.zalrerix.tyw2concept.module.mydevice;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class DeviceOperationActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(); a null here is how a second unbind() is detected.
     */
    private DeviceOperationActivity target;

    /**
     * Kept so unbind() can clear listeners; the add, change and delete areas have no activity
     * field, so these fields are their only references here.
     */
    private View shareView;
    private View renameView;
    private View addView;
    private View changeView;
    private View deleteView;

    @UiThread
    public DeviceOperationActivity_ViewBinding(DeviceOperationActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent under source, with the quoted text naming
        // what needed it; castView then checks that the view is a LinearLayout.
        view = Utils.findRequiredView(source, R.id.llayout_share, "field 'llayoutShare' and method 'onClick'");
        target.llayoutShare = Utils.castView(view, R.id.llayout_share, "field 'llayoutShare'", LinearLayout.class);
        shareView = view;
        // All five areas share target.onClick, so the activity must tell them apart by v.getId();
        // the debouncing wrapper filters rapid repeated clicks before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llayout_rename, "field 'llayoutRename' and method 'onClick'");
        target.llayoutRename = Utils.castView(view, R.id.llayout_rename, "field 'llayoutRename'", LinearLayout.class);
        renameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llayout_add, "method 'onClick'");
        addView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llayout_change, "method 'onClick'");
        changeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llayout_delete, "method 'onClick'");
        deleteView = view;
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
        DeviceOperationActivity target = this.target;
        // Stops a second unbind(), which would otherwise dereference view fields that are already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llayoutShare = null;
        target.llayoutRename = null;

        // Removing the listeners drops the anonymous classes that capture target, so the views no
        // longer keep the activity reachable.
        shareView.setOnClickListener(null);
        shareView = null;
        renameView.setOnClickListener(null);
        renameView = null;
        addView.setOnClickListener(null);
        addView = null;
        changeView.setOnClickListener(null);
        changeView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
