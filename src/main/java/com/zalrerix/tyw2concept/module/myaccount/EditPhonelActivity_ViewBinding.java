/*
 * Binds the views of EditPhonelActivity's layout into that activity's fields and routes their
 * clicks to its onClick. The constructor finds each required view in source, casts it to the
 * field's widget type and stores it on target. The four clickable views also get a debouncing
 * listener, and are kept in private fields here. unbind may run only once; it clears the target's
 * fields and then detaches those listeners.
 */
package com.zalrerix.tyw2concept.module.myaccount;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class EditPhonelActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how unbind detects a second call.
   */
  private EditPhonelActivity target;

  /**
   * Raw view reference kept only so unbind can remove the click listener after the target's field
   * has been cleared.
   */
  private View btnConfirmView;

  private View tvAreaColdView;

  private View btnVerificationCodeView;

  private View btnPasswordShowView;

  @UiThread
  public EditPhonelActivity_ViewBinding(final EditPhonelActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not an
    // EditText; the quoted text names the field in that error.
    target.editTextInput = Utils.findRequiredViewAsType(source, R.id.editText_input, "field 'editTextInput'", EditText.class);
    // Looked up as a plain View first, so the same reference can be cast into the field and also
    // kept for listener removal.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    // The debouncing listener ignores rapid repeated taps, so a double tap calls onClick once.
    // Every clickable view here forwards to the same target.onClick, which must tell them apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_area_cold, "field 'tvAreaCold' and method 'onClick'");
    target.tvAreaCold = Utils.castView(view, R.id.tv_area_cold, "field 'tvAreaCold'", TextView.class);
    tvAreaColdView = view;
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
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tvPassword'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_password_show, "field 'btnPasswordShow' and method 'onClick'");
    target.btnPasswordShow = Utils.castView(view, R.id.btn_password_show, "field 'btnPasswordShow'", ImageButton.class);
    btnPasswordShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    target.pwdRl = Utils.findRequiredViewAsType(source, R.id.pwd_rl, "field 'pwdRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditPhonelActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference the already-nulled view
    // fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextInput = null;
    target.btnConfirm = null;
    target.tvAreaCold = null;
    target.edtVerificationCode = null;
    target.btnVerificationCode = null;
    target.tvPassword = null;
    target.btnPasswordShow = null;
    target.edtPassword = null;
    target.pwdRl = null;

    // Listeners are detached so these views stop holding the anonymous classes that capture
    // target.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    tvAreaColdView.setOnClickListener(null);
    tvAreaColdView = null;
    btnVerificationCodeView.setOnClickListener(null);
    btnVerificationCodeView = null;
    btnPasswordShowView.setOnClickListener(null);
    btnPasswordShowView = null;
  }
}
