/*
 * Connects SweepRecordActivity's view fields and back button to the inflated layout, and undoes
 * that on unbind. The constructor looks up each id in source and assigns the matching activity
 * field, failing at once if a view is absent or has the wrong type. The back button forwards
 * clicks to the activity's onClick through a debouncing listener, which drops rapid repeat clicks.
 * unbind clears the same fields and the click listener, and can run only once.
 */
package com.zalrerix.tyw2concept.module.sweeprecord;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SweepRecordActivity_ViewBinding implements Unbinder {
  private SweepRecordActivity target;

  private View backView;

  @UiThread
  public SweepRecordActivity_ViewBinding(final SweepRecordActivity target, View source) {
    this.target = target;

    View view;
    // Each description string names the field or method in the exception that is thrown when its
    // view is missing.
    target.tvSweepArea = Utils.findRequiredViewAsType(source, R.id.tv_sweep_area, "field 'tvSweepArea'", TextView.class);
    target.tvSweepTime = Utils.findRequiredViewAsType(source, R.id.tv_sweep_time, "field 'tvSweepTime'", TextView.class);
    target.tvSweepCount = Utils.findRequiredViewAsType(source, R.id.tv_sweep_count, "field 'tvSweepCount'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layoutRecyclerviewRefresh = Utils.findRequiredViewAsType(source, R.id.layout_recyclerview_refresh, "field 'layoutRecyclerviewRefresh'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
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
    SweepRecordActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSweepArea = null;
    target.tvSweepTime = null;
    target.tvSweepCount = null;
    target.recyclerView = null;
    target.layoutRecyclerviewRefresh = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
