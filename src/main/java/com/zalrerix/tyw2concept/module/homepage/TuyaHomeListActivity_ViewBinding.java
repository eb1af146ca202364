package com.zalrerix.tyw2concept.module.homepage;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

/**
 * Binds home_list to homeRv. A missing view or a view that is not a RecyclerView throws at bind
 * time.
 */
public class TuyaHomeListActivity_ViewBinding implements Unbinder {
  private TuyaHomeListActivity target;

  @UiThread
  public TuyaHomeListActivity_ViewBinding(TuyaHomeListActivity target, View source) {
    this.target = target;

    target.homeRv = Utils.findRequiredViewAsType(source, R.id.home_list, "field 'homeRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind() throws IllegalStateException because target is already null.
    TuyaHomeListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeRv = null;
  }
}
