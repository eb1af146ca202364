/*
 * Binds SweepHistoryActivity's back icon, two tab labels, two underline views and the ViewPager
 * from a source view. The three clickable views send clicks to the activity's onClick through
 * DebouncingOnClickListener. unbind nulls the fields, detaches the listeners and may run only
 * once.
 */
package com.zalrerix.tyw2concept.module.sweeprecord;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class SweepHistoryActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; that null is how a repeated unbind is detected.
   */
  private SweepHistoryActivity target;

  /**
   * This field and the two below keep the clickable views so unbind can detach their listeners
   * after the target's fields are nulled.
   */
  private View viewIvBack;

  private View viewTvSweep;

  private View viewTvNoSweep;

  @UiThread
  public SweepHistoryActivity_ViewBinding(final SweepHistoryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sweep, "field 'tvSweep' and method 'onClick'");
    target.tvSweep = Utils.castView(view, R.id.tv_sweep, "field 'tvSweep'", TextView.class);
    viewTvSweep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The underline views are only bound; they get no click listener.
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
    // The layout id is viewPaper while the field is viewPager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPaper, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SweepHistoryActivity target = this.target;
    // A second unbind throws instead of failing on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvSweep = null;
    target.viewLineSweep = null;
    target.tvNoSweep = null;
    target.viewLineNoSweep = null;
    target.viewPager = null;

    // Detaching the listeners drops the views' references to the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvSweep.setOnClickListener(null);
    viewTvSweep = null;
    viewTvNoSweep.setOnClickListener(null);
    viewTvNoSweep = null;
  }
}
