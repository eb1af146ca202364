/*
 * Binds five views of the DeviceActivity2 layout to the activity's fields, and routes clicks on
 * the back and device-operation icons to target.onClick through debouncing listeners. The
 * constructor does all of the binding. unbind undoes it by nulling the fields and removing both
 * listeners, and it must be called at most once.
 */
package com.zalrerix.tyw2concept.module.mydevice;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;
import com.rd.PageIndicatorView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DeviceActivity2_ViewBinding implements Unbinder {
  private DeviceActivity2 target;

  private View ivBackView;

  private View ivDeviceOperationView;

  @UiThread
  public DeviceActivity2_ViewBinding(final DeviceActivity2 target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a layout missing any of these IDs or types fails at bind time,
    // not on first use.
    target.tvRobotStatus = Utils.findRequiredViewAsType(source, R.id.tv_robot_status, "field 'tvRobotStatus'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.pageIndicatorView = Utils.findRequiredViewAsType(source, R.id.pageIndicatorView, "field 'pageIndicatorView'", PageIndicatorView.class);
    target.recycleViewDevice = Utils.findRequiredViewAsType(source, R.id.recycleView_device, "field 'recycleViewDevice'", RecyclerView.class);
    target.layoutRecyclerviewRefreshDevice = Utils.findRequiredViewAsType(source, R.id.layout_recyclerview_refresh_device, "field 'layoutRecyclerviewRefreshDevice'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    // The clicked views are kept so unbind can remove their listeners.
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_device_operation, "method 'onClick'");
    ivDeviceOperationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceActivity2 target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRobotStatus = null;
    target.viewPager = null;
    target.pageIndicatorView = null;
    target.recycleViewDevice = null;
    target.layoutRecyclerviewRefreshDevice = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivDeviceOperationView.setOnClickListener(null);
    ivDeviceOperationView = null;
  }
}
