/*
 * Binds ChangeDeviceActivity's recycleView and its two text views from the layout. Clicks on
 * tv_share_device and tv_build_device go to the activity's onClick through debouncing listeners.
 * Both clickable views are also held here, so that unbind can remove their listeners after nulling
 * the activity's fields. unbind may run only once, and a second call throws IllegalStateException.
 */
package com.zalrerix.tyw2concept.module.mydevice;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class ChangeDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which uses null as the already-cleared marker.
   */
  private ChangeDeviceActivity target;

  private View tvShareDeviceView;

  private View tvBuildDeviceView;

  @UiThread
  public ChangeDeviceActivity_ViewBinding(final ChangeDeviceActivity target, View source) {
    this.target = target;

    View view;
    // recycleView is bound without a listener; the activity attaches its adapter and layout
    // manager.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_share_device, "field 'tvShareDevice' and method 'onClick'");
    target.tvShareDevice = Utils.castView(view, R.id.tv_share_device, "field 'tvShareDevice'", TextView.class);
    tvShareDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A missing tv_build_device id or a view that is not a TextView throws here, naming the field
    // and method in the message.
    view = Utils.findRequiredView(source, R.id.tv_build_device, "field 'tvBuildDevice' and method 'onClick'");
    target.tvBuildDevice = Utils.castView(view, R.id.tv_build_device, "field 'tvBuildDevice'", TextView.class);
    tvBuildDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.tvShareDevice = null;
    target.tvBuildDevice = null;

    // Detaching the listeners stops the views from keeping the activity reachable after unbind.
    tvShareDeviceView.setOnClickListener(null);
    tvShareDeviceView = null;
    tvBuildDeviceView.setOnClickListener(null);
    tvBuildDeviceView = null;
  }
}
