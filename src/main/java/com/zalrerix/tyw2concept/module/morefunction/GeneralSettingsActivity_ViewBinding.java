/*
 * Binds the general-settings screen's layout to its activity: the constructor looks up each
 * required view in the source hierarchy, stores the ones the activity keeps as fields, and sends
 * clicks on eight row layouts to the activity's single onClick handler. Each clickable view is
 * also kept in a field here so that unbind can later detach its listener and drop the reference.
 * The activity's own fields are cleared at the same time. Construction needs the layout to be
 * inflated first, and unbind may run only once.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class GeneralSettingsActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled and whose onClick receives clicks; unbind sets it to
     * null, and that null is how a second unbind is detected.
     */
    private GeneralSettingsActivity target;

    /**
     * Clickable views kept only so unbind can remove their listeners; languageView and controlView
     * are the only two that the activity has no field for.
     */
    private View versionView;
    private View firmwareVersionView;
    private View wifiConfigureView;
    private View wifiInformationView;
    private View protocolView;
    private View controlView;
    private View languageView;
    private View findRobotView;

    @UiThread
    public GeneralSettingsActivity_ViewBinding(final GeneralSettingsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, quoting this description, when the id is
        // missing from the layout; castView then throws if the view it found is not a
        // LinearLayout.
        view = Utils.findRequiredView(source, R.id.llayout_version, "field 'llayoutVersion' and method 'onClick'");
        target.llayoutVersion = Utils.castView(view, R.id.llayout_version, "field 'llayoutVersion'", LinearLayout.class);
        versionView = view;
        // Every listener calls the same target.onClick, so the activity must tell the rows apart
        // by v.getId(); the debouncing listener collapses rapid repeated taps into a single call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llayout_firmware_version, "field 'llayoutFirmwareVersion' and method 'onClick'");
        target.llayoutFirmwareVersion = Utils.castView(view, R.id.llayout_firmware_version, "field 'llayoutFirmwareVersion'", LinearLayout.class);
        firmwareVersionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llayout_wifi_configure, "field 'llayoutWifiConfigure' and method 'onClick'");
        target.llayoutWifiConfigure = Utils.castView(view, R.id.llayout_wifi_configure, "field 'llayoutWifiConfigure'", LinearLayout.class);
        wifiConfigureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llayout_wifi_information, "field 'llayoutWifiInformation' and method 'onClick'");
        target.llayoutWifiInformation = Utils.castView(view, R.id.llayout_wifi_information, "field 'llayoutWifiInformation'", LinearLayout.class);
        wifiInformationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Display-only views are bound and typed but get no listener, so unbind's listener cleanup
        // needs no entry for them.
        target.tvVersionNew = Utils.findRequiredViewAsType(source, R.id.tv_version_new, "field 'tvVersionNew'", TextView.class);

        target.tvVersionNewIv = Utils.findRequiredViewAsType(source, R.id.tv_version_new_iv, "field 'tvVersionNewIv'", ImageView.class);
        target.tvVersionNewFirm = Utils.findRequiredViewAsType(source, R.id.tv_version_new_firm, "field 'tvVersionNewFirm'", ImageView.class);
        target.tvFirmwareVersionNew = Utils.findRequiredViewAsType(source, R.id.tv_firmware_version_new, "field 'tvFirmwareVersionNew'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llayout_protocol, "field 'llayoutProtocol' and method 'onClick'");
        target.llayoutProtocol = Utils.castView(view, R.id.llayout_protocol, "field 'llayoutProtocol'", LinearLayout.class);
        protocolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.deviceId = Utils.findRequiredViewAsType(source, R.id.device_id, "field 'deviceId'", TextView.class);
        // The view with id llayout_find_robot is stored in the activity's dustManagerLl field and
        // kept here as findRobotView.
        view = Utils.findRequiredView(source, R.id.llayout_find_robot, "field 'dustManagerLl' and method 'onClick'");
        target.dustManagerLl = Utils.castView(view, R.id.llayout_find_robot, "field 'dustManagerLl'", LinearLayout.class);
        findRobotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Bound for clicks only: the activity has no field for this row, so only the local view
        // field holds it.
        view = Utils.findRequiredView(source, R.id.llayout_language, "method 'onClick'");
        languageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llayout_control, "method 'onClick'");
        controlView = view;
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
        // Reading target into a local and nulling the field first means a second call hits the
        // null check and throws, instead of touching references that are already cleared.
        GeneralSettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's fields lets the view hierarchy be released even if the activity
        // object outlives it.
        target.llayoutVersion = null;
        target.llayoutFirmwareVersion = null;
        target.llayoutWifiConfigure = null;
        target.llayoutWifiInformation = null;
        target.tvVersionNew = null;
        target.tvVersionNewIv = null;
        target.tvVersionNewFirm = null;
        target.tvFirmwareVersionNew = null;
        target.llayoutProtocol = null;
        target.deviceId = null;
        target.dustManagerLl = null;

        // Each listener is removed before its reference is dropped; the anonymous listeners hold
        // the activity, so leaving them on the views would keep it reachable through them.
        versionView.setOnClickListener(null);
        versionView = null;
        firmwareVersionView.setOnClickListener(null);
        firmwareVersionView = null;
        wifiConfigureView.setOnClickListener(null);
        wifiConfigureView = null;
        wifiInformationView.setOnClickListener(null);
        wifiInformationView = null;

        protocolView.setOnClickListener(null);
        protocolView = null;

        findRobotView.setOnClickListener(null);
        findRobotView = null;
        languageView.setOnClickListener(null);
        languageView = null;
        controlView.setOnClickListener(null);
        controlView = null;

    }
}
