/*
 * Finds the five views named by the fragment's annotated fields in the inflated layout and assigns
 * them directly to those fields. The lookup fails with the field name when a view is missing or of
 * another type. unbind clears the fields and drops the fragment reference, so each binder can be
 * unbound once.
 */
package com.zalrerix.tyw2concept.module.sweeprecord;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SweepRecordFragment_ViewBinding implements Unbinder {
  private SweepRecordFragment target;

  @UiThread
  public SweepRecordFragment_ViewBinding(SweepRecordFragment target, View source) {
    this.target = target;

    target.tvSweepArea = Utils.findRequiredViewAsType(source, R.id.tv_sweep_area, "field 'tvSweepArea'", TextView.class);
    target.tvSweepTime = Utils.findRequiredViewAsType(source, R.id.tv_sweep_time, "field 'tvSweepTime'", TextView.class);
    target.tvSweepCount = Utils.findRequiredViewAsType(source, R.id.tv_sweep_count, "field 'tvSweepCount'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layoutRecyclerviewRefresh = Utils.findRequiredViewAsType(source, R.id.layout_recyclerview_refresh, "field 'layoutRecyclerviewRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SweepRecordFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSweepArea = null;
    target.tvSweepTime = null;
    target.tvSweepCount = null;
    target.recyclerView = null;
    target.layoutRecyclerviewRefresh = null;
  }
}
