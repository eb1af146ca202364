/*
 * Binds WiFiInformationActivity's eight text-view fields to views in its layout and clears them on
 * unbind. Every lookup is required, so a layout missing any of these ids fails at bind time and
 * names the quoted field. There are no click handlers, so unbind only nulls the fields. A second
 * unbind throws IllegalStateException because the target reference is cleared first.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class WiFiInformationActivity_ViewBinding implements Unbinder {
  private WiFiInformationActivity target;

  /**
   * Runs on the UI thread and is reached through the ButterKnife.bind call in the activity's
   * initViews.
   */
  @UiThread
  public WiFiInformationActivity_ViewBinding(WiFiInformationActivity target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvIp = Utils.findRequiredViewAsType(source, R.id.tv_ip, "field 'tvIp'", TextView.class);
    target.tvMAC = Utils.findRequiredViewAsType(source, R.id.tv_MAC, "field 'tvMAC'", TextView.class);
    target.tvConnectedName = Utils.findRequiredViewAsType(source, R.id.tv_connected_name, "field 'tvConnectedName'", TextView.class);
    target.tvConnectedIp = Utils.findRequiredViewAsType(source, R.id.tv_connected_ip, "field 'tvConnectedIp'", TextView.class);
    target.tvConnectedSignal = Utils.findRequiredViewAsType(source, R.id.tv_connected_signal, "field 'tvConnectedSignal'", TextView.class);
    target.tvMcu = Utils.findRequiredViewAsType(source, R.id.tv_mcu, "field 'tvMcu'", TextView.class);
    target.tvCompileVer = Utils.findRequiredViewAsType(source, R.id.tv_compileVer, "field 'tvCompileVer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WiFiInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind hits the guard above.
    this.target = null;

    target.tvName = null;
    target.tvIp = null;
    target.tvMAC = null;
    target.tvConnectedName = null;
    target.tvConnectedIp = null;
    target.tvConnectedSignal = null;
    target.tvMcu = null;
    target.tvCompileVer = null;
  }
}
