/*
 * Wires the WxBindPhoneActivity layout to the activity's view fields and sends clicks on five of
 * those views to the activity's single onClick. The constructor looks up each view by id, checks
 * its type, stores it in the target, and for clickable views attaches a debouncing listener.
 * unbind reverses this by nulling the fields and detaching the listeners. unbind must run at most
 * once per binding, because a second call throws.
 */
package com.zalrerix.tyw2concept.module.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class WxBindPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; unbind treats null here as "already unbound" and
   * throws.
   */
  private WxBindPhoneActivity target;

  /**
   * Keeps the clickable view apart from the activity's field so unbind can still remove the
   * listener after it has nulled that field.
   */
  private View tvAreaColdView;

  private View btnPasswordShowView;

  private View btnVerificationCodeView;

  private View btnConfirmView;

  private View btnSkipView;

  @UiThread
  public WxBindPhoneActivity_ViewBinding(final WxBindPhoneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source. The description string names the
    // field and method only for that error message.
    view = Utils.findRequiredView(source, R.id.tv_area_cold, "field 'tvAreaCold' and method 'onClick'");
    // castView checks that the found view really is a TextView, and throws otherwise, before it is
    // assigned to the activity field.
    target.tvAreaCold = Utils.castView(view, R.id.tv_area_cold, "field 'tvAreaCold'", TextView.class);
    tvAreaColdView = view;
    // Butter Knife's debouncing listener drops a click that arrives while a previous one is still
    // pending, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five clickable views share the activity's one onClick, which has to tell them apart
        // by view id.
        target.onClick(v);
      }
    });
    // Views without a click handler are found and type-checked in one call, and no extra reference
    // is kept for them.
    target.editTextInput = Utils.findRequiredViewAsType(source, R.id.editText_input, "field 'editTextInput'", EditText.class);
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tvPassword'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_password_show, "field 'btnPasswordShow' and method 'onClick'");
    target.btnPasswordShow = Utils.castView(view, R.id.btn_password_show, "field 'btnPasswordShow'", ImageButton.class);
    btnPasswordShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    target.pwdRl = Utils.findRequiredViewAsType(source, R.id.pwd_rl, "field 'pwdRl'", RelativeLayout.class);
    target.edtVerificationCode = Utils.findRequiredViewAsType(source, R.id.edt_verification_code, "field 'edtVerificationCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_verification_code, "field 'btnVerificationCode' and method 'onClick'");
    target.btnVerificationCode = Utils.castView(view, R.id.btn_verification_code, "field 'btnVerificationCode'", Button.class);
    btnVerificationCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_skip, "field 'btnSkip' and method 'onClick'");
    target.btnSkip = Utils.castView(view, R.id.btn_skip, "field 'btnSkip'", Button.class);
    btnSkipView = view;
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
    // The field is copied to a local and then cleared, so this call still has the target while any
    // later call sees null and throws.
    WxBindPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the layout's views once the
    // bindings are released.
    target.tvAreaCold = null;
    target.editTextInput = null;
    target.tvPassword = null;
    target.btnPasswordShow = null;
    target.edtPassword = null;
    target.pwdRl = null;
    target.edtVerificationCode = null;
    target.btnVerificationCode = null;
    target.btnConfirm = null;
    target.btnSkip = null;

    // Each anonymous listener captures the activity, so removing the listeners stops the views
    // from keeping the activity reachable.
    tvAreaColdView.setOnClickListener(null);
    tvAreaColdView = null;
    btnPasswordShowView.setOnClickListener(null);
    btnPasswordShowView = null;
    btnVerificationCodeView.setOnClickListener(null);
    btnVerificationCodeView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    btnSkipView.setOnClickListener(null);
    btnSkipView = null;
  }
}
