/*
 * Connects the homepage activity to its layout. The constructor looks up each view by id in the
 * given source view, casts it to the expected widget type and stores it in a field of the
 * activity. For thirteen clickable views it also attaches a debouncing click listener that
 * forwards to the activity's single onClick method. Those thirteen views are kept in this object's
 * own fields, because unbind clears the activity's references first and still needs the views to
 * detach their listeners. The constructor runs on the UI thread before the activity reads any
 * bound field, and unbind can succeed only once per instance.
 */
package com.zalrerix.tyw2concept.module.homepage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class HomepageActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It is non-null from construction until unbind, and unbind treats null
   * here as a second call and rejects it.
   */
  private HomepageActivity target;

  /**
   * Each View field from here down holds a view that received a click listener, so unbind can
   * remove that listener without looking the view up again.
   */
  private View btnMoreView;

  private View btnNotificationView;

  private View ivMoreView;

  private View tvAddView;

  private View tvSweepPointView;

  private View tvSweepAreaBtnView;

  private View tvSweepTotalView;

  private View btnStartSweepView;

  private View btnWindPowerView;

  private View tvWaterView;

  private View drapModeView;

  private View uvModeView;

  private View btnChargeView;

  /**
   * source is the view searched for every id. Lookups run in the order written, and the first
   * missing or wrongly typed view throws and stops the constructor; the activity keeps any fields
   * already set and any listeners already attached.
   */
  @UiThread
  public HomepageActivity_ViewBinding(final HomepageActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id or it is not a TextView, and the quoted text
    // names the field in that error message. A missing or retyped view therefore fails here
    // instead of showing up later as a null field.
    target.tvNoDevice = Utils.findRequiredViewAsType(source, R.id.tv_no_device, "field 'tvNoDevice'", TextView.class);
    target.tvRobotStatus = Utils.findRequiredViewAsType(source, R.id.tv_robot_status, "field 'tvRobotStatus'", TextView.class);
    target.tvRobotName = Utils.findRequiredViewAsType(source, R.id.tv_robot_name, "field 'tvRobotName'", TextView.class);
    // Clickable views are fetched as plain View first, so the same reference can both be cast into
    // the field and receive the listener. The description names the field and the handler method
    // for the error message.
    view = Utils.findRequiredView(source, R.id.btn_more_ll, "field 'btnMoreLl' and method 'onClick'");
    target.btnMoreLl = Utils.castView(view, R.id.btn_more_ll, "field 'btnMoreLl'", LinearLayout.class);
    // Kept here because unbind nulls the activity's btnMoreLl first but still needs this reference
    // to clear the listener.
    btnMoreView = view;
    // The debouncing wrapper drops taps that arrive before the main thread has finished with the
    // previous one, so rapid taps reach onClick once. onClick receives the tapped view and has to
    // tell the views apart by it, since every clickable view below shares that one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.flayoutMap = Utils.findRequiredViewAsType(source, R.id.flayout_map, "field 'flayoutMap'", FrameLayout.class);
    target.tvBattery = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'tvBattery'", TextView.class);
    target.tvSweepTime = Utils.findRequiredViewAsType(source, R.id.tv_sweep_time, "field 'tvSweepTime'", TextView.class);
    target.tvSweepArea = Utils.findRequiredViewAsType(source, R.id.tv_sweep_area, "field 'tvSweepArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_notification, "field 'btnNotification' and method 'onClick'");
    target.btnNotification = Utils.castView(view, R.id.btn_notification, "field 'btnNotification'", ImageButton.class);
    btnNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivNotificationNoRead = Utils.findRequiredViewAsType(source, R.id.iv_notification_no_read, "field 'ivNotificationNoRead'", ImageView.class);
    target.ivCharge = Utils.findRequiredViewAsType(source, R.id.iv_charge, "field 'ivCharge'", ImageView.class);
    target.tvChargea = Utils.findRequiredViewAsType(source, R.id.tv_chargea, "field 'tvChargea'", TextView.class);
    target.ivWindPower = Utils.findRequiredViewAsType(source, R.id.iv_wind_power, "field 'ivWindPower'", ImageView.class);
    target.tvWindPower = Utils.findRequiredViewAsType(source, R.id.tv_wind_power, "field 'tvWindPower'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onClick'");
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    ivMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onClick'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    tvAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_sweep_point, "field 'tvSweepPoint' and method 'onClick'");
    target.tvSweepPoint = Utils.castView(view, R.id.tv_sweep_point, "field 'tvSweepPoint'", TextView.class);
    tvSweepPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sweep_area_btn, "field 'tvSweepAreaBtn' and method 'onClick'");
    target.tvSweepAreaBtn = Utils.castView(view, R.id.tv_sweep_area_btn, "field 'tvSweepAreaBtn'", TextView.class);
    tvSweepAreaBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvStartRobot = Utils.findRequiredViewAsType(source, R.id.tv_start_robot, "field 'tvStartRobot'", TextView.class);
    // Field names need not match ids: the id home_bottom_ll fills bottomLl.
    target.bottomLl = Utils.findRequiredViewAsType(source, R.id.home_bottom_ll, "field 'bottomLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_sweep_total, "field 'tvSweepTotal' and method 'onClick'");
    target.tvSweepTotal = Utils.castView(view, R.id.tv_sweep_total, "field 'tvSweepTotal'", TextView.class);
    tvSweepTotalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The id btn_start_sweep fills btnStartLl, so the element with this id in the layout must be a
    // LinearLayout for the cast to pass.
    view = Utils.findRequiredView(source, R.id.btn_start_sweep, "field 'btnStartLl' and method 'onClick'");
    target.btnStartLl = Utils.castView(view, R.id.btn_start_sweep, "field 'btnStartLl'", LinearLayout.class);
    btnStartSweepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wind_power, "field 'btnWindLl' and method 'onClick'");
    target.btnWindLl = Utils.castView(view, R.id.btn_wind_power, "field 'btnWindLl'", LinearLayout.class);
    btnWindPowerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The id iv_water is cast to TextView and stored in tvWater. If the layout element with this
    // id is not a TextView, binding fails here.
    view = Utils.findRequiredView(source, R.id.iv_water, "field 'tvWater' and method 'onClick'");
    target.tvWater = Utils.castView(view, R.id.iv_water, "field 'tvWater'", TextView.class);
    tvWaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivSurfaceView = Utils.findRequiredViewAsType(source, R.id.iv_surfaceView, "field 'ivSurfaceView'", ImageView.class);
    target.modeRl = Utils.findRequiredViewAsType(source, R.id.set_mode_rl, "field 'modeRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_drap_mode, "field 'drapModeTv' and method 'onClick'");
    target.drapModeTv = Utils.castView(view, R.id.tv_drap_mode, "field 'drapModeTv'", TextView.class);
    drapModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_uv_mode, "field 'uvModeTv' and method 'onClick'");
    target.uvModeTv = Utils.castView(view, R.id.tv_uv_mode, "field 'uvModeTv'", TextView.class);
    uvModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    // btn_charge gets only a click handler and no field on the activity, so the activity can reach
    // it only through the view passed to onClick.
    view = Utils.findRequiredView(source, R.id.btn_charge, "method 'onClick'");
    btnChargeView = view;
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
    HomepageActivity target = this.target;
    // A second call finds null here and throws, because the listener views below would already be
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the activity's fields are nulled here; the views themselves stay in the layout.
    target.tvNoDevice = null;
    target.tvRobotStatus = null;
    target.tvRobotName = null;
    target.btnMoreLl = null;
    target.flayoutMap = null;
    target.tvBattery = null;
    target.tvSweepTime = null;
    target.tvSweepArea = null;
    target.btnNotification = null;
    target.ivNotificationNoRead = null;
    target.ivCharge = null;
    target.tvChargea = null;
    target.ivWindPower = null;
    target.tvWindPower = null;
    target.ivMore = null;
    target.tvMore = null;
    target.tvAdd = null;
    target.rootView = null;
    target.tvSweepPoint = null;
    target.tvSweepAreaBtn = null;
    target.tvStartRobot = null;
    target.bottomLl = null;
    target.tvSweepTotal = null;
    target.btnStartLl = null;
    target.btnWindLl = null;
    target.tvWater = null;
    target.ivSurfaceView = null;
    target.modeRl = null;
    target.drapModeTv = null;
    target.uvModeTv = null;
    target.rl_top = null;

    // A null listener detaches the forwarding closure, which holds the activity, from views that
    // may outlive it.
    btnMoreView.setOnClickListener(null);
    btnMoreView = null;
    btnNotificationView.setOnClickListener(null);
    btnNotificationView = null;
    ivMoreView.setOnClickListener(null);
    ivMoreView = null;
    tvAddView.setOnClickListener(null);
    tvAddView = null;
    tvSweepPointView.setOnClickListener(null);
    tvSweepPointView = null;
    tvSweepAreaBtnView.setOnClickListener(null);
    tvSweepAreaBtnView = null;
    tvSweepTotalView.setOnClickListener(null);
    tvSweepTotalView = null;
    btnStartSweepView.setOnClickListener(null);
    btnStartSweepView = null;
    btnWindPowerView.setOnClickListener(null);
    btnWindPowerView = null;
    tvWaterView.setOnClickListener(null);
    tvWaterView = null;
    drapModeView.setOnClickListener(null);
    drapModeView = null;
    uvModeView.setOnClickListener(null);
    uvModeView = null;
    btnChargeView.setOnClickListener(null);
    btnChargeView = null;
  }
}
