/*
 * Butter Knife binding for AddSweepAppointmentActivity. The constructor looks up each required
 * view in source by id, casts it and stores it in the activity's fields. It also connects six
 * clickable views to the activity's single onClick through debouncing listeners. It keeps its own
 * references to those six views so that unbind can detach their listeners. unbind can run only
 * once; afterwards every bound field in the activity is null.
 */
package com.zalrerix.tyw2concept.module.appointmentsweep;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.widget.WheelView.WheelView;

/**
 * ButterKnife.bind returns this object, and the activity calls unbind on it to release the views.
 */
public class AddSweepAppointmentActivity_ViewBinding implements Unbinder {
  private AddSweepAppointmentActivity target;

  /**
   * These copies of the clickable views are kept apart from the target's fields because unbind
   * clears the target first but still needs the views to remove their listeners.
   */
  private View btnAddView;
  private View btnTotalView;
  private View btnAreaView;
  private View btnEverydayView;
  private View btnWeekdayView;
  private View llayoutCustomView;

  @UiThread
  public AddSweepAppointmentActivity_ViewBinding(AddSweepAppointmentActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is missing from the layout or
    // the view has the wrong type; the quoted text names the field in that message.
    target.llayoutSweep = Utils.findRequiredViewAsType(source, R.id.llayout_sweep, "field 'llayoutSweep'", LinearLayout.class);
    target.llayoutNotDisturb = Utils.findRequiredViewAsType(source, R.id.llayout_not_disturb, "field 'llayoutNotDisturb'", LinearLayout.class);
    View view;
    // The lookup and the cast are separate steps here because the uncast view is also needed to
    // attach the click listener.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onClick'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", Button.class);
    btnAddView = view;
    // DebouncingOnClickListener ignores a second click that arrives before clicks are enabled
    // again on the main thread, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six clickable views share this one onClick, so the activity has to tell them apart
        // by v's id.
        target.onClick(v);
      }
    });
    target.llayoutAreaSelect = Utils.findRequiredViewAsType(source, R.id.llayout_area_select, "field 'llayoutAreaSelect'", LinearLayout.class);
    target.hourSweep = Utils.findRequiredViewAsType(source, R.id.hour_sweep, "field 'hourSweep'", WheelView.class);
    target.minSweep = Utils.findRequiredViewAsType(source, R.id.min_sweep, "field 'minSweep'", WheelView.class);
    target.hourStart = Utils.findRequiredViewAsType(source, R.id.hour_start, "field 'hourStart'", WheelView.class);
    target.minStart = Utils.findRequiredViewAsType(source, R.id.min_start, "field 'minStart'", WheelView.class);
    target.hourEnd = Utils.findRequiredViewAsType(source, R.id.hour_end, "field 'hourEnd'", WheelView.class);
    target.minEnd = Utils.findRequiredViewAsType(source, R.id.min_end, "field 'minEnd'", WheelView.class);
    view = Utils.findRequiredView(source, R.id.btn_total, "field 'btnTotal' and method 'onClick'");
    target.btnTotal = Utils.castView(view, R.id.btn_total, "field 'btnTotal'", Button.class);
    btnTotalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_area, "field 'btnArea' and method 'onClick'");
    target.btnArea = Utils.castView(view, R.id.btn_area, "field 'btnArea'", Button.class);
    btnAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvEveryday = Utils.findRequiredViewAsType(source, R.id.tv_everyday, "field 'tvEveryday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_everyday, "field 'btnEveryday' and method 'onClick'");
    // Although btnEveryday is a SwitchButton, its clicks go to onClick like the plain buttons.
    target.btnEveryday = Utils.castView(view, R.id.btn_everyday, "field 'btnEveryday'", SwitchButton.class);
    btnEverydayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvWeekday = Utils.findRequiredViewAsType(source, R.id.tv_weekday, "field 'tvWeekday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_weekday, "field 'btnWeekday' and method 'onClick'");
    target.btnWeekday = Utils.castView(view, R.id.btn_weekday, "field 'btnWeekday'", SwitchButton.class);
    btnWeekdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvCustom = Utils.findRequiredViewAsType(source, R.id.tv_custom, "field 'tvCustom'", TextView.class);
    target.everydayLl = Utils.findRequiredViewAsType(source, R.id.everyday_ll, "field 'everydayLl'", LinearLayout.class);
    // The divider lines are bound as plain View with no cast.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.weekdayLl = Utils.findRequiredViewAsType(source, R.id.weekday_ll, "field 'weekdayLl'", LinearLayout.class);
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    // Setting a listener on this LinearLayout makes it clickable, so the whole row acts as a
    // button.
    view = Utils.findRequiredView(source, R.id.llayout_custom, "field 'llayoutCustom' and method 'onClick'");
    target.llayoutCustom = Utils.castView(view, R.id.llayout_custom, "field 'llayoutCustom'", LinearLayout.class);
    llayoutCustomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.line3 = Utils.findRequiredView(source, R.id.line3, "field 'line3'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSweepAppointmentActivity target = this.target;
    // A second call to unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what lets a repeated call to unbind be caught at the
    // check above.
    this.target = null;

    target.llayoutSweep = null;
    target.llayoutNotDisturb = null;
    target.btnAdd = null;
    target.llayoutAreaSelect = null;
    target.hourSweep = null;
    target.minSweep = null;
    target.hourStart = null;
    target.minStart = null;
    target.hourEnd = null;
    target.minEnd = null;
    target.btnTotal = null;
    target.btnArea = null;
    target.tvEveryday = null;
    target.btnEveryday = null;
    target.tvWeekday = null;
    target.btnWeekday = null;
    target.tvCustom = null;
    target.everydayLl = null;
    target.line1 = null;
    target.weekdayLl = null;
    target.line2 = null;
    target.llayoutCustom = null;
    target.line3 = null;

    // Removing the listeners drops their references to the activity, so the views no longer keep
    // it alive.
    btnAddView.setOnClickListener(null);
    btnAddView = null;
    btnTotalView.setOnClickListener(null);
    btnTotalView = null;
    btnAreaView.setOnClickListener(null);
    btnAreaView = null;
    btnEverydayView.setOnClickListener(null);
    btnEverydayView = null;
    btnWeekdayView.setOnClickListener(null);
    btnWeekdayView = null;
    llayoutCustomView.setOnClickListener(null);
    llayoutCustomView = null;
  }
}
