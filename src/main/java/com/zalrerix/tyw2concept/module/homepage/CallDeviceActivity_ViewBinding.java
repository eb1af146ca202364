/*
 * Assigns CallDeviceActivity's view fields from views found by id in the given source view, and
 * routes taps on the back and wake buttons to the activity's onClick. The two clickable views are
 * also kept in this binder's fields so unbind can detach their listeners. unbind nulls every bound
 * field and the target, so the bindings can be cleared only once.
 */
package com.zalrerix.tyw2concept.module.homepage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class CallDeviceActivity_ViewBinding implements Unbinder {
  private CallDeviceActivity target;

  private View ivBackView;

  private View btnSweepView;

  @UiThread
  public CallDeviceActivity_ViewBinding(final CallDeviceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is absent from the layout, so a
    // missing view shows up at bind time and not as a later null.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // A debouncing listener, so further taps that arrive before clicks are re-enabled on the main
    // thread are dropped before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.lineBg = Utils.findRequiredViewAsType(source, R.id.line_bg, "field 'lineBg'", ImageView.class);
    target.sweepIcon = Utils.findRequiredViewAsType(source, R.id.sweep_icon, "field 'sweepIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_sweep, "field 'btnSweep' and method 'onClick'");
    target.btnSweep = Utils.castView(view, R.id.btn_sweep, "field 'btnSweep'", Button.class);
    btnSweepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.progressColor = Utils.findRequiredViewAsType(source, R.id.progress_color, "field 'progressColor'", ImageView.class);
    target.circleRl = Utils.findRequiredViewAsType(source, R.id.circle_rl, "field 'circleRl'", RelativeLayout.class);
    target.imageBg = Utils.findRequiredViewAsType(source, R.id.image_bg, "field 'imageBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallDeviceActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.lineBg = null;
    target.sweepIcon = null;
    target.btnSweep = null;
    target.progressColor = null;
    target.circleRl = null;
    target.imageBg = null;

    // Removing the listeners drops the anonymous classes that hold target, so these views no
    // longer reference the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnSweepView.setOnClickListener(null);
    btnSweepView = null;
  }
}
