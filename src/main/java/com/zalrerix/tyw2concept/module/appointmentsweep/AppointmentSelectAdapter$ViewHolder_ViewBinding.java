/*
 * Looks up the row layout, label and tick views of an AppointmentSelectAdapter.ViewHolder by id
 * when constructed and writes them into the holder's fields, and unbind nulls those fields again.
 * The target is kept only so unbind can reach it, and clearing it makes unbind a one-shot call.
 */
package com.zalrerix.tyw2concept.module.appointmentsweep;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class AppointmentSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AppointmentSelectAdapter.ViewHolder target;

  @UiThread
  public AppointmentSelectAdapter$ViewHolder_ViewBinding(AppointmentSelectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.rlayout = Utils.findRequiredViewAsType(source, R.id.rlayout, "field 'rlayout'", RelativeLayout.class);
    target.textview = Utils.findRequiredViewAsType(source, R.id.textview, "field 'textview'", TextView.class);
    target.ivTick = Utils.findRequiredViewAsType(source, R.id.iv_tick, "field 'ivTick'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppointmentSelectAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlayout = null;
    target.textview = null;
    target.ivTick = null;
  }
}
