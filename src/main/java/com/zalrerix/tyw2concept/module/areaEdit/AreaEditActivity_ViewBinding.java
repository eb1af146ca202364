/*
 * Connects AreaEditActivity's annotated fields and click handler to the views of its layout: the
 * constructor looks each view up by id, assigns it to the target's field, and gives each clickable
 * one a debouncing listener that calls target.onClick. Views that only take clicks, such as back,
 * save and add, are kept in private fields but not assigned to the target. unbind undoes all of
 * this once, clearing the target's fields and detaching every listener.
 */
package com.zalrerix.tyw2concept.module.areaEdit;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class AreaEditActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses it to tell a first call from a repeated
   * one.
   */
  private AreaEditActivity target;

  /**
   * Each view that got a click listener is kept here so unbind can detach it.
   */
  private View viewBtnCreate;

  private View viewIvBack;

  private View viewTvTag;

  private View viewBtnEditAdd;

  private View viewBtnAreaEidtForbid;

  private View viewBtnAreaEidtDepth;

  private View viewBtnAreaEidtNormal;

  private View viewBtnEditDelete;

  private View viewTvSave;

  @UiThread
  public AreaEditActivity_ViewBinding(AreaEditActivity target, View source) {
    this.target = target;

    View view;
    target.flayoutMap = Utils.findRequiredViewAsType(source, R.id.flayout_map, "field 'flayoutMap'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_create, "field 'btnCreate' and method 'onClick'");
    target.btnCreate = Utils.castView(view, R.id.btn_create, "field 'btnCreate'", Button.class);
    viewBtnCreate = view;
    // The debouncing listener drops a click that arrives right after another one, so double taps
    // do not start two actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llayoutEditCreate = Utils.findRequiredViewAsType(source, R.id.llayout_edit_create, "field 'llayoutEditCreate'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_tag, "field 'tvTag' and method 'onClick'");
    target.tvTag = Utils.castView(view, R.id.tv_tag, "field 'tvTag'", TextView.class);
    viewTvTag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit_delete, "field 'btnEditDelete' and method 'onClick'");
    target.btnEditDelete = Utils.castView(view, R.id.btn_edit_delete, "field 'btnEditDelete'", ImageButton.class);
    viewBtnEditDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_area_eidt_normal, "field 'btnAreaEidtNormal' and method 'onClick'");
    target.btnAreaEidtNormal = Utils.castView(view, R.id.btn_area_eidt_normal, "field 'btnAreaEidtNormal'", ImageButton.class);
    viewBtnAreaEidtNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_area_eidt_depth, "field 'btnAreaEidtDepth' and method 'onClick'");
    target.btnAreaEidtDepth = Utils.castView(view, R.id.btn_area_eidt_depth, "field 'btnAreaEidtDepth'", ImageButton.class);
    viewBtnAreaEidtDepth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_area_eidt_forbid, "field 'btnAreaEidtForbid' and method 'onClick'");
    target.btnAreaEidtForbid = Utils.castView(view, R.id.btn_area_eidt_forbid, "field 'btnAreaEidtForbid'", ImageButton.class);
    viewBtnAreaEidtForbid = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llayoutEdit = Utils.findRequiredViewAsType(source, R.id.llayout_edit, "field 'llayoutEdit'", LinearLayout.class);
    target.tvEditDescription = Utils.findRequiredViewAsType(source, R.id.tv_edit_description, "field 'tvEditDescription'", TextView.class);
    target.tvAreaEidtNormal = Utils.findRequiredViewAsType(source, R.id.tv_area_eidt_normal, "field 'tvAreaEidtNormal'", TextView.class);
    target.tvAreaEidtDepth = Utils.findRequiredViewAsType(source, R.id.tv_area_eidt_depth, "field 'tvAreaEidtDepth'", TextView.class);
    target.tvAreaEidtForbid = Utils.findRequiredViewAsType(source, R.id.tv_area_eidt_forbid, "field 'tvAreaEidtForbid'", TextView.class);
    target.normalSelect = Utils.findRequiredViewAsType(source, R.id.normal_select, "field 'normalSelect'", ImageView.class);
    target.areaEidtDepthSelect = Utils.findRequiredViewAsType(source, R.id.area_eidt_depth_select, "field 'areaEidtDepthSelect'", ImageView.class);
    target.areaEidtForbidSelect = Utils.findRequiredViewAsType(source, R.id.area_eidt_forbid_select, "field 'areaEidtForbidSelect'", ImageView.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", RelativeLayout.class);
    // Found only for its click, so no field on the target is set.
    view = Utils.findRequiredView(source, R.id.btn_edit_add, "method 'onClick'");
    viewBtnEditAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    viewTvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Subclasses that override this must call it, and a second call throws because target is already
   * null.
   */
  @Override
  @CallSuper
  public void unbind() {
    AreaEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call fails the null check above.
    this.target = null;

    // Nulling the target's fields drops its references to the layout's views.
    target.flayoutMap = null;
    target.btnCreate = null;
    target.llayoutEditCreate = null;
    target.tvTag = null;
    target.btnEditDelete = null;
    target.btnAreaEidtNormal = null;
    target.btnAreaEidtDepth = null;
    target.btnAreaEidtForbid = null;
    target.llayoutEdit = null;
    target.tvEditDescription = null;
    target.tvAreaEidtNormal = null;
    target.tvAreaEidtDepth = null;
    target.tvAreaEidtForbid = null;
    target.normalSelect = null;
    target.areaEidtDepthSelect = null;
    target.areaEidtForbidSelect = null;
    target.progressLayout = null;

    // Removing each listener stops the views from calling back into a target that has been
    // released.
    viewBtnCreate.setOnClickListener(null);
    viewBtnCreate = null;
    viewTvTag.setOnClickListener(null);
    viewTvTag = null;
    viewBtnEditDelete.setOnClickListener(null);
    viewBtnEditDelete = null;
    viewBtnAreaEidtNormal.setOnClickListener(null);
    viewBtnAreaEidtNormal = null;
    viewBtnAreaEidtDepth.setOnClickListener(null);
    viewBtnAreaEidtDepth = null;
    viewBtnAreaEidtForbid.setOnClickListener(null);
    viewBtnAreaEidtForbid = null;
    viewBtnEditAdd.setOnClickListener(null);
    viewBtnEditAdd = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvSave.setOnClickListener(null);
    viewTvSave = null;
  }
}
