/*
 * Wires the AppUpdataActivity layout to nine view fields on the activity. Three of those views,
 * the update button and the two store entries, send their clicks to the activity's single onClick.
 * The constructor finds and type-checks each view by id. unbind nulls all nine fields and detaches
 * the three listeners, and it throws if the bindings were already cleared.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class AppUpdataActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses null to reject a repeated call.
   */
  private AppUpdataActivity target;

  /**
   * The three clickable views are kept here as well as in the activity, so unbind can remove their
   * listeners after the activity fields are nulled.
   */
  private View btnUpdataView;

  private View yingyongbaoView;

  private View googlePlayView;

  @UiThread
  public AppUpdataActivity_ViewBinding(final AppUpdataActivity target, View source) {
    this.target = target;

    View view;
    // The five text labels get no click handling and are only looked up and checked as TextView; a
    // missing id throws at bind time.
    target.tvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tv_current_version, "field 'tvCurrentVersion'", TextView.class);
    target.tvLatest = Utils.findRequiredViewAsType(source, R.id.tv_latest, "field 'tvLatest'", TextView.class);
    target.tvLatestVersion = Utils.findRequiredViewAsType(source, R.id.tv_latest_version, "field 'tvLatestVersion'", TextView.class);
    target.tvUpdata = Utils.findRequiredViewAsType(source, R.id.tv_updata, "field 'tvUpdata'", TextView.class);
    target.tvUpdataContent = Utils.findRequiredViewAsType(source, R.id.tv_updata_content, "field 'tvUpdataContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_updata, "field 'btnUpdata' and method 'onClick'");
    target.btnUpdata = Utils.castView(view, R.id.btn_updata, "field 'btnUpdata'", Button.class);
    btnUpdataView = view;
    // The debouncing listener lets one click through per burst and forwards it to the activity,
    // which has to tell the button apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The update container is bound as a LinearLayout; a view of another type under this id fails
    // the type check in the constructor.
    target.updateLl = Utils.findRequiredViewAsType(source, R.id.app_update_ll, "field 'updateLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.yingyongbao, "field 'yingyongbao' and method 'onClick'");
    target.yingyongbao = Utils.castView(view, R.id.yingyongbao, "field 'yingyongbao'", TextView.class);
    yingyongbaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The activity field keeps the underscore spelling google_play, while this class's own
    // reference is named googlePlayView.
    view = Utils.findRequiredView(source, R.id.google_play, "field 'google_play' and method 'onClick'");
    target.google_play = Utils.castView(view, R.id.google_play, "field 'google_play'", TextView.class);
    googlePlayView = view;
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
    AppUpdataActivity target = this.target;
    // Calling unbind a second time ends here with IllegalStateException, because the target was
    // cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCurrentVersion = null;
    target.tvLatest = null;
    target.tvLatestVersion = null;
    target.tvUpdata = null;
    target.tvUpdataContent = null;
    target.btnUpdata = null;
    target.updateLl = null;
    target.yingyongbao = null;
    target.google_play = null;

    // Listeners are detached because each one holds the activity through the captured target.
    btnUpdataView.setOnClickListener(null);
    btnUpdataView = null;
    yingyongbaoView.setOnClickListener(null);
    yingyongbaoView = null;
    googlePlayView.setOnClickListener(null);
    googlePlayView = null;
  }
}
