/*
 * ButterKnife binding for AddDeviceActivity. The constructor finds the add area and icon in the
 * given root, stores them in the activity's fields and routes add-area clicks to its onClick.
 * unbind clears all of this and may run only once.
 */
package com.zalrerix.tyw2concept.module.configure;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class AddDeviceActivity_ViewBinding implements Unbinder {
  private AddDeviceActivity target;

  private View rlayoutView;

  @UiThread
  public AddDeviceActivity_ViewBinding(final AddDeviceActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing from the layout; the message names the field and method that
    // need it.
    view = Utils.findRequiredView(source, R.id.rlayout_add, "field 'rlayoutAdd' and method 'onClick'");
    target.rlayoutAdd = Utils.castView(view, R.id.rlayout_add, "field 'rlayoutAdd'", RelativeLayout.class);
    rlayoutView = view;
    // The debouncing listener ignores a click that follows another too quickly, then calls the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDeviceActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlayoutAdd = null;
    target.ivAdd = null;

    rlayoutView.setOnClickListener(null);
    rlayoutView = null;
  }
}
