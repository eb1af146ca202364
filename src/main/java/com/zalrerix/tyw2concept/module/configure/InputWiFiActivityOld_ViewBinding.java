/*
 * Binds InputWiFiActivityOld's annotated view fields from the inflated layout. It also wires the
 * password-visibility, next and Wi-Fi list buttons to the activity's onClick. The constructor
 * throws if any required id is missing or has the wrong view type. unbind() reverses all of this,
 * clearing the fields and listeners, and may be called only once.
 */
package com.zalrerix.tyw2concept.module.configure;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class InputWiFiActivityOld_ViewBinding implements Unbinder {
  private InputWiFiActivityOld target;

  /**
   * Kept only so that unbind() can detach the click listeners from these three buttons.
   */
  private View passwordShowView;

  private View nextView;

  private View wifiShowView;

  @UiThread
  public InputWiFiActivityOld_ViewBinding(final InputWiFiActivityOld target, View source) {
    this.target = target;

    View view;
    target.edtSSID = Utils.findRequiredViewAsType(source, R.id.edt_SSID, "field 'edtSSID'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    // A single lookup serves both the field and the listener; castView checks that the view really
    // is an ImageButton.
    view = Utils.findRequiredView(source, R.id.btn_password_show, "field 'btnPasswordShow' and method 'onClick'");
    target.btnPasswordShow = Utils.castView(view, R.id.btn_password_show, "field 'btnPasswordShow'", ImageButton.class);
    passwordShowView = view;
    // ButterKnife's debouncing listener lets only one click through per main-thread frame, so a
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivWiFiSelectBackground = Utils.findRequiredViewAsType(source, R.id.iv_WiFi_select_background, "field 'ivWiFiSelectBackground'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_WiFi_show, "field 'btnWiFiShow' and method 'onClick'");
    target.btnWiFiShow = Utils.castView(view, R.id.btn_WiFi_show, "field 'btnWiFiShow'", ImageButton.class);
    wifiShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.progressWiFiShow = Utils.findRequiredViewAsType(source, R.id.progress_WiFi_show, "field 'progressWiFiShow'", ProgressBar.class);
    target.roundProgressBar = Utils.findRequiredViewAsType(source, R.id.roundProgressBar, "field 'roundProgressBar'", ConfigureProgressBar.class);
    target.configRl = Utils.findRequiredViewAsType(source, R.id.config, "field 'configRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputWiFiActivityOld target = this.target;
    // A second call throws instead of failing later on views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the check above catches any repeat call.
    this.target = null;

    target.edtSSID = null;
    target.edtPassword = null;
    target.btnPasswordShow = null;
    target.btnNext = null;
    target.ivWiFiSelectBackground = null;
    target.btnWiFiShow = null;
    target.progressWiFiShow = null;
    target.roundProgressBar = null;
    target.configRl = null;

    // Detaching the listeners stops the buttons from holding the activity through their anonymous
    // listener classes.
    passwordShowView.setOnClickListener(null);
    passwordShowView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    wifiShowView.setOnClickListener(null);
    wifiShowView = null;
  }
}
