/*
 * Wires the fields of SweepAppointmentFragmentActivity to views found by id under the given root.
 * Clicks on the two tab labels and the back icon go to the activity's onClick. Each clicked view
 * is kept in a field so unbind can remove its listener. unbind also nulls the activity's view
 * fields and may run only once.
 */
package com.zalrerix.tyw2concept.module.appointmentsweep;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class SweepAppointmentFragmentActivity_ViewBinding implements Unbinder {
  private SweepAppointmentFragmentActivity target;

  private View viewTvSweep;

  private View viewTvNoSweep;

  private View viewIvBack;

  @UiThread
  public SweepAppointmentFragmentActivity_ViewBinding(final SweepAppointmentFragmentActivity target,
      View source) {
    // Each lookup requires its id to be present; a missing view throws, with the field name in the
    // message.
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_sweep, "field 'tvSweep' and method 'onClick'");
    target.tvSweep = Utils.castView(view, R.id.tv_sweep, "field 'tvSweep'", TextView.class);
    viewTvSweep = view;
    // The debouncing listener drops rapid repeat taps before passing the view to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.viewLineSweep = Utils.findRequiredView(source, R.id.view_line_sweep, "field 'viewLineSweep'");
    view = Utils.findRequiredView(source, R.id.tv_no_sweep, "field 'tvNoSweep' and method 'onClick'");
    target.tvNoSweep = Utils.castView(view, R.id.tv_no_sweep, "field 'tvNoSweep'", TextView.class);
    viewTvNoSweep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.viewLineNoSweep = Utils.findRequiredView(source, R.id.view_line_no_sweep, "field 'viewLineNoSweep'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPaper, "field 'viewPager'", ViewPager.class);
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    // The back icon has no field on the activity; only its listener is wired.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clearing target first makes a second call throw instead of clearing the fields twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    SweepAppointmentFragmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSweep = null;
    target.viewLineSweep = null;
    target.tvNoSweep = null;
    target.viewLineNoSweep = null;
    target.viewPager = null;
    target.rl_top = null;

    viewTvSweep.setOnClickListener(null);
    viewTvSweep = null;
    viewTvNoSweep.setOnClickListener(null);
    viewTvNoSweep = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
