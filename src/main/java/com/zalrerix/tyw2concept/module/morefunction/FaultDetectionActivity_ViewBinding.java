/*
 * Connects FaultDetectionActivity's fields and clicks to its inflated layout. The constructor
 * looks up each required view by id, assigns it to the activity's field and routes clicks on the
 * ring and the back button to the activity's onClick. unbind undoes all of this.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class FaultDetectionActivity_ViewBinding implements Unbinder {
  private FaultDetectionActivity target;

  private View roundProgressBarView;

  private View backView;

  @UiThread
  public FaultDetectionActivity_ViewBinding(FaultDetectionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout, and castView checks that the
    // ring is a FaultDetectionProgressBar. The view is kept so that unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.roundProgressBar, "field 'roundProgressBar' and method 'onClick'");
    target.roundProgressBar = Utils.castView(view, R.id.roundProgressBar, "field 'roundProgressBar'", FaultDetectionProgressBar.class);
    roundProgressBarView = view;
    // DebouncingOnClickListener drops clicks that follow too closely, before the activity's own
    // double-click check runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    target.tvRoundProgressBar = Utils.findRequiredViewAsType(source, R.id.tv_roundProgressBar, "field 'tvRoundProgressBar'", TextView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    // The back button has no field. It is looked up only to attach the click listener and is kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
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
    FaultDetectionActivity target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roundProgressBar = null;
    target.recyclerView = null;
    target.tvRoundProgressBar = null;
    target.ivBackground = null;

    roundProgressBarView.setOnClickListener(null);
    roundProgressBarView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
