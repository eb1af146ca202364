/*
 * Wires the ConsumableRecordActivity layout to its buy button and four percentage labels, and
 * sends clicks on the buy button and on four reset views to the activity's onClick. The reset
 * views get a click listener but no activity field, so only this class holds them. unbind nulls
 * the five activity fields, detaches all five listeners, and throws if it is called again.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class ConsumableRecordActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by the first unbind; a null value makes any later unbind throw.
   */
  private ConsumableRecordActivity target;

  /**
   * Each clickable view is kept here so unbind can remove its listener; for the four reset views
   * this is the only reference.
   */
  private View tvBuyView;

  private View tvFilterhResetView;

  private View tvSideBrushResetView;

  private View tvMainBrushhResetView;

  private View tvSensorsResetView;

  @UiThread
  public ConsumableRecordActivity_ViewBinding(final ConsumableRecordActivity target, View source) {
    this.target = target;

    View view;
    // The buy view is checked as a Button, so declaring it as another widget type in the layout
    // fails at bind time.
    view = Utils.findRequiredView(source, R.id.tv_buy, "field 'tvBuy' and method 'onClick'");
    target.tvBuy = Utils.castView(view, R.id.tv_buy, "field 'tvBuy'", Button.class);
    tvBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The four labels are display-only and receive no click listener.
    target.tvFilterh = Utils.findRequiredViewAsType(source, R.id.tv_filterh, "field 'tvFilterh'", TextView.class);
    target.tvSideBrush = Utils.findRequiredViewAsType(source, R.id.tv_side_brush, "field 'tvSideBrush'", TextView.class);
    target.tvMainBrush = Utils.findRequiredViewAsType(source, R.id.tv_main_brush, "field 'tvMainBrush'", TextView.class);
    target.tvSensors = Utils.findRequiredViewAsType(source, R.id.tv_sensors, "field 'tvSensors'", TextView.class);
    // This description mentions only the method, because the reset view is never assigned to an
    // activity field and just forwards clicks.
    view = Utils.findRequiredView(source, R.id.tv_filterh_reset, "method 'onClick'");
    tvFilterhResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every reset view calls the same onClick, which picks the counter to reset by the clicked
        // view's id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_side_brush_reset, "method 'onClick'");
    tvSideBrushResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_main_brushh_reset, "method 'onClick'");
    tvMainBrushhResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sensors_reset, "method 'onClick'");
    tvSensorsResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsumableRecordActivity target = this.target;
    // A repeated unbind stops here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBuy = null;
    target.tvFilterh = null;
    target.tvSideBrush = null;
    target.tvMainBrush = null;
    target.tvSensors = null;

    // Removing the five listeners drops the references that the anonymous listeners hold to the
    // activity.
    tvBuyView.setOnClickListener(null);
    tvBuyView = null;
    tvFilterhResetView.setOnClickListener(null);
    tvFilterhResetView = null;
    tvSideBrushResetView.setOnClickListener(null);
    tvSideBrushResetView = null;
    tvMainBrushhResetView.setOnClickListener(null);
    tvMainBrushhResetView = null;
    tvSensorsResetView.setOnClickListener(null);
    tvSensorsResetView = null;
  }
}
