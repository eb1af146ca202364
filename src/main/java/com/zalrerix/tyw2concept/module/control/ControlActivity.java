/*
 * Screen for driving the robot by hand and showing its live status. A status packet (info type
 * 20001) is merged into the cached SweepStatus and drawn as status text, charge flag, start/pause
 * icon, battery level and wind-power icon, after which the online/offline view is refreshed.
 * Touches on the four direction buttons only set the shared fields sendingCommand, commandCode,
 * longPress and two counters. A one-thread scheduler, started in onStart and shut down in onStop,
 * reads those fields every 200 ms and sends a control packet while they allow it. Handler message
 * 106 clears the back button's long-press state one second after each press, and click handlers
 * send one-shot commands.
 */
package com.zalrerix.tyw2concept.module.control;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.SweepStatus;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.morefunction.GeneralSettingsActivity;
import com.zalrerix.tyw2concept.module.notification.NotificationFragmentActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketClient;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.util.DensityUtil;
import com.zalrerix.tyw2concept.util.ImmersionBarUtils;
import com.zalrerix.tyw2concept.util.SharePreferencesUtils;
import com.zalrerix.tyw2concept.util.ToastUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own OnTouchListener, so all four direction buttons share one onTouch that
 * routes on view id.
 */
public class ControlActivity extends BaseActivity implements View.OnTouchListener {
    @BindView(R.id.btn_wind_power)
    ImageView btnWindPower;
    @BindView(R.id.btn_sweep)
    ImageButton btnSweep;
    @BindView(R.id.llayout_wind_power)
    LinearLayout llayoutWindPower;
    @BindView(R.id.btn_control_forward)
    ImageButton btnControlForward;
    @BindView(R.id.btn_control_back)
    ImageButton btnControlBack;
    @BindView(R.id.llayout_spot)
    LinearLayout llayoutSpot;
    @BindView(R.id.iv_charge_status_flag)
    ImageView ivChargeStatusFlag;
    @BindView(R.id.iv_battery)
    ImageView ivBattery;
    @BindView(R.id.tv_robot_name)
    TextView tvRobotName;
    @BindView(R.id.tv_robot_status)
    TextView tvRobotStatus;
    @BindView(R.id.iv_internet)
    ImageView ivInternet;
    @BindView(R.id.iv_charge)
    ImageView ivCharge;
    @BindView(R.id.llayout_charge)
    LinearLayout llayoutCharge;
    @BindView(R.id.bottom_ll)
    LinearLayout bottomLl;
    @BindView(R.id.iv_spot)
    ImageView ivSpot;
    @BindView(R.id.btn_control_left)
    ImageButton btnControlLeft;
    @BindView(R.id.btn_control_right)
    ImageButton btnControlRight;
    private UserData userData;
    /**
     * Fetched again from the application in every onStart.
     */
    private SocketClient socketClient;
    private SweepStatus sweepStatus; // 当前清扫状态
    private ScheduledExecutorService commandScheduler;
    private boolean sendingCommand = false; // 判断是否在发控制包
    private int commandCode; // 控制包的命令码
    private boolean spotMode = false; // 判断是否中途切换到点扫
    /**
     * Once above 4 the short-press branch of the scheduler stops sending, so a short back press
     * yields at most five back packets until a forward, left or right touch resets it to 0.
     */
    private int forwardPressCount; // 非长按时后退控制包发送计数
    /**
     * Incremented on every back ACTION_DOWN and cleared by message 106; above 2, the long-press
     * branch of the scheduler sends nothing.
     */
    private int backPressCount; // 控制后退长按计数
    private boolean longPress; // 长按标志
    /**
     * Compared against in back ACTION_MOVE to decide whether the finger is still within the first
     * second of the press.
     */
    private long lastTouchTime; // 上次按下时间
    /**
     * Created on the first wind-power click and reused afterwards; dismissed in onDestroy if still
     * showing.
     */
    private WindPowerPopupWindow windPowerPopup;
    private int windLevel; // 风力等级
    /**
     * Set only by a "charge" status; while true, forward, left and right presses are handled as
     * back presses, and releasing one of those buttons clears it.
     */
    private boolean chargeMode; // 执行控制命令中途机器切回到充电模式标志

    /**
     * 更新清扫状态UI
     */
    private void updateSweepStatus(SweepStatus status) {
        // 对比sweepStatus的不同字段
        if (status != null) {
            if (sweepStatus != null) {
                status = SocketPackageManager.mergeStatus(sweepStatus, status);
            }
            sweepStatus = status;
        }
        if (sweepStatus == null) {
            return;
        }
        // Defaults are filled before any getter below is read, so the numeric checks work on a
        // complete object.
        sweepStatus = SocketPackageManager.fillDefaults(sweepStatus);
        // A mode not listed leaves the status text as it was while the icons below are still
        // refreshed.
        if (sweepStatus.getMode() != null) {
            switch (sweepStatus.getMode()) {
                case "idle":
                    tvRobotStatus.setText(R.string.homepage_robot_status_idle);
                    break;
                case "rfctrl":
                    tvRobotStatus.setText(R.string.homepage_robot_status_control);
                    break;
                case "sweep":
                    // This base text is replaced when a known sub-mode follows; an unknown
                    // sub-mode keeps it.
                    tvRobotStatus.setText(R.string.homepage_robot_status_sweep);
                    // 清扫模式扫拖状态(清扫、清扫紫外、拖地、拖地紫外)（区域、点扫、全局、当前点）
                    if (sweepStatus.getSubMode() != null) {
                        switch (sweepStatus.getSubMode()) {
                            case "area":
                                // The combined mop-plus-uvMode-2 case must be tested first; with
                                // mop 1 and uvMode 2 the later single checks would otherwise pick
                                // the uv-only or mop-only text.
                                if (sweepStatus.getMop() == 1 && sweepStatus.getUvMode() == 2) {
                                    tvRobotStatus.setText(R.string.homepage_area_mop_st);
                                } else if (sweepStatus.getUvMode() == 2) {
                                    tvRobotStatus.setText(R.string.homepage_area_st);
                                } else if (sweepStatus.getMop() == 1) {
                                    tvRobotStatus.setText(R.string.homepage_robot_status_mop_area);
                                } else {
                                    tvRobotStatus.setText(R.string.homepage_robot_status_sweep_area);
                                }
                                break;
                            case "point":
                                if (sweepStatus.getMop() == 1 && sweepStatus.getUvMode() == 2) {
                                    tvRobotStatus.setText(R.string.homepage_point_mop_st);
                                } else if (sweepStatus.getUvMode() == 2) {
                                    tvRobotStatus.setText(R.string.homepage_point_st);
                                } else if (sweepStatus.getMop() == 1) {
                                    tvRobotStatus.setText(R.string.homepage_robot_status_mop_point);
                                } else {
                                    tvRobotStatus.setText(R.string.homepage_robot_status_sweep_point);
                                }
                                break;
                            case "curpoint":
                                if (sweepStatus.getMop() == 1 && sweepStatus.getUvMode() == 2) {
                                    tvRobotStatus.setText(R.string.homepage_curpoint_mop_st);
                                } else if (sweepStatus.getUvMode() == 2) {
                                    tvRobotStatus.setText(R.string.homepage_curpoint_st);
                                } else if (sweepStatus.getMop() == 1) {
                                    tvRobotStatus.setText(R.string.homepage_robot_status_mop_local);
                                } else {
                                    tvRobotStatus.setText(R.string.homepage_robot_status_sweep_local);
                                }
                                break;
                            case "total":
                                if (sweepStatus.getMop() == 1 && sweepStatus.getUvMode() == 2) {
                                    tvRobotStatus.setText(R.string.homepage_total_mop_st);
                                } else if (sweepStatus.getUvMode() == 2) {
                                    tvRobotStatus.setText(R.string.homepage_total_st);
                                } else if (sweepStatus.getMop() == 1) {
                                    tvRobotStatus.setText(R.string.homepage_robot_status_mop_totla);
                                } else {
                                    tvRobotStatus.setText(R.string.homepage_robot_status_sweep_totla);
                                }
                                break;
                        }
                    }
                    break;
                case "mop":
                    tvRobotStatus.setText(R.string.homepage_robot_status_mop);
                    // 拖模式扫拖状态（区域、点扫、全局、当前点）
                    if (sweepStatus.getSubMode() != null) {
                        switch (sweepStatus.getSubMode()) {
                            case "area":
                                tvRobotStatus.setText(R.string.homepage_robot_status_mop_area);
                                break;
                            case "point":
                                tvRobotStatus.setText(R.string.homepage_robot_status_mop_point);
                                break;
                            case "curpoint":
                                tvRobotStatus.setText(R.string.homepage_robot_status_mop_local);
                                break;
                            case "total":
                                tvRobotStatus.setText(R.string.homepage_robot_status_mop_totla);
                                break;
                        }
                    }
                    break;
                case "pause":
                    tvRobotStatus.setText(R.string.homepage_robot_status_pause);
                    break;
                case "backcharge":
                    tvRobotStatus.setText(R.string.homepage_robot_status_backcharge);
                    // 返充模式扫拖状态细分（区域、点扫、全局、当前点）
                    if (sweepStatus.getSubMode() != null) {
                        // Each listed sub-mode shows the same backcharge text as the plain mode.
                        switch (sweepStatus.getSubMode()) {
                            case "point":
                            case "total":
                            case "curpoint":
                            case "area":
                                tvRobotStatus.setText(getResources().getText(R.string.homepage_robot_status_backcharge));
                                break;
                        }
                    }
                    break;
                case "charge":
                    // Makes the next forward, left or right touch act as a back press, see
                    // onTouch.
                    chargeMode = true;
                    tvRobotStatus.setText(R.string.homepage_robot_status_charge);
                    // 充电模式扫拖状态细分(充电和任务中，升级中)（区域、点扫、全局、当前点）
                    if (sweepStatus.getSubMode() != null) {
                        switch (sweepStatus.getSubMode()) {
                            case "point":
                            case "total":
                            case "curpoint":
                            case "area":
                                // Any task sub-mode shows the charging-with-task text, and
                                // "updating" shows the updating text; other sub-modes keep the
                                // plain charge text.
                                tvRobotStatus.setText(R.string.charge_with_task);
                                break;
                            case "updating":
                                tvRobotStatus.setText(R.string.general_settings_updating);
                                break;
                        }
                    }
                    break;
                case "fullcharge":
                    tvRobotStatus.setText(R.string.homepage_robot_status_fullcharge);
                    break;
                case "fault":
                    tvRobotStatus.setText(R.string.homepage_robot_status_fault);
                    break;
                case "dormant":
                    tvRobotStatus.setText(R.string.homepage_robot_status_dormant);
                    break;

            }
        }
        if ("charge".equals(sweepStatus.getMode())) {
            ivChargeStatusFlag.setVisibility(View.VISIBLE);
        } else {
            ivChargeStatusFlag.setVisibility(View.INVISIBLE);
        }

        // The sweep button shows the pause icon in the three working modes and the start icon
        // otherwise; the click handler sends 3002 either way.
        if ("sweep".equals(sweepStatus.getMode()) || "mop".equals(sweepStatus.getMode()) || "backcharge".equals(sweepStatus.getMode())) {
            btnSweep.setImageResource(R.drawable.button_custom_homepage_pause);
        } else {
            btnSweep.setImageResource(R.drawable.button_custom_homepage_start);
        }
        ivBattery.setVisibility(View.VISIBLE);
        // Bounds are strict: elecReal 81 shows five bars, 80 shows four, 21 shows two and 20 or
        // below shows one.
        if (sweepStatus.getElecReal() > 80) {
            ivBattery.setImageResource(R.drawable.view_custom_homepage_battery_5);
        } else if (sweepStatus.getElecReal() > 60) {
            ivBattery.setImageResource(R.drawable.view_custom_homepage_battery_4);
        } else if (sweepStatus.getElecReal() > 40) {
            ivBattery.setImageResource(R.drawable.view_custom_homepage_battery_3);
        } else if (sweepStatus.getElecReal() > 20) {
            ivBattery.setImageResource(R.drawable.view_custom_homepage_battery_2);
        } else {
            ivBattery.setImageResource(R.drawable.view_custom_homepage_battery_1);
        }
        // uvMode 2 draws the disabled wind icon and leaves windLevel untouched; otherwise
        // workNoisy maps quiet, auto and strong to levels 1 to 3 and mop to 0, and an unknown
        // value changes nothing.
        if (sweepStatus.getUvMode() == 2) {
            btnWindPower.setImageResource(R.drawable.close_image_gaitubao_171x171);
        } else if (sweepStatus.getWorkNoisy() != null) {
            switch (sweepStatus.getWorkNoisy()) {
                case "quiet":
                    windLevel = 1;
                    btnWindPower.setImageResource(R.drawable.button_custom_homepage_wind_power_1);
                    break;
                case "auto":
                    windLevel = 2;
                    btnWindPower.setImageResource(R.drawable.button_custom_homepage_wind_power_2);
                    break;
                case "strong":
                    windLevel = 3;
                    btnWindPower.setImageResource(R.drawable.button_custom_homepage_wind_power_3);
                    break;
                case "mop":
                    windLevel = 0;
                    btnWindPower.setImageResource(R.drawable.close_image_gaitubao_171x171);
                    break;
            }
        }
    }

    /**
     * 更改机器是否在线显示UI
     */
    private void updateConnectionView() {
        if (userData.isOnline()) {
            if (sweepStatus == null) {
                tvRobotStatus.setText(R.string.homepage_robot_status_connecting);
            }
            ivInternet.setVisibility(View.VISIBLE);
        } else {
            // A null or empty device id means no robot is bound, which every command handler also
            // checks.
            if (userData.getDevId() == null || "".equals(userData.getDevId())) {
                tvRobotStatus.setText(R.string.homepage_no_device);
            } else {
                tvRobotStatus.setText(R.string.homepage_robot_status_offline);
            }
            // 控制图标灰色
            btnSweep.setImageResource(R.drawable.button_custom_homepage_start);
            btnControlForward.setImageResource(R.drawable.view_homepage_control_1);
            btnControlBack.setImageResource(R.drawable.view_homepage_control_1);
            btnControlLeft.setImageResource(R.drawable.view_homepage_control_1);
            btnControlRight.setImageResource(R.drawable.view_homepage_control_1);
            // 网络信号、电量和充电标志不显示
            ivInternet.setVisibility(View.INVISIBLE);
            ivBattery.setVisibility(View.INVISIBLE);
            ivChargeStatusFlag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Type 20001 hides the loading spinner and draws the parsed status; type 21006 only refreshes
     * the connection view; every other type returns before that refresh.
     */
    @Override
    public void onSocketResponse(SocketResponse socketResponse) {
        super.onSocketResponse(socketResponse);
        switch (socketResponse.getInfoType()) {
            case 20001:
                hideLoadingProgress();
                // If parsing yields null, updateSweepStatus just redraws the cached status.
                updateSweepStatus(SocketPackageManager.parseAs(socketResponse.getData(), SweepStatus.class));
                break;
            case 21006:
                break;
            default:
                return;
        }
        updateConnectionView();
    }

    /**
     * 开始定时器，指定时间内发送控制命令
     */
    public void startCommandScheduler() {
        if (commandScheduler != null) {
            commandScheduler.shutdown();
            commandScheduler = null;
        }
        commandScheduler = Executors.newScheduledThreadPool(1);
        commandScheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // The long-press branch sends while at most two back presses have landed since the
                // last reset; the other branch is capped only for back packets, and both send
                // nothing once the finger is up.
                if (longPress) {
                    if (backPressCount > 2) {
                        return;
                    }
                    if (!sendingCommand) {
                        return;
                    }
                } else {
                    if (forwardPressCount > 4) {
                        return;
                    }
                    if (!sendingCommand) {
                        return;
                    }
                    // 后退命令
                    if (commandCode == 3006) {
                        forwardPressCount++;
                    }
                }
                // The serial and commandCode are read at send time, so a touch that changes the
                // code takes effect on the next tick.
                sendDeviceCommand("", SocketPackageManager.buildControlRequest(userData.getNowSn(), commandCode));
            }
        }, 0, 200, TimeUnit.MILLISECONDS);
    }

    /**
     * 关闭定时器，停止发送控制命令
     */
    public void stopCommandScheduler() {
        if (commandScheduler != null) {
            commandScheduler.shutdown();
            commandScheduler = null;
        }
    }

    @Override
    @OnClick({R.id.btn_sweep, R.id.llayout_wind_power, R.id.iv_back, R.id.llayout_spot, R.id.llayout_charge})
    public void onClick(View v) {
        // The base class sees every click before the id switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_sweep:
                if (userData.getDevId() == null || "".equals(userData.getDevId())) {
                    ToastUtil.showToastById(this, R.string.homepage_no_device);
                    return;
                }
                if (!userData.isOnline()) {
                    ToastUtil.showToastById(this, R.string.homepage_robot_offline);
                    return;
                }
                // Sent after the device-id and online checks; whether the button reads as start or
                // pause is decided in updateSweepStatus.
                sendDeviceCommand("", SocketPackageManager.buildControlRequest(userData.getNowSn(), 3002));
                break;
            case R.id.llayout_wind_power:
                if (userData.getDevId() == null || "".equals(userData.getDevId())) {
                    ToastUtil.showToastById(this, R.string.homepage_no_device);
                    return;
                }
                if (!userData.isOnline()) {
                    ToastUtil.showToastById(this, R.string.homepage_robot_offline);
                    return;
                }
                // With uvMode 2 the popup stays closed, matching the disabled wind icon drawn in
                // updateSweepStatus.
                if (sweepStatus != null && sweepStatus.getUvMode() == 2) {
                    return;
                } else {
                    if (windPowerPopup == null) {
                        windPowerPopup = new WindPowerPopupWindow(this);

                        windPowerPopup.setBackgroundDrawable(new ColorDrawable());
                        windPowerPopup.setListener(new WindPowerPopupWindow.OnListener() {
                            @Override
                            public void onProgressSelected(int level) {
                                switch (level) {
                                    case 0: // 低风
                                        sendDeviceCommand("", SocketPackageManager.buildWindPowerMessage(userData.getNowSn(), "quiet"));
                                        windLevel = 1;
                                        break;
                                    case 1: // 中风
                                        sendDeviceCommand("", SocketPackageManager.buildWindPowerMessage(userData.getNowSn(), "auto"));
                                        windLevel = 2;
                                        break;
                                    case 2: // 大风
                                        sendDeviceCommand("", SocketPackageManager.buildWindPowerMessage(userData.getNowSn(), "strong"));
                                        windLevel = 3;
                                        break;
                                }
                                // Stored after every selection; a level outside 0 to 2 sends
                                // nothing and stores the previous windLevel again.
                                SharePreferencesUtils.putInt("wind_level", windLevel);
                            }

                            @Override
                            public void dismiss() {
                                // Closing the popup by any path also removes the shade shown with
                                // it.
                                hideShade();
                            }
                        });
                    }
                    // With no status yet, the slider keeps its last position.
                    if (sweepStatus != null) {
                        // While sweeping or mopping the slider follows the reported workNoisy; in
                        // any other mode it follows the stored level.
                        if ("sweep".equals(sweepStatus.getMode()) || "mop".equals(sweepStatus.getMode())) {
                            if (sweepStatus.getWorkNoisy() != null) {
                                switch (sweepStatus.getWorkNoisy()) {
                                    case "quiet":
                                        windPowerPopup.setProgress(0);
                                        break;
                                    case "auto":
                                        windPowerPopup.setProgress(1);
                                        break;
                                    case "strong":
                                        windPowerPopup.setProgress(2);
                                        break;
                                }
                            }
                        } else {
                            // This overwrites the windLevel field with the stored value; a stored
                            // 3 selects slider position 2, and -1 leaves the slider unchanged.
                            windLevel = SharePreferencesUtils.getInt("wind_level");
                            if (windLevel != -1) {
                                switch (windLevel - 1) {
                                    case 0:
                                        windPowerPopup.setProgress(0);
                                        break;
                                    case 1:
                                        windPowerPopup.setProgress(1);
                                        break;
                                    case 2:
                                        windPowerPopup.setProgress(2);
                                        break;
                                }
                            }
                        }
                    }
                    // A second click closes an open popup; opening shows the shade and places the
                    // popup 210 dp above its anchor's bottom edge.
                    if (windPowerPopup.isShowing()) {
                        hideShade();
                        windPowerPopup.dismiss();
                    } else {
                        showShade();
                        windPowerPopup.showAsDropDown(llayoutWindPower, 0, -DensityUtil.dp2px(210));
                    }
                }
                break;
            case R.id.iv_back:
                // Returns result code 104 with the "isPonit" extra carrying spotMode.
                setResult(104, new Intent().putExtra("isPonit", spotMode));
                finish();
                break;
            case R.id.llayout_spot:
                if (userData.getDevId() == null || "".equals(userData.getDevId())) {
                    ToastUtil.showToastById(this, R.string.homepage_no_device);
                    return;
                }
                // Unlike the sweep and charge buttons this branch checks only the device id.
                // spotMode is set before sending 3001, so the back arrow reports it.
                spotMode = true;
                sendDeviceCommand("", SocketPackageManager.buildControlRequest(userData.getNowSn(), 3001));
                break;
            case R.id.llayout_charge:
                if (userData.getDevId() == null || "".equals(userData.getDevId())) {
                    ToastUtil.showToastById(this, R.string.homepage_no_device);
                    return;
                }
                if (!userData.isOnline()) {
                    ToastUtil.showToastById(this, R.string.homepage_robot_offline);
                    return;
                }
                // Sent after the same device-id and online checks as the sweep button.
                sendDeviceCommand("", SocketPackageManager.buildControlRequest(userData.getNowSn(), 3000));
                break;
            case R.id.btn_notification:
                startActivity(new Intent(this, NotificationFragmentActivity.class));
                break;
        }
    }

    /**
     * An open popup is dismissed so it does not outlive the window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBarUtils.destroy(this);
        if (windPowerPopup != null && windPowerPopup.isShowing()) {
            windPowerPopup.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The robot name falls back to the serial when no machine name is set.
        socketClient = MyApplication.getInstance().getMainClient();
        if (userData.getMachineName() != null) {
            tvRobotName.setText(userData.getMachineName());
        } else {
            tvRobotName.setText(userData.getNowSn());
        }
        updateConnectionView();
        // Pairs with onStop, so the ticker runs only while the screen is visible.
        startCommandScheduler();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopCommandScheduler();
    }

    /**
     * Returning true consumes every event, so the buttons' own click handling never runs and they
     * receive MOVE and UP through this method.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.btn_control_forward:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // In charge mode the event is handled as a back press and this button's
                        // code is skipped; UP is not redirected, so releasing clears both
                        // sendingCommand and chargeMode.
                        if (chargeMode) {
                            onTouch(btnControlBack, event);
                            return true;
                        }
                        // Clearing the counter and longPress moves the scheduler to its
                        // short-press branch, where this command code is sent every tick with no
                        // cap.
                        forwardPressCount = 0;
                        longPress = false;
                        sendingCommand = true;
                        commandCode = 3005; // 前进
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        sendingCommand = false;
                        chargeMode = false;
                        break;
                }
                break;
            case R.id.btn_control_back:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The reset is rescheduled on each press, so only the latest press's
                        // message 106 is pending.
                        lastTouchTime = System.currentTimeMillis();
                        backPressCount++;
                        sendingCommand = true;
                        commandCode = 3006; // 后退
                        longPress = true;
                        handler.removeMessages(106);
                        handler.sendEmptyMessageDelayed(106, 1000);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //1秒内有多次触摸事件判断为长按
                        if (System.currentTimeMillis() - lastTouchTime < 1000) {
                            longPress = true;
                        } else {
                            longPress = false;
                        }
                        sendingCommand = true;
                        commandCode = 3006;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Unlike the other buttons, releasing back leaves chargeMode set.
                        sendingCommand = false;
                        break;
                }
                break;
            case R.id.btn_control_left:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        if (chargeMode) {
                            onTouch(btnControlBack, event);
                            return true;
                        }
                        forwardPressCount = 0;
                        longPress = false;
                        sendingCommand = true;
                        commandCode = 3007; // 左转
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        sendingCommand = false;
                        chargeMode = false;
                        break;
                }
                break;
            case R.id.btn_control_right:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        if (chargeMode) {
                            onTouch(btnControlBack, event);
                            return true;
                        }
                        forwardPressCount = 0;
                        longPress = false;
                        sendingCommand = true;
                        commandCode = 3008; // 右转
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        sendingCommand = false;
                        chargeMode = false;
                        break;
                }
                break;
        }
        return true;
    }

    /**
     * Only message 106 is handled here; all other messages go to the base class.
     */
    @Override
    protected void onMessage(Message message) {
        super.onMessage(message);
        switch (message.what) {
            case 106:
                // 按下后退1秒后重置长按状态
                backPressCount = 0;
                longPress = false;
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This screen's session data comes from the application.
        userData = MyApplication.getInstance().getUserData();
        // The extra may be absent; any status passed in seeds the cache so the first 20001 packet
        // merges onto it, but it is not drawn until a packet arrives.
        sweepStatus = (SweepStatus) getIntent().getSerializableExtra(GeneralSettingsActivity.sweepStatusExtra);
        if (userData.getMachineName() != null) {
            tvRobotName.setText(userData.getMachineName());
        } else {
            tvRobotName.setText(userData.getNowSn());
        }
        // 获取设备信息
        sendDeviceCommand("", SocketPackageManager.buildDeviceInfoRequest(userData.getNowSn()));
    }

    /**
     * The content view must be set and ButterKnife bound before listeners are attached, since the
     * view fields stay null until bind.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        addContentView(R.layout.activity_control);
        ButterKnife.bind(this);
        btnControlForward.setOnTouchListener(this);
        btnControlBack.setOnTouchListener(this);
        btnControlLeft.setOnTouchListener(this);
        btnControlRight.setOnTouchListener(this);
    }
}
