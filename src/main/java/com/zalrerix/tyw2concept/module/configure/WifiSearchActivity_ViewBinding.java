/*
 * Binds WifiSearchActivity's views from a source view tree into its fields and sends taps on the
 * confirm button to the activity's onClick through a debouncing listener. The constructor does all
 * lookups at once. unbind then clears the fields and detaches the listener, and it can run only
 * once per binding.
 */
package com.zalrerix.tyw2concept.module.configure;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WifiSearchActivity_ViewBinding implements Unbinder {
  private WifiSearchActivity target;

  /**
   * The confirm view is kept here so unbind can still remove its listener after target.btnConfirm
   * has been nulled.
   */
  private View viewBtnConfirm;

  @UiThread
  public WifiSearchActivity_ViewBinding(final WifiSearchActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing or the view has another type, so a layout
    // without these ids fails at bind time rather than later.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    viewBtnConfirm = view;
    // The anonymous listener captures target, so the view keeps a reference to the activity until
    // unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutRecyclerviewRefresh = Utils.findRequiredViewAsType(source, R.id.layout_recyclerview_refresh, "field 'layoutRecyclerviewRefresh'", SmartRefreshLayout.class);
    target.configRl = Utils.findRequiredViewAsType(source, R.id.config, "field 'configRl'", RelativeLayout.class);
    target.roundProgressBar = Utils.findRequiredViewAsType(source, R.id.roundProgressBar, "field 'roundProgressBar'", ConfigureProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiSearchActivity target = this.target;
    // target is nulled on the first call, so a second unbind ends here with the exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.btnConfirm = null;
    target.layoutRecyclerviewRefresh = null;
    target.configRl = null;
    target.roundProgressBar = null;

    // Detaching the listener drops the view's reference to the activity that the anonymous
    // listener captured.
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
  }
}
