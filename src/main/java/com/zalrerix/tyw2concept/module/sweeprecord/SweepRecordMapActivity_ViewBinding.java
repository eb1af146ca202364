/*
 * Connects SweepRecordMapActivity to its inflated layout. The constructor looks up each annotated
 * view by id, casts it into the activity's field and routes clicks on map_back and iv_back to the
 * activity's onClick. unbind reverses all of this. The two views with listeners are kept in fields
 * so that unbind can remove those listeners.
 */
package com.zalrerix.tyw2concept.module.sweeprecord;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class SweepRecordMapActivity_ViewBinding implements Unbinder {
  private SweepRecordMapActivity target;

  private View viewMapBack;

  private View viewIvBack;

  @UiThread
  public SweepRecordMapActivity_ViewBinding(final SweepRecordMapActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, when the id is missing or the view has another type.
    target.flayoutMap = Utils.findRequiredViewAsType(source, R.id.flayout_map, "field 'flayoutMap'", FrameLayout.class);
    target.ivSurfaceView = Utils.findRequiredViewAsType(source, R.id.iv_surfaceView, "field 'ivSurfaceView'", ImageView.class);
    target.tvSweepTime = Utils.findRequiredViewAsType(source, R.id.tv_sweep_time, "field 'tvSweepTime'", TextView.class);
    target.tvSweepArea = Utils.findRequiredViewAsType(source, R.id.tv_sweep_area, "field 'tvSweepArea'", TextView.class);
    target.tvSweepStartTime = Utils.findRequiredViewAsType(source, R.id.tv_sweep_start_time, "field 'tvSweepStartTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.map_back, "field 'mapBack' and method 'onClick'");
    target.mapBack = Utils.castView(view, R.id.map_back, "field 'mapBack'", TextView.class);
    viewMapBack = view;
    // The debouncing listener drops repeat clicks that arrive before the first one has been
    // dispatched, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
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
    SweepRecordMapActivity target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flayoutMap = null;
    target.ivSurfaceView = null;
    target.tvSweepTime = null;
    target.tvSweepArea = null;
    target.tvSweepStartTime = null;
    target.mapBack = null;
    target.pb = null;

    // Removing the listeners stops clicks from reaching an activity whose fields are already
    // cleared.
    viewMapBack.setOnClickListener(null);
    viewMapBack = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
