/*
 * Connects MyAccountActivity's view fields and click handling to its inflated layout. The
 * constructor looks up each id in source, casts it to the field's type and, for clickable ids,
 * installs a listener that forwards to the activity's onClick, keeping those views in private
 * fields. unbind then detaches the listeners and drops every reference, and may be called only
 * once; afterwards the activity's view fields are null.
 */
package com.zalrerix.tyw2concept.module.myaccount;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrerix.tyw2concept.R;

public class MyAccountActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as already released.
   */
  private MyAccountActivity target;

  /**
   * Each private View field holds one clickable view only so unbind can remove its listener later.
   */
  private View changePasswordView;

  private View exitView;

  private View changeEmailView;

  private View avatarView;

  private View nameView;

  private View changePhoneView;

  private View unregisterView;

  private View backView;

  @UiThread
  public MyAccountActivity_ViewBinding(MyAccountActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.llayout_change_password, "field 'llayoutChangePassword' and method 'onClick'");
    target.llayoutChangePassword = Utils.castView(view, R.id.llayout_change_password, "field 'llayoutChangePassword'", LinearLayout.class);
    changePasswordView = view;
    // DebouncingOnClickListener filters rapid repeat taps before passing the view to onClick,
    // which switches on its id; the same pattern repeats for each clickable id below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_exit, "field 'btnExit' and method 'onClick'");
    target.btnExit = Utils.castView(view, R.id.btn_exit, "field 'btnExit'", Button.class);
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llayout_change_email, "field 'llayoutChangeEmail' and method 'onClick'");
    target.llayoutChangeEmail = Utils.castView(view, R.id.llayout_change_email, "field 'llayoutChangeEmail'", LinearLayout.class);
    changeEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user_avatar, "field 'ivUserAvatar' and method 'onClick'");
    target.ivUserAvatar = Utils.castView(view, R.id.iv_user_avatar, "field 'ivUserAvatar'", SimpleDraweeView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'tvName' and method 'onClick'");
    target.tvName = Utils.castView(view, R.id.tv_name, "field 'tvName'", TextView.class);
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two text views take no clicks, so they get no listener and no kept view, only the
    // field assignment; ccodeTv below is handled the same way.
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llayout_change_phone, "field 'llayoutChangePhone' and method 'onClick'");
    target.llayoutChangePhone = Utils.castView(view, R.id.llayout_change_phone, "field 'llayoutChangePhone'", LinearLayout.class);
    changePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llayout_unregister_user, "field 'unregisterUserLl' and method 'onClick'");
    target.unregisterUserLl = Utils.castView(view, R.id.llayout_unregister_user, "field 'unregisterUserLl'", LinearLayout.class);
    unregisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ccodeTv = Utils.findRequiredViewAsType(source, R.id.ccode_tv, "field 'ccodeTv'", TextView.class);
    // iv_back has no field in the activity; only its listener is installed, and backView exists
    // solely so unbind can remove it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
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
    // Reading target into a local first lets a second call detect the cleared state and throw
    // instead of running the clearing twice.
    MyAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any later access from the activity sees null rather than a view from the
    // released layout.
    target.llayoutChangePassword = null;
    target.btnExit = null;
    target.llayoutChangeEmail = null;
    target.ivUserAvatar = null;
    target.tvName = null;
    target.tvEmail = null;
    target.tvPhone = null;
    target.llayoutChangePhone = null;
    target.unregisterUserLl = null;
    target.ccodeTv = null;

    // Removing the listeners also drops the anonymous listeners, each of which holds a reference
    // to the activity.
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    changeEmailView.setOnClickListener(null);
    changeEmailView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    nameView.setOnClickListener(null);
    nameView = null;
    changePhoneView.setOnClickListener(null);
    changePhoneView = null;
    unregisterView.setOnClickListener(null);
    unregisterView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
