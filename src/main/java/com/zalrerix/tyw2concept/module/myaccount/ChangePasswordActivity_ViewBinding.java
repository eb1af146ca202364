/*
 * Binds ChangePasswordActivity's view fields to the views in its layout and sends clicks on the
 * five buttons to target.onClick. The constructor finds each required view in source, casts it to
 * its field type, and keeps each clickable view so that unbind can remove its listener. unbind
 * clears the target's fields and these listeners, and it may run only once.
 */
package com.zalrerix.tyw2concept.module.myaccount;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private ChangePasswordActivity target;

  /**
   * This and the next four view fields exist only so that unbind can detach the click listeners.
   */
  private View showOldView;

  private View showNewView;

  private View showConfirmView;

  private View confirmView;

  private View verificationCodeView;

  @UiThread
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is missing or has the wrong type, and the quoted description
    // names the field in the error.
    target.edtPasswordOld = Utils.findRequiredViewAsType(source, R.id.edt_password_old, "field 'edtPasswordOld'", EditText.class);
    // One view fills both the field and the click binding, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.btn_password_show_old, "field 'btnPasswordShowOld' and method 'onClick'");
    target.btnPasswordShowOld = Utils.castView(view, R.id.btn_password_show_old, "field 'btnPasswordShowOld'", ImageButton.class);
    showOldView = view;
    // All five listeners call the same onClick, which switches on the view id; the debouncing base
    // class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.edtPasswordNew = Utils.findRequiredViewAsType(source, R.id.edt_password_new, "field 'edtPasswordNew'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_password_show_new, "field 'btnPasswordShowNew' and method 'onClick'");
    target.btnPasswordShowNew = Utils.castView(view, R.id.btn_password_show_new, "field 'btnPasswordShowNew'", ImageButton.class);
    showNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.edtPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.edt_password_confirm, "field 'edtPasswordConfirm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_password_show_confirm, "field 'btnPasswordShowConfirm' and method 'onClick'");
    target.btnPasswordShowConfirm = Utils.castView(view, R.id.btn_password_show_confirm, "field 'btnPasswordShowConfirm'", ImageButton.class);
    showConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.securityCode = Utils.findRequiredViewAsType(source, R.id.edt_verification_code, "field 'securityCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_verification_code, "field 'codeBtn' and method 'onClick'");
    target.codeBtn = Utils.castView(view, R.id.btn_verification_code, "field 'codeBtn'", Button.class);
    verificationCodeView = view;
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
    ChangePasswordActivity target = this.target;
    // A second call throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.edtPasswordOld = null;
    target.btnPasswordShowOld = null;
    target.edtPasswordNew = null;
    target.btnPasswordShowNew = null;
    target.edtPasswordConfirm = null;
    target.btnPasswordShowConfirm = null;
    target.btnConfirm = null;
    target.securityCode = null;
    target.codeBtn = null;

    showOldView.setOnClickListener(null);
    showOldView = null;
    showNewView.setOnClickListener(null);
    showNewView = null;
    showConfirmView.setOnClickListener(null);
    showConfirmView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    verificationCodeView.setOnClickListener(null);
    verificationCodeView = null;
  }
}
