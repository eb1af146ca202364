/*
 * Binds SweepDeleteMapFragment's map container and delete button from a root view and sends delete
 * clicks to the fragment's onClick through a DebouncingOnClickListener. unbind clears these
 * references and the click listener, and may run only once.
 */
package com.zalrerix.tyw2concept.module.sweeprecord;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class SweepDeleteMapFragment_ViewBinding implements Unbinder {
  private SweepDeleteMapFragment target;

  private View viewBtnDelete;

  @UiThread
  public SweepDeleteMapFragment_ViewBinding(final SweepDeleteMapFragment target, View source) {
    this.target = target;

    View view;
    target.flayoutMap = Utils.findRequiredViewAsType(source, R.id.flayout_map, "field 'flayoutMap'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onClick'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", Button.class);
    // Kept so that unbind can detach the listener after the target's fields are nulled.
    viewBtnDelete = view;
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
    SweepDeleteMapFragment target = this.target;
    // The first unbind sets target to null, so any further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flayoutMap = null;
    target.btnDelete = null;

    // Removing the listener drops the view's reference to the fragment.
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
  }
}
