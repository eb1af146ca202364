/*
 * Binds NotificationServerFragment's recyclerView field to the view with id recyclerView, throwing
 * if the layout lacks that view or it is not a RecyclerView.
 */
package com.zalrerix.tyw2concept.module.notification;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class NotificationServerFragment_ViewBinding implements Unbinder {
  private NotificationServerFragment target;

  @UiThread
  public NotificationServerFragment_ViewBinding(NotificationServerFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationServerFragment target = this.target;
    // unbind clears the field and may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
