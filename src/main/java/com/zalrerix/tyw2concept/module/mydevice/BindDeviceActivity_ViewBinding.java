/*
 * Wires BindDeviceActivity to its layout. edt_sn and btn_build are looked up as required views and
 * cast to their field types, and btn_build gets a debouncing listener that calls the activity's
 * onClick. unbind may run only once: it nulls the target, both fields and the listener, and a
 * second call throws IllegalStateException.
 */
package com.zalrerix.tyw2concept.module.mydevice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class BindDeviceActivity_ViewBinding implements Unbinder {
  private BindDeviceActivity target;

  /**
   * Held only so that unbind can detach the button's click listener.
   */
  private View btnBuildView;

  @UiThread
  public BindDeviceActivity_ViewBinding(final BindDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.edtSn = Utils.findRequiredViewAsType(source, R.id.edt_sn, "field 'edtSn'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_build, "field 'btnBuild' and method 'onClick'");
    target.btnBuild = Utils.castView(view, R.id.btn_build, "field 'btnBuild'", Button.class);
    btnBuildView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtSn = null;
    target.btnBuild = null;

    btnBuildView.setOnClickListener(null);
    btnBuildView = null;
  }
}
