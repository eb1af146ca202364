/*
 * Binds the two views DeviceActivity1 uses, the device recycler and its refresh layout, by finding
 * them by id in the given source view, and clears those fields again on unbind.
 */
package com.zalrerix.tyw2concept.module.mydevice;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DeviceActivity1_ViewBinding implements Unbinder {
  private DeviceActivity1 target;

  @UiThread
  public DeviceActivity1_ViewBinding(DeviceActivity1 target, View source) {
    this.target = target;

    target.recycleViewDevice = Utils.findRequiredViewAsType(source, R.id.recycleView_device, "field 'recycleViewDevice'", RecyclerView.class);
    target.layoutRecyclerviewRefreshDevice = Utils.findRequiredViewAsType(source, R.id.layout_recyclerview_refresh_device, "field 'layoutRecyclerviewRefreshDevice'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceActivity1 target = this.target;
    // A second unbind throws, because the first unbind clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fields so the target no longer holds the views.
    target.recycleViewDevice = null;
    target.layoutRecyclerviewRefreshDevice = null;
  }
}
