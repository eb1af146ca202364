/*
 * Connects AddShareForUserActivity's annotated fields to views in its inflated layout and sends
 * clicks on six views to the activity's onClick. The constructor looks up each view as required
 * and casts it to the field type. It keeps every clickable view so that unbind can detach its
 * listener, and wraps each click in a debouncing listener. unbind nulls the activity's fields and
 * listeners and may run only once, because a second call throws IllegalStateException.
 */
package com.zalrerix.tyw2concept.module.mydevice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class AddShareForUserActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which treats null as the sign that bindings are
   * already cleared.
   */
  private AddShareForUserActivity target;

  /**
   * These view references are held only so that unbind can remove their click listeners.
   */
  private View btnShareView;

  private View btnSelectUsernameView;

  private View btnSelectPhoneView;

  private View btnSelectEmailView;

  private View tvAreaColdView;

  private View rlayoutSelectView;

  @UiThread
  public AddShareForUserActivity_ViewBinding(final AddShareForUserActivity target, View source) {
    this.target = target;

    View view;
    // A field-only view is found and cast in one step. A missing id or a wrong type throws, and
    // the quoted field name goes into the message.
    target.edtInput = Utils.findRequiredViewAsType(source, R.id.edt_input, "field 'edtInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onClick'");
    target.btnShare = Utils.castView(view, R.id.btn_share, "field 'btnShare'", Button.class);
    btnShareView = view;
    // The debouncing listener filters rapid repeat clicks and then passes the view to onClick,
    // which branches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnSelect gets no click listener here; the activity only changes its icon.
    target.btnSelect = Utils.findRequiredViewAsType(source, R.id.btn_select, "field 'btnSelect'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.btn_select_username, "field 'btnSelectUsername' and method 'onClick'");
    target.btnSelectUsername = Utils.castView(view, R.id.btn_select_username, "field 'btnSelectUsername'", ImageButton.class);
    btnSelectUsernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select_phone, "field 'btnSelectPhone' and method 'onClick'");
    target.btnSelectPhone = Utils.castView(view, R.id.btn_select_phone, "field 'btnSelectPhone'", ImageButton.class);
    btnSelectPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select_email, "field 'btnSelectEmail' and method 'onClick'");
    target.btnSelectEmail = Utils.castView(view, R.id.btn_select_email, "field 'btnSelectEmail'", ImageButton.class);
    btnSelectEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // llayoutSelect is bound without a click listener, and the activity animates it.
    target.llayoutSelect = Utils.findRequiredViewAsType(source, R.id.llayout_select, "field 'llayoutSelect'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_area_cold, "field 'tvAreaCold' and method 'onClick'");
    target.tvAreaCold = Utils.castView(view, R.id.tv_area_cold, "field 'tvAreaCold'", TextView.class);
    tvAreaColdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rlayout_select has a click handler but no field, so it is kept only in rlayoutSelectView.
    view = Utils.findRequiredView(source, R.id.rlayout_select, "method 'onClick'");
    rlayoutSelectView = view;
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
    AddShareForUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtInput = null;
    target.btnShare = null;
    target.btnSelect = null;
    target.btnSelectUsername = null;
    target.btnSelectPhone = null;
    target.btnSelectEmail = null;
    target.llayoutSelect = null;
    target.tvAreaCold = null;

    // Removing the listeners stops these views from holding this binding, and through it the
    // activity.
    btnShareView.setOnClickListener(null);
    btnShareView = null;
    btnSelectUsernameView.setOnClickListener(null);
    btnSelectUsernameView = null;
    btnSelectPhoneView.setOnClickListener(null);
    btnSelectPhoneView = null;
    btnSelectEmailView.setOnClickListener(null);
    btnSelectEmailView = null;
    tvAreaColdView.setOnClickListener(null);
    tvAreaColdView = null;
    rlayoutSelectView.setOnClickListener(null);
    rlayoutSelectView = null;
  }
}
