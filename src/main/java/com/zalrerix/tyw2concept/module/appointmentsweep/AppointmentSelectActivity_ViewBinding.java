/*
 * Butter Knife binding for AppointmentSelectActivity: the constructor stores the RecyclerView
 * found in source into recyclerViewDevices, throwing if it is missing or not a RecyclerView, and
 * unbind clears that field.
 */
package com.zalrerix.tyw2concept.module.appointmentsweep;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class AppointmentSelectActivity_ViewBinding implements Unbinder {
  private AppointmentSelectActivity target;

  @UiThread
  public AppointmentSelectActivity_ViewBinding(AppointmentSelectActivity target, View source) {
    this.target = target;

    target.recyclerViewDevices = Utils.findRequiredViewAsType(source, R.id.recyclerView_devices, "field 'recyclerViewDevices'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppointmentSelectActivity target = this.target;
    // Because target is set to null first, a second unbind fails here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewDevices = null;
  }
}
