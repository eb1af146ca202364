/*
 * Connects ChangePwdActivity's fields to views in its inflated layout and routes clicks on the
 * next button and both eye buttons to its onclick method. The constructor looks up each view by id
 * and fails at once if one is missing or has the wrong type. unbind later clears the fields and
 * the listeners, and can succeed only once per binding.
 */
package com.zalrerix.tyw2concept.module.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class ChangePwdActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses the null to detect a second call.
   */
  private ChangePwdActivity target;

  /**
   * Kept so unbind can detach the click listeners after the activity's own fields have been
   * nulled.
   */
  private View btnNextView;

  private View btnPasswordShowView;

  private View btnRepwdShowView;

  @UiThread
  public ChangePwdActivity_ViewBinding(final ChangePwdActivity target, View source) {
    this.target = target;

    View view;
    target.edtPwd = Utils.findRequiredViewAsType(source, R.id.edt_pwd, "field 'edtPwd'", EditText.class);
    target.reEdtPwd = Utils.findRequiredViewAsType(source, R.id.re_edt_pwd, "field 'reEdtPwd'", EditText.class);
    target.tvInputPasswordTip = Utils.findRequiredViewAsType(source, R.id.tv_input_password_tip, "field 'tvInputPasswordTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onclick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a quick double tap on next does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_password_show, "field 'btnPasswordShow' and method 'onclick'");
    target.btnPasswordShow = Utils.castView(view, R.id.btn_password_show, "field 'btnPasswordShow'", ImageButton.class);
    btnPasswordShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_repwd_show, "field 'btnRepwdShow' and method 'onclick'");
    target.btnRepwdShow = Utils.castView(view, R.id.btn_repwd_show, "field 'btnRepwdShow'", ImageButton.class);
    btnRepwdShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePwdActivity target = this.target;
    // A second unbind fails here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtPwd = null;
    target.reEdtPwd = null;
    target.tvInputPasswordTip = null;
    target.btnNext = null;
    target.btnPasswordShow = null;
    target.btnRepwdShow = null;

    // Removing the listeners drops their captured reference to the activity.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    btnPasswordShowView.setOnClickListener(null);
    btnPasswordShowView = null;
    btnRepwdShowView.setOnClickListener(null);
    btnRepwdShowView = null;
  }
}
