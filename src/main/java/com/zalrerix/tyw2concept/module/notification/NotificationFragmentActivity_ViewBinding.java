/*
 * Connects the views of NotificationFragmentActivity's layout to its fields, and routes clicks on
 * the device tab, server tab and back button to its onClick. The constructor looks each view up by
 * id and fails with an exception if a required one is absent. It keeps the three clickable views
 * so unbind can detach their listeners. unbind clears the fields and listeners and may run only
 * once.
 */
package com.zalrerix.tyw2concept.module.notification;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class NotificationFragmentActivity_ViewBinding implements Unbinder {
  private NotificationFragmentActivity target;

  private View viewTvDevice;

  private View viewTvServer;

  private View viewIvBack;

  @UiThread
  public NotificationFragmentActivity_ViewBinding(final NotificationFragmentActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, so a
    // layout change shows up at bind time rather than as a null field later.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPaper, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_device, "field 'tvDevice' and method 'onClick'");
    target.tvDevice = Utils.castView(view, R.id.tv_device, "field 'tvDevice'", TextView.class);
    viewTvDevice = view;
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // been handled, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_server, "field 'tvServer' and method 'onClick'");
    target.tvServer = Utils.castView(view, R.id.tv_server, "field 'tvServer'", TextView.class);
    viewTvServer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.viewLineDevice = Utils.findRequiredView(source, R.id.view_line_device, "field 'viewLineDevice'");
    target.viewLineServer = Utils.findRequiredView(source, R.id.view_line_server, "field 'viewLineServer'");
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    // The back button has no field, only a click handler, so just the listener holder keeps a
    // reference to it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationFragmentActivity target = this.target;
    // A second call to unbind fails here, since target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tvDevice = null;
    target.tvServer = null;
    target.viewLineDevice = null;
    target.viewLineServer = null;
    target.rl_top = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    viewTvDevice.setOnClickListener(null);
    viewTvDevice = null;
    viewTvServer.setOnClickListener(null);
    viewTvServer = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
