/*
 * Fills ControlActivity's fields with views from the layout. It sends taps on five views (the
 * sweep button, the wind-power row, the spot row, the charge row and the back icon) to the
 * activity's single onClick through debouncing listeners. Because of that, onClick has to tell
 * these views apart by their id. The direction buttons and the icon views are only bound here and
 * get no listener. unbind nulls every field and detaches all five listeners, and it can run only
 * once.
 */
package com.zalrerix.tyw2concept.module.control;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class ControlActivity_ViewBinding implements Unbinder {
  private ControlActivity target;

  /**
   * The clickable views are kept apart from target's fields so unbind can detach their listeners.
   * The back icon is reached only through viewBack, because it has no field.
   */
  private View viewBtnSweep;

  private View viewWindPower;

  private View viewSpot;

  private View viewCharge;

  private View viewBack;

  @UiThread
  public ControlActivity_ViewBinding(final ControlActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent or the view's type does not match the
    // field, so a layout change fails at bind time.
    target.tvRobotName = Utils.findRequiredViewAsType(source, R.id.tv_robot_name, "field 'tvRobotName'", TextView.class);
    target.tvRobotStatus = Utils.findRequiredViewAsType(source, R.id.tv_robot_status, "field 'tvRobotStatus'", TextView.class);
    target.ivInternet = Utils.findRequiredViewAsType(source, R.id.iv_internet, "field 'ivInternet'", ImageView.class);
    target.ivBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'ivBattery'", ImageView.class);
    target.ivChargeStatusFlag = Utils.findRequiredViewAsType(source, R.id.iv_charge_status_flag, "field 'ivChargeStatusFlag'", ImageView.class);
    // The same looked-up view serves both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.btn_sweep, "field 'btnSweep' and method 'onClick'");
    target.btnSweep = Utils.castView(view, R.id.btn_sweep, "field 'btnSweep'", ImageButton.class);
    viewBtnSweep = view;
    // Every listener captures the final target, so each view holds the activity until unbind
    // removes its listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The four direction buttons get no listener from this class; any touch handling for them is
    // set up elsewhere.
    target.btnControlForward = Utils.findRequiredViewAsType(source, R.id.btn_control_forward, "field 'btnControlForward'", ImageButton.class);
    target.btnControlBack = Utils.findRequiredViewAsType(source, R.id.btn_control_back, "field 'btnControlBack'", ImageButton.class);
    target.btnControlLeft = Utils.findRequiredViewAsType(source, R.id.btn_control_left, "field 'btnControlLeft'", ImageButton.class);
    target.btnControlRight = Utils.findRequiredViewAsType(source, R.id.btn_control_right, "field 'btnControlRight'", ImageButton.class);
    // btnWindPower is bound without a listener, and taps for wind power are wired on
    // llayout_wind_power just below.
    target.btnWindPower = Utils.findRequiredViewAsType(source, R.id.btn_wind_power, "field 'btnWindPower'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.llayout_wind_power, "field 'llayoutWindPower' and method 'onClick'");
    target.llayoutWindPower = Utils.castView(view, R.id.llayout_wind_power, "field 'llayoutWindPower'", LinearLayout.class);
    viewWindPower = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivSpot = Utils.findRequiredViewAsType(source, R.id.iv_spot, "field 'ivSpot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.llayout_spot, "field 'llayoutSpot' and method 'onClick'");
    target.llayoutSpot = Utils.castView(view, R.id.llayout_spot, "field 'llayoutSpot'", LinearLayout.class);
    viewSpot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivCharge = Utils.findRequiredViewAsType(source, R.id.iv_charge, "field 'ivCharge'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.llayout_charge, "field 'llayoutCharge' and method 'onClick'");
    target.llayoutCharge = Utils.castView(view, R.id.llayout_charge, "field 'llayoutCharge'", LinearLayout.class);
    viewCharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.bottomLl = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottomLl'", LinearLayout.class);
    // Only a listener is wanted for the back icon, so the view is not cast or stored on target.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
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
    ControlActivity target = this.target;
    // A second call finds target already null and throws instead of detaching listeners again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released even if the activity object outlives its
    // layout.
    target.tvRobotName = null;
    target.tvRobotStatus = null;
    target.ivInternet = null;
    target.ivBattery = null;
    target.ivChargeStatusFlag = null;
    target.btnSweep = null;
    target.btnControlForward = null;
    target.btnControlBack = null;
    target.btnControlLeft = null;
    target.btnControlRight = null;
    target.btnWindPower = null;
    target.llayoutWindPower = null;
    target.ivSpot = null;
    target.llayoutSpot = null;
    target.ivCharge = null;
    target.llayoutCharge = null;
    target.bottomLl = null;

    // Removing each listener drops the view's captured reference to the activity. The matching
    // field is then cleared so this object keeps no views either.
    viewBtnSweep.setOnClickListener(null);
    viewBtnSweep = null;
    viewWindPower.setOnClickListener(null);
    viewWindPower = null;
    viewSpot.setOnClickListener(null);
    viewSpot = null;
    viewCharge.setOnClickListener(null);
    viewCharge = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
