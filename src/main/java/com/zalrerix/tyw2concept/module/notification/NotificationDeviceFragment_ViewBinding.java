/*
 * Binds NotificationDeviceFragment's recyclerView and refresh fields to views found under source,
 * and clears both fields in unbind(), which may run only once.
 */
package com.zalrerix.tyw2concept.module.notification;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NotificationDeviceFragment_ViewBinding implements Unbinder {
    private NotificationDeviceFragment target;

    @UiThread
    public NotificationDeviceFragment_ViewBinding(NotificationDeviceFragment target, View source) {
        this.target = target;

        // Throws if the id is missing under source or the view has another type, naming the field
        // in the message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationDeviceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refresh = null;
    }
}
