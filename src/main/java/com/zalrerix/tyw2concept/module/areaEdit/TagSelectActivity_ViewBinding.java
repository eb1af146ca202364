/*
 * Connects TagSelectActivity's view fields to the layout by id and sends clicks on its cancel and
 * confirm text views to onViewClicked. unbind detaches everything again. The constructor must run
 * after the content view exists, because each lookup requires its view. unbind may be called only
 * once.
 */
package com.zalrerix.tyw2concept.module.areaEdit;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class TagSelectActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then acts as the guard against a second unbind.
   */
  private TagSelectActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View cancleTvView;

  private View confirmTvView;

  @UiThread
  public TagSelectActivity_ViewBinding(final TagSelectActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type throws at once; the quoted text names the field in
    // that error.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.tagNameEt = Utils.findRequiredViewAsType(source, R.id.tag_name_et, "field 'tagNameEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cancleTv, "field 'cancleTv' and method 'onViewClicked'");
    target.cancleTv = Utils.castView(view, R.id.cancleTv, "field 'cancleTv'", TextView.class);
    cancleTvView = view;
    // The debouncing listener ignores quick repeat clicks, and both buttons reach the same
    // onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirmTv, "field 'confirmTv' and method 'onViewClicked'");
    target.confirmTv = Utils.castView(view, R.id.confirmTv, "field 'confirmTv'", TextView.class);
    confirmTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.tagLl = Utils.findRequiredViewAsType(source, R.id.tag_ll, "field 'tagLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagSelectActivity target = this.target;
    // A second unbind throws here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.tagNameEt = null;
    target.cancleTv = null;
    target.confirmTv = null;
    target.titleTv = null;
    target.tagLl = null;

    // Removing the listeners drops their references to the activity, which the anonymous classes
    // capture.
    cancleTvView.setOnClickListener(null);
    cancleTvView = null;
    confirmTvView.setOnClickListener(null);
    confirmTvView = null;
  }
}
