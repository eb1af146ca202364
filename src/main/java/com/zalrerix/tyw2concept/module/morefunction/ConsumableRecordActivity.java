/*
 * Shows how much life is left on four robot consumables, lets the user reset any of them, and
 * opens a shop link. initViews adds the layout, binds views and creates one shared confirm dialog.
 * initData then asks the device for its consumable counters over the socket and fetches the shop
 * URL over HTTP. onSocketResponse caps the counters, shows them as percentages and keeps the
 * parsed object. A confirmed reset zeroes one counter in that object and sends the whole object
 * back to the device. Until the first counter response arrives, resets do nothing, and until the
 * URL arrives, the buy button does nothing.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.ConsumableInfo;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.UserDataApiManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.util.DensityUtil;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;

public class ConsumableRecordActivity extends BaseActivity {

    @BindView(R.id.tv_buy)
    Button tvBuy;
    @BindView(R.id.tv_filterh)
    TextView tvFilterh;
    @BindView(R.id.tv_side_brush)
    TextView tvSideBrush;
    @BindView(R.id.tv_main_brush)
    TextView tvMainBrush;
    @BindView(R.id.tv_sensors)
    TextView tvSensors;
    /**
     * Null until the getGoodsUrl reply arrives in onDataReceived; a buy click before then is
     * ignored.
     */
    private String goodsUrl;
    private UserData userData;
    /**
     * Latest counters from the device, set only in onSocketResponse and shared by all four reset
     * dialogs. Each reset edits this object in place and sends it whole, so the other three
     * counters go back to the device unchanged.
     */
    private ConsumableInfo consumableInfo;
    /**
     * One dialog serves all four resets; each reset click installs a new listener, so a confirm
     * always applies to the item clicked last.
     */
    private MyPopUpDialog resetDialog;

    @OnClick({R.id.tv_buy, R.id.tv_filterh_reset, R.id.tv_side_brush_reset, R.id.tv_main_brushh_reset, R.id.tv_sensors_reset})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_buy: {
                // The URL only comes from the server reply; it is parsed and handed to whatever
                // app handles ACTION_VIEW for it.
                if (goodsUrl != null) {
                    Uri uri = Uri.parse(goodsUrl);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                break;
            }
            case R.id.tv_filterh_reset: {
                resetDialog.show();
                // The window is sized after show(), to full screen width and wrap-content height,
                // so the size applies to the window as displayed.
                resetDialog.getWindow().setLayout(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                resetDialog.setTitle(R.string.consumable_reset_confirm);

                resetDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // With no counters received yet, confirm neither sends anything nor
                        // dismisses the dialog.
                        if (consumableInfo != null) {
                            // A counter of 0 shows as 100% after the next refresh: (720000 - 0) /
                            // 7200 = 100.
                            consumableInfo.setFilter(0);
                            resetDialog.dismiss();
                            // The request carries the current device serial and all four counters.
                            // The percentage labels are not changed here; they are redrawn only
                            // when a later 21015 or 21016 response arrives.
                            sendDeviceCommand("", SocketPackageManager.buildConsumableRequest(userData.getNowSn(), consumableInfo));
                        }
                    }

                    @Override
                    public void onCancel() {
                        resetDialog.dismiss();
                    }
                });
                break;
            }
            case R.id.tv_side_brush_reset: {
                resetDialog.show();
                resetDialog.getWindow().setLayout(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                resetDialog.setTitle(R.string.consumable_reset_confirm);
                resetDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        if (consumableInfo != null) {
                            // Same flow as the filter reset, but only the side brush counter is
                            // zeroed before the object is sent.
                            consumableInfo.setSideBrush(0);
                            resetDialog.dismiss();
                            sendDeviceCommand("", SocketPackageManager.buildConsumableRequest(userData.getNowSn(), consumableInfo));
                        }
                    }

                    @Override
                    public void onCancel() {
                        resetDialog.dismiss();
                    }
                });
                break;
            }
            case R.id.tv_main_brushh_reset: {
                resetDialog.show();
                resetDialog.getWindow().setLayout(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                resetDialog.setTitle(R.string.consumable_reset_confirm);
                resetDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        if (consumableInfo != null) {
                            // Same flow as the filter reset, but only the main brush counter is
                            // zeroed before the object is sent.
                            consumableInfo.setMainBrush(0);
                            resetDialog.dismiss();
                            sendDeviceCommand("", SocketPackageManager.buildConsumableRequest(userData.getNowSn(), consumableInfo));
                        }
                    }

                    @Override
                    public void onCancel() {
                        resetDialog.dismiss();
                    }
                });
                break;
            }
            case R.id.tv_sensors_reset: {
                resetDialog.show();
                resetDialog.getWindow().setLayout(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                resetDialog.setTitle(R.string.consumable_reset_confirm);
                resetDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        if (consumableInfo != null) {
                            // Same flow as the filter reset, but only the sensor counter is
                            // zeroed; its full scale is 108000 rather than 720000.
                            consumableInfo.setSensors(0);
                            resetDialog.dismiss();
                            sendDeviceCommand("", SocketPackageManager.buildConsumableRequest(userData.getNowSn(), consumableInfo));
                        }
                    }

                    @Override
                    public void onCancel() {
                        resetDialog.dismiss();
                    }
                });
                break;
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleResId(R.string.consumable_record);
        // The layout must be added before ButterKnife.bind, since binding looks the views up by id
        // and throws if any is missing.
        addContentView(R.layout.activity_consumable_record);
        ButterKnife.bind(this);
        resetDialog = new MyPopUpDialog(this);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        userData = MyApplication.getInstance().getUserData();
        // The query is sent and a progress indicator shown only when the device is online. The
        // indicator is hidden only by a parseable 21015 or 21016 response.
        if (userData.isOnline()) {
            showLoadingProgress();
            sendDeviceCommand("", SocketPackageManager.buildQueryRequest(userData.getNowSn()));
        } else {
            String devId = userData.getDevId();
            // A null devId does not equal "", so it selects the robot-offline message; only an
            // empty string selects the no-device message.
            int resId = (!"".equals(devId)) ? R.string.homepage_robot_offline : R.string.homepage_no_device;
            ToastUtil.showToast(this, resId);
        }
        // The shop URL is requested whether or not the device is online, so the buy button can
        // work while the robot is offline.
        sendRequest(UserDataApiManager.createGetGoodsUrlRequest(userData.getUserId()), false);
    }

    @Override
    public void onSocketResponse(SocketResponse response) {
        super.onSocketResponse(response);
        int infoId = response.getInfoType();
        switch (infoId) {
            // Both info types carry the same payload and are handled identically.
            case 21015:
            case 21016: {
                ConsumableInfo consumableInfo = SocketPackageManager.parseAs(response.getData(), ConsumableInfo.class);
                // If parsing fails, nothing is shown or stored, and the loading progress stays
                // visible.
                if (consumableInfo != null) {
                    // Counters are capped at full scale so the remaining percentage never goes
                    // below 0.
                    if (consumableInfo.getFilter() > 720000) {
                        consumableInfo.setFilter(720000);
                    }
                    if (consumableInfo.getSideBrush() > 720000) {
                        consumableInfo.setSideBrush(720000);
                    }
                    if (consumableInfo.getMainBrush() > 720000) {
                        consumableInfo.setMainBrush(720000);
                    }
                    if (consumableInfo.getSensors() > 108000) {
                        consumableInfo.setSensors(108000);
                    }
                    hideLoadingProgress();
                    // Remaining life is (720000 - used) / 7200 with integer division. For example,
                    // 360000 used gives 360000 / 7200 = 50, shown as "( 50% )". Partial percent
                    // points are dropped, so 7199 used still gives 712801 / 7200 = 99.
                    tvFilterh.setText("( " + (720000 - consumableInfo.getFilter()) / 7200 + "% )");
                    tvSideBrush.setText("( " + (720000 - consumableInfo.getSideBrush()) / 7200 + "% )");
                    tvMainBrush.setText("( " + (720000 - consumableInfo.getMainBrush()) / 7200 + "% )");
                    // Sensors use a smaller scale. For example, 54000 used gives (108000 - 54000)
                    // / 1080 = 50%.
                    tvSensors.setText("( " + (108000 - consumableInfo.getSensors()) / 1080 + "% )");
                    // The object is stored only after its values are capped and shown, so later
                    // resets send the capped values.
                    this.consumableInfo = consumableInfo;
                }
                break;
            }
        }
    }


    @Override
    protected <T> void onDataReceived(T data, String interfaceType) {
        super.onDataReceived(data, interfaceType);
        switch (interfaceType) {
            case "getGoodsUrl": {
                // The result for this interface type is cast directly to String; a value of any
                // other type would throw ClassCastException.
                goodsUrl = (String) data;
            }
            break;
        }
    }

}
