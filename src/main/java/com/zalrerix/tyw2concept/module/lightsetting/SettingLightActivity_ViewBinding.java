/*
 * Binds SettingLightActivity's package-visible fields to views in its layout and routes the
 * switch's clicks to its onClick. The constructor looks up both views, fails if either is missing,
 * and keeps the switch view so unbind can remove its listener. unbind clears the fields and may
 * run only once.
 */
package com.zalrerix.tyw2concept.module.lightsetting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.zalrerix.tyw2concept.R;

public class SettingLightActivity_ViewBinding implements Unbinder {
  private SettingLightActivity target;

  private View btnEnabledView;

  @UiThread
  public SettingLightActivity_ViewBinding(final SettingLightActivity target, View source) {
    this.target = target;

    View view;
    // The description names the field and method, so a failed lookup reports what needed the view.
    view = Utils.findRequiredView(source, R.id.btn_enabled, "field 'btnEnabled' and method 'onClick'");
    target.btnEnabled = Utils.castView(view, R.id.btn_enabled, "field 'btnEnabled'", SwitchButton.class);
    btnEnabledView = view;
    // The debouncing listener ignores a click that follows another too closely, then calls
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.viewVolume = Utils.findRequiredViewAsType(source, R.id.view_volume, "field 'viewVolume'", VolumeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingLightActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnEnabled = null;
    target.viewVolume = null;

    btnEnabledView.setOnClickListener(null);
    btnEnabledView = null;
  }
}
