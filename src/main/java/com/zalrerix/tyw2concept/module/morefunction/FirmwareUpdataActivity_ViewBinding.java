/*
 * Connects the activity's view fields to the inflated layout and sends update-button clicks to
 * onClick; unbind undoes both. The constructor looks up each view by id and type, and unbind
 * clears the fields and the click listener so the activity no longer keeps references to the
 * views.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class FirmwareUpdataActivity_ViewBinding implements Unbinder {
    private FirmwareUpdataActivity target;

    private View btnUpdataView;

    @UiThread
    public FirmwareUpdataActivity_ViewBinding(final FirmwareUpdataActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, so the layout and these fields must stay in step.
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
        target.tvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tv_current_version, "field 'tvCurrentVersion'", TextView.class);
        target.tvLatest = Utils.findRequiredViewAsType(source, R.id.tv_latest, "field 'tvLatest'", TextView.class);
        target.tvLatestVersion = Utils.findRequiredViewAsType(source, R.id.tv_latest_version, "field 'tvLatestVersion'", TextView.class);
        target.tvUpdata = Utils.findRequiredViewAsType(source, R.id.tv_updata, "field 'tvUpdata'", TextView.class);
        target.tvUpdataContent = Utils.findRequiredViewAsType(source, R.id.tv_updata_content, "field 'tvUpdataContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_updata, "field 'btnUpdata' and method 'onClick'");
        target.btnUpdata = Utils.castView(view, R.id.btn_updata, "field 'btnUpdata'", Button.class);
        // Kept so that unbind can remove the listener after the field has been cleared.
        btnUpdataView = view;
        // The debouncing listener drops repeat clicks that arrive before the main thread has moved
        // past the first, so rapid taps reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.tvUpdataCaption = Utils.findRequiredViewAsType(source, R.id.tv_updata_caption, "field 'tvUpdataCaption'", TextView.class);
        target.tvMcuVersion = Utils.findRequiredViewAsType(source, R.id.tv_mcu_version, "field 'tvMcuVersion'", TextView.class);
        target.llayoutMcuVersion = Utils.findRequiredViewAsType(source, R.id.llayout_mcu_version, "field 'llayoutMcuVersion'", LinearLayout.class);
        target.tvVersionName = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'tvVersionName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FirmwareUpdataActivity target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivLogo = null;
        target.tvCurrentVersion = null;
        target.tvLatest = null;
        target.tvLatestVersion = null;
        target.tvUpdata = null;
        target.tvUpdataContent = null;
        target.btnUpdata = null;
        target.tvUpdataCaption = null;
        target.tvMcuVersion = null;
        target.llayoutMcuVersion = null;
        target.tvVersionName = null;

        // Removes the listener so the button no longer keeps a reference that reaches the
        // activity.
        btnUpdataView.setOnClickListener(null);
        btnUpdataView = null;
    }
}
