/*
 * Assigns FindRobotActivity's three ring views and its find button to the activity's fields. It
 * sends button taps to the activity's onClick through a debouncing listener. unbind clears those
 * fields and detaches the listener, and a second unbind call throws.
 */
package com.zalrerix.tyw2concept.module.control;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class FindRobotActivity_ViewBinding implements Unbinder {
  private FindRobotActivity target;

  private View viewBtnFindRobot;

  @UiThread
  public FindRobotActivity_ViewBinding(final FindRobotActivity target, View source) {
    this.target = target;

    View view;
    // The ring views are kept as plain Views, so they need no cast or type check.
    target.viewFindRobot1 = Utils.findRequiredView(source, R.id.view_find_robot1, "field 'viewFindRobot1'");
    target.viewFindRobot2 = Utils.findRequiredView(source, R.id.view_find_robot2, "field 'viewFindRobot2'");
    target.viewFindRobot3 = Utils.findRequiredView(source, R.id.view_find_robot3, "field 'viewFindRobot3'");
    view = Utils.findRequiredView(source, R.id.btn_find_robot, "field 'btnFindRobot' and method 'onClick'");
    target.btnFindRobot = Utils.castView(view, R.id.btn_find_robot, "field 'btnFindRobot'", Button.class);
    viewBtnFindRobot = view;
    // The activity's onClick also applies CheckFastDoubleClick, so a tap passes through two
    // filters before the request is sent.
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
    FindRobotActivity target = this.target;
    // The target is cleared first, so a repeated unbind is detected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewFindRobot1 = null;
    target.viewFindRobot2 = null;
    target.viewFindRobot3 = null;
    target.btnFindRobot = null;

    // Detaching the listener releases the activity that the anonymous listener captured.
    viewBtnFindRobot.setOnClickListener(null);
    viewBtnFindRobot = null;
  }
}
