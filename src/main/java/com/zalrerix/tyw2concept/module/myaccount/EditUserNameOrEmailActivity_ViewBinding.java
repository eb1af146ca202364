/*
 * Connects EditUserNameOrEmailActivity to its layout. Required views are found in source, cast and
 * written into the activity's fields. The confirm and verification-code buttons get debouncing
 * listeners that both call target.onClick. Those two buttons are also kept here, so unbind, which
 * may be called only once, can detach their listeners after clearing the activity's fields.
 */
package com.zalrerix.tyw2concept.module.myaccount;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class EditUserNameOrEmailActivity_ViewBinding implements Unbinder {
  private EditUserNameOrEmailActivity target;

  private View btnConfirmView;

  private View btnVerificationCodeView;

  @UiThread
  public EditUserNameOrEmailActivity_ViewBinding(final EditUserNameOrEmailActivity target,
      View source) {
    this.target = target;

    View view;
    target.editTextInput = Utils.findRequiredViewAsType(source, R.id.editText_input, "field 'editTextInput'", EditText.class);
    // A missing id or wrong widget type throws at bind time; the quoted description names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.edtVerificationCode = Utils.findRequiredViewAsType(source, R.id.edt_verification_code, "field 'edtVerificationCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_verification_code, "field 'btnVerificationCode' and method 'onClick'");
    target.btnVerificationCode = Utils.castView(view, R.id.btn_verification_code, "field 'btnVerificationCode'", Button.class);
    btnVerificationCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound even when hidden, since the activity toggles this row's visibility by edit type.
    target.verifyParentLl = Utils.findRequiredViewAsType(source, R.id.verify_parent_ll, "field 'verifyParentLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserNameOrEmailActivity target = this.target;
    // A second call fails here rather than on the already-nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextInput = null;
    target.btnConfirm = null;
    target.edtVerificationCode = null;
    target.btnVerificationCode = null;
    target.verifyParentLl = null;

    // Detaching the listeners drops their captured reference to the activity.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    btnVerificationCodeView.setOnClickListener(null);
    btnVerificationCodeView = null;
  }
}
