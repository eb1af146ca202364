/*
 * Wires ForgetPwdActivity's fields to the views of its layout and sends clicks from five of them
 * to its onClick method: the code button, the next button, the area-code text, the country icon
 * and the country row. Views without a listener are only assigned to fields. Each lookup by id
 * fails at once if the view is missing or has the wrong type. The View references kept here let
 * unbind detach the listeners after the activity's fields have been cleared.
 */
package com.zalrerix.tyw2concept.module.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as used up.
   */
  private ForgetPwdActivity target;

  /**
   * One field per clickable view, each holding the same object as the activity's matching field
   * until unbind.
   */
  private View verificationCodeView;

  private View nextView;

  private View areaCodeView;

  private View ccodeIvView;

  private View ccodeRlView;

  @UiThread
  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    target.edtVerificationCode = Utils.findRequiredViewAsType(source, R.id.edt_verification_code, "field 'edtVerificationCode'", EditText.class);
    // findRequiredView followed by castView lets one lookup serve both the field and the listener;
    // the description string appears in the error if the view is absent.
    view = Utils.findRequiredView(source, R.id.btn_verification_code, "field 'btnVerificationCode' and method 'onClick'");
    target.btnVerificationCode = Utils.castView(view, R.id.btn_verification_code, "field 'btnVerificationCode'", Button.class);
    verificationCodeView = view;
    // Debouncing drops a click that arrives while an earlier one is still pending, so a quick
    // double tap does not send two code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlayoutVerificationCode = Utils.findRequiredViewAsType(source, R.id.rlayout_verification_code, "field 'rlayoutVerificationCode'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.edtPhoneEmail = Utils.findRequiredViewAsType(source, R.id.edt_phone_email, "field 'edtPhoneEmail'", EditText.class);
    // The area-code text is clickable too and opens the country picker through onClick.
    view = Utils.findRequiredView(source, R.id.tv_area_cold, "field 'tvAreaCold' and method 'onClick'");
    target.tvAreaCold = Utils.castView(view, R.id.tv_area_cold, "field 'tvAreaCold'", TextView.class);
    areaCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Layout rows shown or hidden by changeInputLayout; they take no clicks.
    target.phoneRl = Utils.findRequiredViewAsType(source, R.id.phone_rl, "field 'phoneRl'", RelativeLayout.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", EditText.class);
    target.emailRl = Utils.findRequiredViewAsType(source, R.id.email_rl, "field 'emailRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.select_ccode_iv, "field 'ccodeIv' and method 'onClick'");
    target.ccodeIv = Utils.castView(view, R.id.select_ccode_iv, "field 'ccodeIv'", ImageView.class);
    ccodeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ccode_rl, "field 'ccodeRl' and method 'onClick'");
    target.ccodeRl = Utils.castView(view, R.id.ccode_rl, "field 'ccodeRl'", RelativeLayout.class);
    ccodeRlView = view;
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
    ForgetPwdActivity target = this.target;
    // A second call fails here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are nulled first, then the listeners are detached through the references
    // kept in this object.
    target.edtVerificationCode = null;
    target.btnVerificationCode = null;
    target.rlayoutVerificationCode = null;
    target.btnNext = null;
    target.edtPhoneEmail = null;
    target.tvAreaCold = null;
    target.phoneRl = null;
    target.edtEmail = null;
    target.emailRl = null;
    target.ccodeIv = null;
    target.ccodeRl = null;

    // Detaching each listener removes its hold on the activity through the captured target.
    verificationCodeView.setOnClickListener(null);
    verificationCodeView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    areaCodeView.setOnClickListener(null);
    areaCodeView = null;
    ccodeIvView.setOnClickListener(null);
    ccodeIvView = null;
    ccodeRlView.setOnClickListener(null);
    ccodeRlView = null;
  }
}
