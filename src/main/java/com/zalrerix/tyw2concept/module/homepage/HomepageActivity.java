/*
 * Runs the home screen of a cleaning-robot app: it picks a device from the home list that
 * ThingHomeSdk returns, opens a transfer connection and a byte-data channel for it, and turns each
 * socket reply, map download and status update into map drawing, path drawing and status text.
 * Taps on the bottom buttons, popups and More menu become device commands built by
 * SocketPackageManager and passed to sendDeviceCommand, often after a confirmation dialog when a
 * task is running. Shared state ties it together: sweepStatus, sweepMap and mapId, the chunked
 * mainPath and subPath, and the pointSelectMode and areaSelectMode flags, which work with
 * mapSurfaceView's type 0, 1 or 2 to decide what the start button sends. onResume reloads the home
 * list whenever the transfer client is null, as it is after onPause releases it.
 */
package com.zalrerix.tyw2concept.module.homepage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.DeviceData;
import com.zalrerix.tyw2concept.javabean.NotificationDevice;
import com.zalrerix.tyw2concept.javabean.SweepArea;
import com.zalrerix.tyw2concept.javabean.SweepErrorCode;
import com.zalrerix.tyw2concept.javabean.SweepExist;
import com.zalrerix.tyw2concept.javabean.SweepMap;
import com.zalrerix.tyw2concept.javabean.SweepPath;
import com.zalrerix.tyw2concept.javabean.SweepStatus;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.javabean.VersionUpdata;
import com.zalrerix.tyw2concept.module.application.MyActivityManager;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.application.MyMsgBean;
import com.zalrerix.tyw2concept.module.appointmentsweep.SweepAppointmentFragmentActivity;
import com.zalrerix.tyw2concept.module.areaEdit.AreaEditActivity;
import com.zalrerix.tyw2concept.module.base.AppConst;
import com.zalrerix.tyw2concept.module.base.AppManager;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.configure.DescriptionActivity;
import com.zalrerix.tyw2concept.module.control.ControlActivity;
import com.zalrerix.tyw2concept.module.downloadApk.DownLoadFile;
import com.zalrerix.tyw2concept.module.lightsetting.SettingLightActivity;
import com.zalrerix.tyw2concept.module.login.LoginActivity;
import com.zalrerix.tyw2concept.module.morefunction.AppUpdataActivity;
import com.zalrerix.tyw2concept.module.morefunction.ConsumableRecordActivity;
import com.zalrerix.tyw2concept.module.morefunction.FaultDetectionActivity;
import com.zalrerix.tyw2concept.module.morefunction.FirmwareUpdataActivity;
import com.zalrerix.tyw2concept.module.morefunction.GeneralSettingsActivity;
import com.zalrerix.tyw2concept.module.morefunction.ProductionGuideActivityNew;
import com.zalrerix.tyw2concept.module.myaccount.MyAccountActivity;
import com.zalrerix.tyw2concept.module.mydevice.DeviceActivity1;
import com.zalrerix.tyw2concept.module.notification.ErrorCodeUtil;
import com.zalrerix.tyw2concept.module.notification.NotificationFragmentActivity;
import com.zalrerix.tyw2concept.module.notification.NotificationUtil;
import com.zalrerix.tyw2concept.module.nsd.NSDTestActivity;
import com.zalrerix.tyw2concept.module.sweep.SweepMapSurfaceView;
import com.zalrerix.tyw2concept.module.sweeprecord.SweepHistoryActivity;
import com.zalrerix.tyw2concept.module.tuyaapi.TuyaHomeSdkApi;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.UserDataApiManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketRequest;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.util.CheckFastDoubleClick;
import com.zalrerix.tyw2concept.util.DensityUtil;
import com.zalrerix.tyw2concept.util.FileUtils;
import com.zalrerix.tyw2concept.util.ImmersionBarUtils;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.StringUtil;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.util.WriteLogUtil;
import com.zalrerix.tyw2concept.widget.BasePopupWindow.GridPopupWindow;
import com.zalrerix.tyw2concept.widget.dialog.ForceUpdateDialog;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.device.bean.UpgradeInfoBean;
import com.calverex.smart.android.sweeper.IThingByteDataListener;
import com.calverex.smart.android.sweeper.IThingCloudConfigCallback;
import com.calverex.smart.android.sweeper.IThingSweeperByteDataListener;
import com.calverex.smart.android.sweeper.bean.SweeperByteData;
import com.calverex.smart.android.sweeper.bean.SweeperPathBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.TransferDataBean;
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.home.sdk.callback.IThingSingleTransfer;
import com.calverex.smart.home.sdk.callback.IThingTransferCallback;
import com.calverex.smart.sdk.api.IGetOtaInfoCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingOta;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jokar.permissiondispatcher.annotation.NeedsPermission;
import org.jokar.permissiondispatcher.annotation.OnNeverAskAgain;
import org.jokar.permissiondispatcher.annotation.OnPermissionDenied;
import org.jokar.permissiondispatcher.annotation.OnShowRationale;
import org.jokar.permissiondispatcher.annotation.RuntimePermissions;
import org.jokar.permissiondispatcher.library.PermissionRequest;

/**
 * PermissionsDispatcher generates HomepageActivityPermissionsDispatcher from this annotation.
 * initData asks it for the notification permission on newer systems, and
 * onRequestPermissionsResult hands the answers back to it, which then calls the annotated
 * rationale, denial and never-ask methods below.
 */
@RuntimePermissions
public class HomepageActivity extends BaseActivity implements GridPopupWindow.OnClickAdapterListener, SweepMapSurfaceView.OnSweepMapSurfaceViewListener {

	@BindView(R.id.set_mode_rl)
	RelativeLayout modeRl;

	@BindView(R.id.iv_wind_power)
	ImageView ivWindPower;

    @BindView(R.id.tv_wind_power)
    TextView tvWindPower;

    @BindView(R.id.iv_notification_no_read)
    ImageView ivNotificationNoRead;

	/**
	 * Grid menu created once in initViews. onClick shows it centred and only marks it
	 * load-finished 500 ms later, and checkOtaUpgrade sets its firmware-update flag.
	 */
	private MorePopupWindow morePopupWindow;

    @BindView(R.id.rl_top)
    RelativeLayout rl_top;

	@BindView(R.id.iv_more)
	ImageView ivMore;

    @BindView(R.id.tv_more)
    TextView tvMore;

	@BindView(R.id.iv_charge)
	ImageView ivCharge;

    @BindView(R.id.tv_battery)
	TextView tvBattery;

    @BindView(R.id.tv_chargea)
	TextView tvChargea;

    @BindView(R.id.home_bottom_ll)
	LinearLayout bottomLl;

    @BindView(R.id.tv_sweep_total)
	TextView tvSweepTotal;

    @BindView(R.id.tv_sweep_point)
	TextView tvSweepPoint;

    @BindView(R.id.tv_sweep_area_btn)
	TextView tvSweepAreaBtn;

    @BindView(R.id.tv_sweep_area)
	TextView tvSweepArea;

    @BindView(R.id.root_view)
	LinearLayout rootView;

	@BindView(R.id.tv_robot_name)
	TextView tvRobotName;

	@BindView(R.id.tv_robot_status)
	TextView tvRobotStatus;

    @BindView(R.id.tv_start_robot)
	TextView tvStartRobot;

    @BindView(R.id.flayout_map)
	FrameLayout flayoutMap;

	@BindView(R.id.iv_surfaceView)
	ImageView ivSurfaceView;

	/**
	 * Built in code by initViews and added to flayoutMap rather than bound from the layout. Its
	 * type is the map mode that startSweepTask reads: type 0 sends the total clean with no areas
	 * and no flag point, type 1 a clean at the flagged point, type 2 a clean of the selected
	 * areas. Status replies can also change the type through updateStatusText.
	 */
	private SweepMapSurfaceView mapSurfaceView;

	@BindView(R.id.tv_no_device)
	TextView tvNoDevice;

    @BindView(R.id.tv_sweep_time)
	TextView tvSweepTime;

    @BindView(R.id.tv_add)
	TextView tvAdd;

    @BindView(R.id.btn_more_ll)
	LinearLayout btnMoreLl;

    @BindView(R.id.btn_wind_power)
	LinearLayout btnWindLl;

	@BindView(R.id.btn_notification)
	ImageButton btnNotification;

    /**
     * Bound to the iv_water id but declared as a TextView, because updateWaterIcon shows the water
     * level as its top compound drawable.
     */
    @BindView(R.id.iv_water)
	TextView tvWater;

	@BindView(R.id.tv_drap_mode)
	TextView drapModeTv;

	@BindView(R.id.tv_uv_mode)
	TextView uvModeTv;

    @BindView(R.id.btn_start_sweep)
	LinearLayout btnStartLl;

	/**
	 * Last known robot status, built by merging each partial status into the previous one in
	 * applySweepStatus. It is null until the first status arrives and again after resetDeviceView;
	 * most button handlers return silently while it is null.
	 */
	private SweepStatus sweepStatus;
	/**
	 * Map currently drawn. It stays null when no map has come in, or when the last map was at most
	 * 20 wide and 20 high. togglePointSelection, toggleAreaMode and the point and area cases of
	 * startSweepTask refuse to act while it is null.
	 */
	private SweepMap sweepMap;
	/**
	 * 用户信息
	 */
	UserData userData;
	/**
	 * Map taken from the getMachineSweepingList reply. It is only drawn when the user is offline
	 * and no live sweepMap exists.
	 */
	private SweepMap machineSweepMap;
	/**
	 * Main path being assembled chunk by chunk from path replies. Its startPos is the next point
	 * index still to ask for and its mask is 0; handleMainPath rebuilds it from scratch whenever
	 * the path id changes.
	 */
	private SweepPath mainPath;
	/**
	 * Second path read with mask 1, starting at the total point count reported with the main path.
	 * handleSubPath appends to it, and handleMainPath drops it once the main path is complete.
	 */
	private SweepPath subPath;

	private MyPopUpDialog popUpDialog;
	/**
	 * Id of the usable map, 0 when there is none. Total clean requests carry it, so with no map
	 * the request goes out with 0.
	 */
	private int mapId = 0;
	/**
	 * notifyCount is the size of the stored notification list at the latest 20003 reply;
	 * lastNotifyCount is the size already shown, so the red dot appears only when the two differ.
	 */
	private int notifyCount;
	private int lastNotifyCount;
	private ArrayList<DeviceData> deviceDataList;

	/**
	 * Set while the user is picking a point or areas on the map. They make a paused task's button
	 * read start instead of continue, and updateStatusText reads them to choose the map type.
	 */
	private boolean pointSelectMode;
	private boolean areaSelectMode;

	/**
	 * 用于保存进入区域/定点模式前的地图类型，退出时恢复
	 */
	private int savedAreaType = 0;
	private int savedPointType = 0;

	/**
	 * True once the init request has been sent for the current device. setCurrentDevice sends it
	 * only while this is false, and a device change or a new DeviceBean event clears it so the
	 * next selection sends it again.
	 */
	private boolean initialQuerySent = false;

	/**
	 * Transfer connection and its listeners. loadHomeList creates the client when it is null,
	 * setCurrentDevice adds the reconnect callback, and releaseTransfer tears all of it down and
	 * sets the client back to null, which is how onResume knows to rebuild it.
	 */
	private IThingSingleTransfer transferClient;
	private IThingTransferCallback transferCallback;
	private IThingDataCallback<TransferDataBean> transferDataListener;
	/**
	 * OTA handle for the selected device, replaced on every setCurrentDevice and read by
	 * checkOtaUpgrade.
	 */
	private IThingOta otaClient;

	/**
	 * Cloud configuration from initCloudConfig, kept so that an offline reply of type 21006 can
	 * still fetch the stored map through fetchMapPath.
	 */
	private String cloudConfig;

	/**
	 * Counts retries of the home list load. Each failure schedules loadHomeList again after 1000
	 * ms while the count is below 5; the count rises inside the retry, so a run of failures gives
	 * at most five retries, and a successful home detail resets it to 0.
	 */
	private int retryCount = 0;
	private String pendingDevId;
	/**
	 * Set by receiveDeviceBean; until it is true, every onResume reloads the home list.
	 */
	private boolean deviceBeanReceived;

	/**
	 * 系统通知权限确认对话框
	 */
	private MyPopUpDialog permissionDialog;

	/**
	 * Device shown on this screen, static so it is shared by all instances of the class.
	 * loadHomeList clears it before picking again, and many checks treat null as no device
	 * selected.
	 */
	public static DeviceBean currentDevice;

	/**
	 * Static gate for 21004 area replies. onAdapterClick turns it off whenever a More-menu item is
	 * chosen and entering area mode turns it back on, so area lists arriving in between are
	 * ignored.
	 */
	public static boolean mapSelectEnabled = true;

	/**
	 * Allowed product ids from AppConst, filled in initData. loadHomeList only selects devices
	 * whose product id is in this list, so it must be filled before the home detail arrives.
	 */
	private List<String> productIds;

    /**
     * Each popup is rebuilt every time it is shown; the field keeps the latest one so its menu
     * listeners can dismiss it.
     */
    private CustomPopWindow windMenuPopup;
    private CustomPopWindow waterMenuPopup;
    private CustomPopWindow uvMenuPopup;

	/**
	 * Handles HTTP results from the base class, chosen by the action string. User info is copied
	 * into the stored UserData and saved, the machine list sets the current SN, and map replies
	 * replace sweepMap unless the map is too small.
	 */
	@Override
	protected <T> void onDataReceived(T t, String action) {
		super.onDataReceived(t, action);
		switch (action) {
			case "getUserInfo":
                // This local userData is the fresh reply and hides the field, so every
                // this.userData below is the stored copy being updated.
                UserData userData = (UserData) t;
                Logutils.debug("http--" + userData.toString());
                this.userData.setUserName(userData.getUserName());
                this.userData.setEmail(userData.getEmail());
                this.userData.setPhone(userData.getPhone());
                this.userData.setCompanyId(userData.getCompanyId());
                this.userData.setAvatar(userData.getAvatar());
                this.userData.setNowSn( userData.getNowSn());
                this.userData.setMachineName(userData.getMachineName());
                this.userData.saveToSharePreferences(this);
                // A blank SN in the reply means no device: the status line and map are hidden and
                // battery, time and area fall back to 0.
                if (userData.getNowSn() == null || userData.getNowSn().equals("")) {
                    tvRobotStatus.setVisibility(View.GONE);
                    mapSurfaceView.setVisibility(View.GONE);
                    tvBattery.setText("0");
                    tvSweepTime.setText("0");
                    tvSweepArea.setText("0");
                } else {
                    tvRobotStatus.setVisibility(View.VISIBLE);
                    mapSurfaceView.setVisibility(View.VISIBLE);
                }

                // The unread dot follows the reply only when an SN is stored and the device is
                // online; unRead equal to 1 shows it, any other value hides it.
                if (this.userData.getNowSn() != null && !"".equals(this.userData.getNowSn())) {
                    if (this.userData.isOnline()) {
                        if (userData.getUnRead() == 1) {
                            Logutils.debug("GET_USER_INFO");
                            ivNotificationNoRead.setVisibility(View.VISIBLE);
                        } else {
                            ivNotificationNoRead.setVisibility(View.GONE);
                        }
                    }
                }
				break;
			case "getUserMachineInfo":
				// Unchecked cast of the HTTP result. Only the first device in the list becomes the
				// current SN, and an empty or null list clears the display as a blank SN does.
				deviceDataList = (ArrayList<DeviceData>) t;
                if (deviceDataList != null && deviceDataList.size() > 0) {
                    this.userData.setNowSn(deviceDataList.get(0).getSn());
                } else {
                    tvRobotStatus.setVisibility(View.GONE);
                    mapSurfaceView.setVisibility(View.GONE);
                    tvBattery.setText("0");
                    tvSweepTime.setText("0");
                    tvSweepArea.setText("0");
                }
				break;
			case "getMachineSweepingList":
                // The stored machine map is only a fallback: it is ignored while the device is
                // online and is never drawn over a live sweepMap.
                if (this.userData.isOnline()) {
                    return;
                }
                if (sweepMap == null) {
                    machineSweepMap = (SweepMap) t;
                    ivSurfaceView.setVisibility(View.GONE);
                    mapSurfaceView.setSweepMap(machineSweepMap);
                    if (mainPath != null) {
                        // A path belongs to one map by path id. When the map's id differs from the
                        // path already drawn, both paths are dropped and cleared from the view so
                        // no trail from another map stays on screen.
                        if (machineSweepMap.getPathId() != mainPath.getPathID()) {
                            mainPath = null;
                            subPath = null;
                            mapSurfaceView.clearPath();
                        }
                    }
                }
				break;
			case "updateAppVersionByTuYa":
				VersionUpdata versionUpdata = (VersionUpdata) t;
                if (versionUpdata != null) {
                    AppUpdataActivity.hasNewVersion = true;
                }
				break;
			case "getMapData":
				SweepMap map = (SweepMap) t;
                if (map != null) {
                    // A map counts as empty only when both sides are at most 20: 20 by 20 clears
                    // the map and sets mapId to 0, while 21 by 10 is drawn because its width
                    // passes the limit. The byte-data listener and fetchMapPath use the same rule.
                    if (map.getWidth() <= 20 && map.getHeight() <= 20) {
                        mapId = 0;
                        sweepMap = null;
                        mapSurfaceView.clearMap();
                        break;
                    }
                    mapId = map.getMapId();
                    sweepMap = map;
                    ivSurfaceView.setVisibility(View.GONE);
                    mapSurfaceView.setSweepMap(sweepMap);
                    if (mainPath != null) {
                        if (sweepMap.getPathId() != mainPath.getPathID()) {
                            mainPath = null;
                            subPath = null;
                            mapSurfaceView.clearPath();
                        }
                    }
                }
				break;
		}
	}

	/**
	 * Handles device replies by info type after the base class has seen them. The byte-data
	 * listener also calls this for path data, so the path branch receives chunks from both the
	 * socket and the cloud channel.
	 */
	@Override
	public void onSocketResponse(SocketResponse response) {
		super.onSocketResponse(response);
		switch (response.getInfoType()) {
			// A 10086 reply reloads the home list, which selects the device again.
			case 10086:
                loadHomeList();
				break;
			case 21006:
				Logutils.debug("CODE_GET_ONLINE_STATE==" + response.toString());
                // Type 2 is ignored and only type 0 changes the screen: it shows offline and, when
                // no map is shown yet but a cloud config and a device are known, fetches the
                // stored map.
                SweepExist sweepExist = SocketPackageManager.parseAsType(response.getData(), SweepExist.class);
                if (sweepExist.getType() == 2) {
                    break;
                }
                if (sweepExist.getType() == 0) {
                    tvRobotStatus.setText(R.string.homepage_robot_status_offline);

                    if (sweepMap==null&&cloudConfig!=null&&!"".equals(cloudConfig)&&currentDevice!=null) {
                        fetchMapPath(cloudConfig);
                    }
                }
				break;
			case 20001:
				// Each status reply drives the next reads. With no map and an SN stored, SN info
				// is requested again; unless CheckFastDoubleClick.isFastRequest returns true, the
				// main path is read again from its saved start and mask, or from 0 with mask 0
				// when none is held, plus the sub path when one exists. A main path holding 300
				// points asks from position 300.
				SweepStatus status = SocketPackageManager.parseAs(response.getData(), SweepStatus.class);
                if (sweepMap == null && !"".equals(userData.getNowSn())) {
                    sendDeviceCommand("", SocketPackageManager.buildSnInfoRequest(userData.getNowSn()));
                }

                if (status != null) {
                    if (!CheckFastDoubleClick.isFastRequest()) {
                        String readDataRequest;
                        if (mainPath != null) {
                            readDataRequest = SocketPackageManager.buildReadDataRequest(userData.getNowSn(), mainPath.getStartPos(), mainPath.getMask());
                        } else {
                            readDataRequest = SocketPackageManager.buildReadDataRequest(userData.getNowSn(), 0, 0);
                        }
                        sendDeviceCommand("", readDataRequest);

                        if (subPath != null) {
                            readDataRequest = SocketPackageManager.buildReadDataRequest(userData.getNowSn(), subPath.getStartPos(), subPath.getMask());
                            sendDeviceCommand("", readDataRequest);
                        }
                    }

                    // setPoint runs on the fresh status before it is merged; applySweepStatus then
                    // merges it into sweepStatus and refreshes every status view.
                    status.setPoint();
                    applySweepStatus(status);

                    int[] errorState;
                    if (NotificationUtil.isNotifyEnabled()) {
                        errorState = status.getErrorState();
                        if (errorState == null || errorState.length == 0) {
                            return;
                        }
                        // When notifications are enabled, every error code in the status that
                        // ErrorCodeUtil knows shows the unread dot and a notice; codes with no
                        // message are skipped. An empty or missing error list returns early.
                        for (int i : errorState) {
                            String errorMessage = ErrorCodeUtil.getErrorMessage(i);
                            if (errorMessage != null) {
                                ivNotificationNoRead.setVisibility(View.VISIBLE);
                                Logutils.debug("errorState");
                                ToastUtil.showNotice(this, errorMessage);
                            }
                        }
                    }
				}
				break;

			case 23002:
				"".equals(userData.getNowSn());
				break;
			case 20003:
                // The dot compares list sizes, not contents: with lastNotifyCount 3 and a list of
                // 4 the dot shows and lastNotifyCount becomes 4, and a later reply still holding 4
                // hides it. A null list sets both counts to 0 and hides the dot.
                ArrayList<NotificationDevice> deviceList = NotificationUtil.loadDevices();
                if (deviceList != null) {
                    notifyCount = deviceList.size();
                } else {
                    notifyCount = 0;
                    lastNotifyCount = 0;
                }

                if (notifyCount == lastNotifyCount) {
                    ivNotificationNoRead.setVisibility(View.GONE);
                } else {
                    ivNotificationNoRead.setVisibility(View.VISIBLE);
                    Logutils.debug("11111111");
                    lastNotifyCount = notifyCount;
                }

                // The reply is expected to parse to a NotificationDevice; its message code, when
                // present, gives a notice if ErrorCodeUtil has text for it.
                NotificationDevice device = SocketPackageManager.parseAs(response.getData(), NotificationDevice.class);
                String errorMessage = null;
                if (device.getMsg() != null) {
                    errorMessage = ErrorCodeUtil.getErrorMessage(device.getMsg().getCode());
                }
                if (errorMessage != null) {
                    ToastUtil.showNotice(this, errorMessage);
                }

                // Codes 6126 and 6127 drop the map: the view returns to type 0, resetMap(1) clears
                // it and sweepMap stays null until a new map arrives.
                if (device.getMsg() != null && (device.getMsg().getCode() == 6126 || device.getMsg().getCode() == 6127)) {
                    mapSurfaceView.setType(0);
                    mapSurfaceView.resetMap(1);
                    sweepMap = null;
                }
                break;
			case 21011:
				// Path chunks are handled under the activity's lock because they come from the
				// socket and from the byte-data listener. Each chunk is offered to the main path
				// first and then to the sub path, and each side ignores it unless its start
				// position matches.
				synchronized (this) {
                    SweepPath path = SocketPackageManager.parseAs(response.getData(), SweepPath.class);
                    handleMainPath(path);
                    handleSubPath(path);
				}
				break;
			case 21004:
                // Area lists are dropped while mapSelectEnabled is false, that is after a
                // More-menu choice and before area mode is entered again.
                if (!mapSelectEnabled) {
                    return;
                }
                ArrayList<SweepArea> area = SocketPackageManager.extractSweepAreas(response.getData());
                ArrayList<SweepArea> showArea = new ArrayList<>();
                if (area != null) {
					for (SweepArea sweepArea : area) {
						// Areas whose active value is "forbid" are left out; only the rest reach
						// the map.
						if (!"forbid".equals(sweepArea.getActive())) {
							showArea.add(sweepArea);
                        }
                    }
                }
				// With at least one area the list is drawn. With none, the map's areas are cleared
				// and a dialog offers to create areas, either opening AreaEditActivity or leaving
				// area mode.
				if (showArea.size() > 0) {
						mapSurfaceView.setSweepArrayList(showArea);
				} else {
                    mapSurfaceView.clearAreas();
                    popUpDialog.show();
                    popUpDialog.setTitle(R.string.map_area_creat_dialog);
                    popUpDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                        @Override
                        public void onConfirm() {
                            popUpDialog.dismiss();
                            areaSelectMode = false;
                            setTopDrawableRes(R.drawable.home_sweep_area, tvSweepAreaBtn);
                            mapSurfaceView.setType(0);
                            EventBus.getDefault().unregister(HomepageActivity.this);
                            Intent intent = new Intent(HomepageActivity.this, AreaEditActivity.class);
                            if (sweepMap != null) {
                                intent.putExtra("map",sweepMap.clone());
                                if (sweepMap.getArea()!=null&&sweepMap.getArea().size() > 0) {
                                    if (mapSurfaceView != null) {
                                        intent.putExtra("scale", mapSurfaceView.getMapScale());
                                        intent.putExtra("orinal_point", mapSurfaceView.getMapOriginPoint());
                                    }
                                    intent.putParcelableArrayListExtra("map_add", sweepMap.getArea());
                                }
                            }
                            startActivityForResult(intent, 90);
                        }

                        @Override
                        public void onCancel() {
                            popUpDialog.dismiss();
                            areaSelectMode = false;
                            mapSurfaceView.setEdit(false);
                            mapSurfaceView.setType(0);
                            Logutils.info("type--------------"+mapSurfaceView.getType());
                            setTopDrawableRes(R.drawable.home_sweep_area, tvSweepAreaBtn);
                        }
                    });
                }
				break;
		}
	}

	/**
	 * Denial and never-ask for the share permission only show a toast; never-ask uses the
	 * application context and a short toast.
	 */
	@OnPermissionDenied
	void onShareDenied() {
		Toast.makeText(this, R.string.homepage_share_permission_deny, Toast.LENGTH_LONG).show();
	}

	@OnNeverAskAgain
	void onShareNeverAskAgain() {
		Toast.makeText(getApplicationContext(), R.string.homepage_share_permission_deny, Toast.LENGTH_SHORT).show();
	}

	@OnPermissionDenied
    void onNotificationDenied() {
        Toast.makeText(this, R.string.str_need_notification_permission, Toast.LENGTH_LONG).show();
    }

    /**
     * The rationale and never-ask cases share one dialog: with a request, confirm continues the
     * system prompt; with null, confirm opens the app's notification settings.
     */
    @OnShowRationale
    void showPermissionRationale(PermissionRequest request) {
        showNotificationPermissionDialog(request);
    }

    @OnNeverAskAgain
    void onNotificationNeverAskAgain() {
        showNotificationPermissionDialog(null);
    }

    @NeedsPermission
    void onNotificationAllowed() {

    }

    @NeedsPermission
    void onShareAllowed() {

	}

	/**
	 * Only a second back press within CheckFastDoubleClick's window exits: it destroys the SDK,
	 * stops and destroys the sweeper channel, disconnects the main client and closes the app. The
	 * first press only shows a notice.
	 */
	public void exitApp() {
		if (CheckFastDoubleClick.isDoubleBackPress()) {
			ThingHomeSdk.onDestroy();
            ThingHomeSdk.getSweeperInstance().stopConnectSweeperByteDataChannel();
			ThingHomeSdk.getSweeperInstance().onDestroy();
            MyApplication.getInstance().disconnectMainClient();
            AppManager.getInstance().appExit(this);
		} else {
			ToastUtil.showNotice(this, getString(R.string.homepage_exit));
		}
	}

    /**
     * Maps a More-menu grid position to a screen. Positions that need a reply set intent and
     * requestCode and break to the shared startActivityForResult at the end; the others start
     * their screen or act and return. Any choice first turns off mapSelectEnabled.
     */
    @Override
    public void onAdapterClick(int position) {
        mapSelectEnabled = false;
        Intent intent;
        int requestCode;
        Intent startIntent;
        switch (position) {
            case 0:
                intent = new Intent(this, AreaEditActivity.class);
                if (sweepMap != null) {
                    intent.putExtra("map", sweepMap.clone());
                    if (sweepMap.getArea() != null && sweepMap.getArea().size() > 0) {
                        if (mapSurfaceView != null) {
                            intent.putExtra("scale", mapSurfaceView.getMapScale());
                            intent.putExtra("orinal_point", mapSurfaceView.getMapOriginPoint());
                        }
                        intent.putParcelableArrayListExtra("map_add", sweepMap.getArea());
                    }
                }
                // Code 90 is also used by the create-areas dialog, so onActivityResult treats both
                // the same way.
                requestCode = 90;
                break;
            case 1:
                startIntent = new Intent(this, SweepAppointmentFragmentActivity.class);
                startActivity(startIntent);
                return;
            case 2:
                pendingDevId = userData.getDevId();
                intent = new Intent(this, DeviceActivity1.class);
                // The device list uses its own constant as request code, and onActivityResult
                // tells a changed device from an unchanged one by the result code.
                requestCode = DeviceActivity1.RESULT_DEVICE_CHANGED;
                break;
            case 3:
                startIntent = new Intent(this, SettingLightActivity.class);
                startIntent.putExtra(GeneralSettingsActivity.sweepStatusExtra, sweepStatus);
                startActivity(startIntent);
                return;
            case 4:
                intent = new Intent(this, SweepHistoryActivity.class);
                requestCode = 33;
                break;
            case 5:
                startIntent = new Intent(this, ConsumableRecordActivity.class);
                startActivity(startIntent);
                return;
            case 6:
                startIntent = new Intent(this, FaultDetectionActivity.class);
                startActivity(startIntent);
                return;
            case 7:
                startIntent = new Intent(this, MyAccountActivity.class);
                startActivity(startIntent);
                return;
            case 8:
                startIntent = new Intent(this, ControlActivity.class);
                startIntent.putExtra(GeneralSettingsActivity.sweepStatusExtra, sweepStatus);
                // ControlActivity is opened with code 103; a 104 result switches the map to point
                // type.
                startActivityForResult(startIntent, 103);
                return;
            case 9:
                startIntent = new Intent(this, ProductionGuideActivityNew.class);
                startActivity(startIntent);
                return;
            // Marks notifications read. With a device it sends control command 3010, hides the
            // dot, sets the read flag and stores the current list size in lastNotifyCount, so the
            // next 20003 reply with the same size keeps the dot hidden; without a device it shows
            // a tip.
            case 10:
                if (userData.getDevId() != null && !"".equals(userData.getDevId())) {
                    sendDeviceCommand("", SocketPackageManager.buildControlRequest(userData.getNowSn(), 3010));
                    ivNotificationNoRead.setVisibility(View.GONE);
                    NotificationUtil.setRead(Boolean.TRUE);
                    if (NotificationUtil.loadDevices() != null) {
                        lastNotifyCount = NotificationUtil.loadDevices().size();
                        return;
                    }
                    lastNotifyCount = 0;
                    return;
                }
                ToastUtil.showTip(this, R.string.homepage_no_device);
                return;
            case 11:
                intent = new Intent(this, GeneralSettingsActivity.class);
                if (currentDevice != null) {
                    intent.putExtra("isShare", currentDevice.isShare);
                }
                intent.putExtra(GeneralSettingsActivity.sweepStatusExtra, sweepStatus);
                // Settings gets the share flag only when a device is selected, plus the current
                // status, which may be null.
                requestCode = GeneralSettingsActivity.REQUEST_CODE;
                break;
            default:
                return;
        }
        startActivityForResult(intent, requestCode);
    }

	/**
	 * Reacts to child screens by request and result code pairs; pairs not listed have no effect.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 50 comes from the add-device screen opened by tv_add. The current device is cleared
		// and, when an SN is stored, device info and SN info are requested again.
		if (requestCode == 50&&resultCode==50) {
            Logutils.info("bbbb====onActivityResult");
            currentDevice = null;
            if (!"".equals(userData.getNowSn())) {
                sendDeviceCommand("", SocketPackageManager.buildDeviceInfoRequest(userData.getNowSn()));
                sendDeviceCommand("", SocketPackageManager.buildSnInfoRequest(userData.getNowSn()));
            }
        } else if (requestCode==DeviceActivity1.RESULT_DEVICE_CHANGED&&resultCode==DeviceActivity1.RESULT_DEVICE_CHANGED) {
			Logutils.info("switch---");
			initialQuerySent = false;
			loadHomeList();
		} else if (requestCode==DeviceActivity1.RESULT_DEVICE_CHANGED&&resultCode==DeviceActivity1.RESULT_DEVICE_UNCHANGED) {
			loadHomeList();
		} else if (requestCode == 90 && resultCode == 90) {
            if (sweepMap != null) {
                mapSurfaceView.clearAreas();
                if (mapSurfaceView.getType() == 2) {
                    mapSurfaceView.setType(0);
                    applySweepStatus(null);
                }
            }
            areaSelectMode = false;
        } else if (requestCode == 103 && resultCode == 104) {
            mapSurfaceView.setType(1);
            applySweepStatus(null);
        } else {
            String str = GeneralSettingsActivity.RESULT_KEY;
        }
	}

    /**
     * Once the surface has drawn its first map, a path received earlier is drawn on it.
     */
    @Override
    public void onMapFirstLoaded() {
        if (mainPath != null) {
            mapSurfaceView.setSweepPathWithType(mainPath.getPointArrayList(), mainPath.getHasPathInfo());
        }
    }

	@Override
	public void onViewCreated() {

	}

    @Override
    public void onViewDestroyed() {

    }

    @Override
    public void onAreaChanged(SweepArea area) {

    }

    /**
     * ButterKnife routes all these views here. A fast second tap is dropped before any handler
     * runs, and most device actions first require a non-empty device id and an online device.
     */
    @OnClick({R.id.btn_notification, R.id.btn_more_ll, R.id.iv_more, R.id.btn_wind_power,
            R.id.iv_water, R.id.tv_add, R.id.btn_charge,
            R.id.tv_sweep_area_btn, R.id.tv_sweep_point,
            R.id.tv_sweep_total, R.id.btn_start_sweep, R.id.tv_drap_mode, R.id.tv_uv_mode})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (CheckFastDoubleClick.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.tv_uv_mode:
                if (userData.getDevId() == null || "".equals(userData.getDevId())) {
                    ToastUtil.showTip(this, R.string.homepage_no_device);
                    return;
                }

                if (!userData.isOnline()) {
                    ToastUtil.showTip(this, R.string.homepage_robot_offline);
                    return;
                }
                showUvPopup();
                break;
            case R.id.tv_drap_mode:
                if (userData.getDevId() == null || "".equals(userData.getDevId())) {
                    ToastUtil.showTip(this, R.string.homepage_no_device);
                    return;
                }

                if (!userData.isOnline()) {
                    ToastUtil.showTip(this, R.string.homepage_robot_offline);
                    return;
                }

                // Drag mode can only change while mopping: with mop not 1, or no status yet, a tip
                // is shown instead of the popup.
                if (sweepStatus == null || sweepStatus.getMop() != 1) {
                    ToastUtil.showText(this, R.string.water_tips);
                } else {
                    showDragModePopup(v);
                }

                break;
            case R.id.btn_start_sweep:
                startSweepTask();
                break;
            case R.id.tv_add:
                Intent intentAdd = new Intent(this, DescriptionActivity.class);
                startActivityForResult(intentAdd, 50);
                break;
            case R.id.tv_sweep_total:
                startTotalSweep();
                break;
            case R.id.tv_sweep_point:
                togglePointSelection();
                break;
            case R.id.tv_sweep_area_btn:
                toggleAreaMode();
                break;
            case R.id.btn_charge:
                toggleCharge();
                break;
            case R.id.btn_more_ll:
            case R.id.iv_more:
                try {
                    morePopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            morePopupWindow.setLoadFinished(true);
                        }
                    },500);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_wind_power:
                if (userData.getDevId() == null || "".equals(userData.getDevId())) {
                    ToastUtil.showTip(this, R.string.homepage_no_device);
                    return;
                }

                if (!userData.isOnline()) {
                    ToastUtil.showTip(this, R.string.homepage_robot_offline);
                    return;
                }
                // With UV mode 2 the wind and water buttons do nothing, matching updateWindIcon
                // and updateWaterIcon, which show the off icon in that mode.
                if (sweepStatus != null && sweepStatus.getUvMode() == 2) {
                    return;
                }
                showWindPopup();
                break;
            case R.id.iv_water:
                if (userData.getDevId() == null || "".equals(userData.getDevId())) {
                    ToastUtil.showTip(this, R.string.homepage_no_device);
                    return;
                }

                if (!userData.isOnline()) {
                    ToastUtil.showTip(this, R.string.homepage_robot_offline);
                    return;
                }

                if (sweepStatus != null && sweepStatus.getUvMode() == 2) {
                    return;
                }

                // The water menu only opens when the status reports mop 1; otherwise the tap is
                // ignored without a message.
                if (sweepStatus != null && sweepStatus.getMop() == 1) {
                    showWaterPopup();
                }
                break;
            case R.id.btn_notification:
                startActivity(new Intent(this, NotificationFragmentActivity.class));
                break;
            default:
                break;
        }
    }

    //uv 弹窗
    private void showUvPopup() {
        // Builds the UV menu each time it opens. Off and on send setUvMode 0 or 1 tagged "102"
        // unless that mode is already set; the third item sets mode 2, asking first to stop a
        // running task. Here and throughout the class, a sub mode equal to the literal text "null"
        // means no task.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_uv_menu, null);
        TextView tvUvOff = view.findViewById(R.id.tv_uv_off);
        TextView tvUvOn = view.findViewById(R.id.tv_uv_on);
        TextView tvUvSte = view.findViewById(R.id.tv_uv_ste);
        tvUvOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uvMenuPopup.dissmiss();
                if (sweepStatus == null) {
                    return;
                }

                if (sweepStatus.getUvMode() == 0) {
                    return;
                }
                sendDeviceCommand("102", SocketPackageManager.buildSetValueMessage(userData.getNowSn(), "setUvMode", 0));
            }
        });
        tvUvOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uvMenuPopup.dissmiss();
                if (sweepStatus == null) {
                    return;
                }

                if (sweepStatus.getUvMode() == 1) {
                    return;
                }
                sendDeviceCommand("102", SocketPackageManager.buildSetValueMessage(userData.getNowSn(), "setUvMode", 1));
            }
        });

        //uv模式为2且有任务时，关闭和开启按钮变灰
        if (sweepStatus != null &&sweepStatus.getUvMode() == 2 && !"null".equals(sweepStatus.getSubMode())) {
            // With a task running in UV mode 2 only the third item stays usable. While charging or
            // fully charged all three are greyed, and the third is disabled rather than made
            // unclickable.
            tvUvOff.setClickable(false);
            tvUvOff.setTextColor(getResources().getColor(R.color.reject_btn_color));
            tvUvOn.setClickable(false);
            tvUvOn.setTextColor(getResources().getColor(R.color.reject_btn_color));
            tvUvSte.setClickable(true);
            tvUvSte.setTextColor(Color.WHITE);
            }else if (sweepStatus != null &&("charge".equals(sweepStatus.getMode()) || "fullcharge".equals(sweepStatus.getMode()))){
            //充电中 不能改变uv模式
            tvUvOff.setClickable(false);
            tvUvOff.setTextColor(getResources().getColor(R.color.reject_btn_color));
            tvUvOn.setClickable(false);
            tvUvOn.setTextColor(getResources().getColor(R.color.reject_btn_color));
            tvUvSte.setEnabled(false);
            tvUvSte.setTextColor(getResources().getColor(R.color.reject_btn_color));
        }

        else {
            tvUvOff.setClickable(true);
            tvUvOff.setTextColor(Color.WHITE);
            tvUvOn.setClickable(true);
            tvUvOn.setTextColor(Color.WHITE);
            tvUvSte.setClickable(true);
            tvUvSte.setTextColor(Color.WHITE);
        }
        // The third item ignores taps when there is no status or mode 2 is already on, and in
        // those cases the menu stays open.
        view.findViewById(R.id.tv_uv_ste).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sweepStatus == null) {
                    return;
                }

                if (sweepStatus.getUvMode() == 2) {
                    return;
                }

                uvMenuPopup.dissmiss();
                //工作中  需要二次确认
                if (!"null".equals(sweepStatus.getSubMode())) {
                    popUpDialog.show();
                    popUpDialog.setTitle(R.string.switch_y_tips);
                    popUpDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                        @Override
                        public void onConfirm() {
                            popUpDialog.dismiss();
                            sendDeviceCommand("102", SocketPackageManager.buildCommandMessage(userData.getNowSn(), "stop"));
                            sendDeviceCommand("102", SocketPackageManager.buildSetValueMessage(userData.getNowSn(), "setUvMode", 2));
                        }

                        @Override
                        public void onCancel() {
                            popUpDialog.dismiss();
                        }
                    });
                } else {
                    sendDeviceCommand("102", SocketPackageManager.buildSetValueMessage(userData.getNowSn(), "setUvMode", 2));
                }

            }
        });
        //创建并显示popWindow
        uvMenuPopup = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Log.e("TAG", "onDismiss");
                    }
                })
                .create();

        // The menu opens to the right of uvModeTv with a 3 dp gap and is raised by its own height,
        // so its bottom lines up with the anchor's bottom edge.
        int xOff=DensityUtil.dip2px(3);
        uvMenuPopup.showAsDropDown(uvModeTv, xOff + uvModeTv.getWidth(), -uvMenuPopup.getHeight());
    }

    /**
     * Enters or leaves area selection. Without a task it flips the map between type 2 and type 0.
     * With a task it leaves area mode at once if already in it, restoring the saved type, or
     * otherwise asks first and pauses the task unless it is already paused. Nothing happens
     * without a device, online state, status or map.
     */
    private void toggleAreaMode() {
        if (userData.getDevId() == null) {
            ToastUtil.showTip(this, R.string.homepage_no_device);
            return;
        }
        if ("".equals(userData.getDevId())) {
            ToastUtil.showTip(this, R.string.homepage_no_device);
            return;
        }

        if (!userData.isOnline()) {
            ToastUtil.showTip(this, R.string.homepage_robot_offline);
            return;
        }
        if (sweepStatus == null) {
            return;
        }

        if (sweepMap == null) {
            return;
        }

        // In the no-task branch the previous type is not saved; leaving area mode there always
        // returns to type 0.
        if ("null".equals(sweepStatus.getSubMode())) {
            //没有任务
            if (mapSurfaceView.getType() == 2) {
                //退回普通模式
                mapSurfaceView.setType(0);
                areaSelectMode = false;
                setTopDrawableRes(R.drawable.home_sweep_area, tvSweepAreaBtn);
                mapSurfaceView.setEdit(false);
                setTopDrawableRes(R.drawable.home_sweep_point, tvSweepPoint);
            } else {
                mapSurfaceView.setType(2);
                areaSelectMode = true;
                pointSelectMode = false;
                setTopDrawableRes(R.drawable.home_sweep_area_green, tvSweepAreaBtn);
                setButtonsPressed(true);
                setTopDrawableRes(R.drawable.home_sweep_point, tvSweepPoint);
                mapSurfaceView.setEdit(true);
                setTopDrawableRes(R.drawable.home_sweep_total, tvSweepTotal);
                // Asks the device again with buildSnRequest and reopens mapSelectEnabled, so an
                // area list arriving next is drawn rather than ignored.
                sendDeviceCommand("", SocketPackageManager.buildSnRequest(userData.getNowSn()));
                mapSelectEnabled = true;
            }
            updateStartButtonText();
        } else {
            // Leaving area mode during a task restores savedAreaType, the type shown when the
            // dialog was confirmed, so the task's own view comes back.
            if (areaSelectMode) {
                //退出选区模式
                areaSelectMode = false;
                mapSurfaceView.setEdit(false);
                mapSurfaceView.setType(savedAreaType);
                setTopDrawableRes(R.drawable.home_sweep_point, tvSweepPoint);
                setTopDrawableRes(R.drawable.home_sweep_total, tvSweepTotal);
                setTopDrawableRes(R.drawable.home_sweep_area, tvSweepAreaBtn);
                setButtonsPressed(false);
                updateStartButtonText();
                return;
            }
            //有任务
            popUpDialog.show();
            popUpDialog.setTitle(R.string.switch_mode_task);
            popUpDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    popUpDialog.dismiss();
                    if (sweepStatus != null) {
                        if (!"pause".equals(sweepStatus.getMode())) {
                            sendDeviceCommand("", SocketPackageManager.buildCommandMessage(userData.getNowSn(), "pause"));
                        }
                    }
                    setTopDrawableRes(R.drawable.home_sweep_area_green, tvSweepAreaBtn);
                    setButtonsPressed(true);
                    mapSurfaceView.setEdit(true);
                    setTopDrawableRes(R.drawable.home_sweep_total, tvSweepTotal);
                    setTopDrawableRes(R.drawable.home_sweep_point, tvSweepPoint);
                    areaSelectMode = true;
                    pointSelectMode = false;
                    // The type is saved before switching to 2 so that leaving area mode can
                    // restore it.
                    savedAreaType = mapSurfaceView.getType();
                    mapSurfaceView.setType(2);
                    sendDeviceCommand("", SocketPackageManager.buildSnRequest(userData.getNowSn()));
                    mapSelectEnabled = true;
                    updateStartButtonText();
                }

                @Override
                public void onCancel() {
                    popUpDialog.dismiss();
                    areaSelectMode = false;
                    mapSurfaceView.setEdit(false);
                    mapSurfaceView.setType(0);
                    setTopDrawableRes(R.drawable.home_sweep_area, tvSweepAreaBtn);
                }
            });
        }
        // This reset runs right after the dialog is shown, before the user answers, so point mode
        // is already off whichever button is chosen.
        pointSelectMode = false;
    }

    /**
     * Same pattern as toggleAreaMode for point selection, except that a null status is treated as
     * a running task, so the dialog path is taken.
     */
    private void togglePointSelection() {
        if (userData.getDevId() == null) {
            ToastUtil.showTip(this, R.string.homepage_no_device);
            return;
        }
        if ("".equals(userData.getDevId())) {
            ToastUtil.showTip(this, R.string.homepage_no_device);
            return;
        }

        if (!userData.isOnline()) {
            ToastUtil.showTip(this, R.string.homepage_robot_offline);
            return;
        }

        if (sweepMap == null) {
            return;
        }

        if (sweepStatus != null && "null".equals(sweepStatus.getSubMode())) {
            //没有任务
            togglePointSweep();
        } else {
            if (pointSelectMode) {
                //退出定点模式
                areaSelectMode = false;
                pointSelectMode = false;
                mapSurfaceView.setEdit(false);
                mapSurfaceView.setType(savedPointType);
                setTopDrawableRes(R.drawable.home_sweep_point, tvSweepPoint);
                setTopDrawableRes(R.drawable.home_sweep_total, tvSweepTotal);
                setTopDrawableRes(R.drawable.home_sweep_area, tvSweepAreaBtn);
                updateStartButtonText();
                return;
            }
            //有任务
            popUpDialog.show();
            popUpDialog.setTitle(R.string.switch_mode_task);
            popUpDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    popUpDialog.dismiss();
                    if (sweepStatus != null) {
                        if (!"pause".equals(sweepStatus.getMode())) {
                            sendDeviceCommand("", SocketPackageManager.buildCommandMessage(userData.getNowSn(), "pause"));
                        }
                    }
                    setTopDrawableRes(R.drawable.home_sweep_point_green, tvSweepPoint);
                    setTopDrawableRes(R.drawable.home_sweep_total, tvSweepTotal);
                    setTopDrawableRes(R.drawable.home_sweep_area, tvSweepAreaBtn);

                    areaSelectMode = false;
                    pointSelectMode = true;
                    mapSurfaceView.setEdit(true);
                    // The current type is saved before switching to point type so the exit branch
                    // can restore it.
                    savedPointType = mapSurfaceView.getType();
                    mapSurfaceView.setType(1);
                    updateStartButtonText();
                }

                @Override
                public void onCancel() {
                    //点击取消
                    pointSelectMode = false;
                    areaSelectMode = false;
                    mapSurfaceView.setEdit(false);
                    setTopDrawableRes(R.drawable.home_sweep_point, tvSweepPoint);
                    popUpDialog.dismiss();
                }
            });
        }
    }

    //无任务时切换定点选择
    private void togglePointSweep() {
        // With no task the map toggles between point type 1 and type 0; applySweepStatus(null)
        // then redraws the status views and start button from the stored status.
        if (mapSurfaceView.getType() == 1) {
            mapSurfaceView.setType(0);
            setTopDrawableRes(R.drawable.home_sweep_point, tvSweepPoint);
            pointSelectMode = false;
            mapSurfaceView.setEdit(false);
        } else {
            setTopDrawableRes(R.drawable.home_sweep_point_green, tvSweepPoint);
            pointSelectMode = true;
            areaSelectMode = false;
            mapSurfaceView.setEdit(true);
            setButtonsPressed(true);
            setTopDrawableRes(R.drawable.home_sweep_total, tvSweepTotal);
            setTopDrawableRes(R.drawable.home_sweep_area, tvSweepAreaBtn);
            mapSurfaceView.setType(1);
        }
        applySweepStatus(null);
    }

    /**
     * Sends the start button's command, chosen by the map type and the running task. For each
     * type, a matching task that is sweeping or mopping is paused, one that is paused, faulted or
     * charging is continued, and anything else starts a new clean batched with the appointClean
     * mode. Without a status nothing happens; afterwards highlights and selection flags are
     * cleared.
     */
    private void startSweepTask() {
        if (userData.getDevId() == null) {
            ToastUtil.showTip(this, R.string.homepage_no_device);
            return;
        }
        if ("".equals(userData.getDevId())) {
            ToastUtil.showTip(this, R.string.homepage_no_device);
            return;
        }

        if (!userData.isOnline()) {
            ToastUtil.showTip(this, R.string.homepage_robot_offline);
            return;
        }

        if (sweepStatus != null) {
            setTopDrawableRes(R.drawable.home_sweep_point, tvSweepPoint);
            setTopDrawableRes(R.drawable.home_sweep_area, tvSweepAreaBtn);
            setTopDrawableRes(R.drawable.home_sweep_total, tvSweepTotal);
            setButtonsPressed(false);
            mapSurfaceView.setEdit(false);
            final String command;
            ArrayList<SocketRequest> commands;
            switch (mapSurfaceView.getType()) {
                case 0:
                    // When the robot is already on a full or current-point task, the button pauses
                    // it while sweeping or mopping. It continues it while paused, faulted, charging
                    // or fully charged. Any other state falls through and starts a new full clean.
                    if ("total".equals(sweepStatus.getSubMode()) || "curpoint".equals(sweepStatus.getSubMode())) {
                        if ("sweep".equals(sweepStatus.getMode()) || "mop".equals(sweepStatus.getMode())) {
                            command = SocketPackageManager.buildCommandMessage(userData.getNowSn(), "pause");
                            break;
                        } else if ("pause".equals(sweepStatus.getMode()) || "fault".equals(sweepStatus.getMode()) || "charge".equals(sweepStatus.getMode()) || "fullcharge".equals(sweepStatus.getMode())) {
                            command = SocketPackageManager.buildCommandMessage(userData.getNowSn(), "continue");
                            break;
                        }
                    }
                    commands = new ArrayList<>();
                    // The total clean passes mapId, no areas, no flag point and -1 as its last
                    // argument; the point and area cleans below pass 0.
                    commands.add(SocketPackageManager.buildCleanRequest(userData.getNowSn(), mapId, null, null, -1));
                    commands.add(SocketPackageManager.buildModeRequest(userData.getNowSn(), "appointClean"));
                    command = SocketPackageManager.buildBatchRequest(userData.getNowSn(), commands);
                    break;
                // Point type needs a map. A paused, faulted or charging point task continues only
                // when the user is not choosing a new point; while pointSelectMode is set, the
                // flagged point is sent as a fresh clean instead.
                case 1:
                    if (sweepMap == null) {
                        command = null;
                        break;
                    }
                    if ("point".equals(sweepStatus.getSubMode()) || "curpoint".equals(sweepStatus.getSubMode())) {
                        if ("sweep".equals(sweepStatus.getMode()) || "mop".equals(sweepStatus.getMode())) {
                            command = SocketPackageManager.buildCommandMessage(userData.getNowSn(), "pause");
                            break;
                        } else if ("pause".equals(sweepStatus.getMode()) || "fault".equals(sweepStatus.getMode()) || "charge".equals(sweepStatus.getMode()) || "fullcharge".equals(sweepStatus.getMode())) {
                            if (!pointSelectMode) {
                                command = SocketPackageManager.buildCommandMessage(userData.getNowSn(), "continue");
                                break;
                            }
                        }
                    }
                    commands = new ArrayList<>();
                    commands.add(SocketPackageManager.buildCleanRequest(userData.getNowSn(), sweepMap.getMapId(), null, mapSurfaceView.getFlagArea(), 0));
                    commands.add(SocketPackageManager.buildModeRequest(userData.getNowSn(), "appointClean"));
                    command = SocketPackageManager.buildBatchRequest(userData.getNowSn(), commands);
                    break;
                // Area type works the same way with areaSelectMode, but a new area clean also
                // needs at least one selected area; otherwise a notice is shown, editing stays on
                // and nothing is sent.
                case 2:
                    if (sweepMap == null) {
                        command = null;
                        break;
                    }
                    if ("area".equals(sweepStatus.getSubMode())) {
                        if ("sweep".equals(sweepStatus.getMode()) || "mop".equals(sweepStatus.getMode())) {
                            command = SocketPackageManager.buildCommandMessage(userData.getNowSn(), "pause");
                            break;
                        } else if ("pause".equals(sweepStatus.getMode()) || "fault".equals(sweepStatus.getMode()) || "charge".equals(sweepStatus.getMode()) || "fullcharge".equals(sweepStatus.getMode())) {
                            if (!areaSelectMode) {
                                command = SocketPackageManager.buildCommandMessage(userData.getNowSn(), "continue");
                                break;
                            }
                        }
                    }
                    if (mapSurfaceView.getSweepArrayList() == null) {
                        ToastUtil.showText(this, R.string.map_area_edit_null);
                        mapSurfaceView.setEdit(true);
                        return;
                    }
                    if (mapSurfaceView.getSweepArrayList().size() == 0) {
                        ToastUtil.showText(this, R.string.map_area_edit_null);
                        mapSurfaceView.setEdit(true);
                        return;
                    } else {
                        // The selected ids only decide whether anything is chosen; the request
                        // itself receives the whole area list from the map view.
                        ArrayList<Integer> sweepList = new ArrayList<>();
                        for (SweepArea sweepArea : mapSurfaceView.getSweepArrayList()) {
                            if (sweepArea.isSelected()) {
                                sweepList.add(sweepArea.getId());
                            }
                        }
                        if (sweepList.size() == 0) {
                            ToastUtil.showText(this, R.string.map_area_edit_null);
                            mapSurfaceView.setEdit(true);
                            return;
                        }
                    }
                    commands = new ArrayList<>();
                    commands.add(SocketPackageManager.buildCleanRequest(userData.getNowSn(), sweepMap.getMapId(), mapSurfaceView.getSweepArrayList(), null, 0));
                    commands.add(SocketPackageManager.buildModeRequest(userData.getNowSn(), "appointClean"));
                    command = SocketPackageManager.buildBatchRequest(userData.getNowSn(), commands);
                    break;
                default:
                    command = null;
            }
            // A null command, for point or area type with no map, sends nothing, yet the flags
            // below are still cleared.
            if (command != null) {
                sendDeviceCommand("102", command);
            }
            pointSelectMode = false;
            areaSelectMode = false;
            mapSurfaceView.setEdit(false);
        }
    }

    /**
     * Starts a total clean. Without a task the batch goes out at once; with one, a dialog asks
     * first and, on confirm, also returns the map to type 0. The selection flags are cleared right
     * away in both cases, before any dialog is answered.
     */
    private void startTotalSweep() {
        if (userData.getDevId() == null) {
            ToastUtil.showTip(this, R.string.homepage_no_device);
            return;
        }
        if ("".equals(userData.getDevId())) {
            ToastUtil.showTip(this, R.string.homepage_no_device);
            return;
        }

        if (!userData.isOnline()) {
            ToastUtil.showTip(this, R.string.homepage_robot_offline);
            return;
        }

        if (sweepStatus == null) {
            return;
        }

        setTopDrawableRes(R.drawable.home_sweep_point, tvSweepPoint);
        setTopDrawableRes(R.drawable.home_sweep_area, tvSweepAreaBtn);

        if ("null".equals(sweepStatus.getSubMode())) {
            ArrayList<SocketRequest> commands = new ArrayList<>();
            commands.add(SocketPackageManager.buildCleanRequest(userData.getNowSn(), mapId, null, null, -1));
            commands.add(SocketPackageManager.buildModeRequest(userData.getNowSn(), "appointClean"));
            sendDeviceCommand("", SocketPackageManager.buildBatchRequest(userData.getNowSn(), commands));
        } else {
            popUpDialog.show();
            popUpDialog.setTitle(R.string.switch_mode_task);
            popUpDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    popUpDialog.dismiss();
                    ArrayList<SocketRequest> commands = new ArrayList<>();
                    commands.add(SocketPackageManager.buildCleanRequest(userData.getNowSn(), mapId, null, null, -1));
                    commands.add(SocketPackageManager.buildModeRequest(userData.getNowSn(), "appointClean"));
                    sendDeviceCommand("", SocketPackageManager.buildBatchRequest(userData.getNowSn(), commands));
                    mapSurfaceView.setType(0);
                    setTopDrawableRes(R.drawable.home_sweep_point, tvSweepPoint);
                    setTopDrawableRes(R.drawable.home_sweep_area, tvSweepAreaBtn);
                    updateStartButtonText();
                }

                @Override
                public void onCancel() {
                    popUpDialog.dismiss();
                }
            });
        }
        pointSelectMode = false;
        areaSelectMode = false;
    }

    /**
     * Sends the robot to its charger or stops its return. While charging nothing happens, and
     * while returning to the charger stop is sent. Otherwise no task, or a paused task, sends
     * start at once; a task still running asks first and, on confirm, sends start and returns the
     * map to type 0.
     */
    private void toggleCharge() {
        if (userData.getDevId() == null) {
            ToastUtil.showTip(this, R.string.homepage_no_device);
            return;
        }
        if ("".equals(userData.getDevId())) {
            ToastUtil.showTip(this, R.string.homepage_no_device);
            return;
        }

        if (!userData.isOnline()) {
            ToastUtil.showTip(this, R.string.homepage_robot_offline);
            return;
        }

        if (sweepStatus == null) {
            return;
        }

        if ("charge".equals(sweepStatus.getMode())) {
            return;
        }

        if ("backcharge".equals(sweepStatus.getMode())) {
            sendDeviceCommand("", SocketPackageManager.buildChargeRequest(userData.getNowSn(), "stop"));
        } else {
            // For example sub mode "area" with mode "sweep" gives null and so the dialog, while
            // sub mode "null" with mode "idle" gives a start request.
            final String command = "null".equals(sweepStatus.getSubMode())
                ? ("backcharge".equals(sweepStatus.getMode()) ? SocketPackageManager.buildChargeRequest(userData.getNowSn(), "stop") : SocketPackageManager.buildChargeRequest(userData.getNowSn(), "start"))
                    : "pause".equals(sweepStatus.getMode())
                ? SocketPackageManager.buildChargeRequest(userData.getNowSn(), "start") : null;
            if (command != null) {
                sendDeviceCommand("", command);
            } else {
                popUpDialog.show();
                popUpDialog.setTitle(R.string.switch_mode_task);
                popUpDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        popUpDialog.dismiss();
                        if (sweepStatus != null) {
                            if ("pause".equals(sweepStatus.getMode())) {

                            }
                        }
                        sendDeviceCommand("", SocketPackageManager.buildChargeRequest(userData.getNowSn(), "start"));
                        mapSurfaceView.setType(0);
                        setTopDrawableRes(R.drawable.home_sweep_point, tvSweepPoint);
                        setTopDrawableRes(R.drawable.home_sweep_area, tvSweepAreaBtn);
                        applySweepStatus(null);
                    }

                    @Override
                    public void onCancel() {
                        popUpDialog.dismiss();
                    }
                });
            }
        }
    }

    //风力 弹窗
    private void showWindPopup() {
        // Builds the wind menu with the background dimmed to 0.3 and shows it over btnWindLl.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_wind_menu, null);
        bindWindMenu(view);

        windMenuPopup = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.3f)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Log.e("TAG", "onDismiss");
                    }
                })
                .create();

        // The offsets lift the menu above the button: with a 240 px wide, 90 px tall button and a
        // 300 px menu, xOff is -80 and yOff is -390, so the menu's bottom meets the button's top.
        int xOff = -btnWindLl.getWidth() / 3;

        int yOff = -(btnWindLl.getHeight() + windMenuPopup.getHeight());
        windMenuPopup.showAsDropDown(btnWindLl, xOff, yOff);
    }
    /**
     * One listener serves all four items and maps menu1 to menu4 to the wind levels strong, auto,
     * quiet and mop; the menu is closed before the level is sent.
     */
    private void bindWindMenu(View view) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (windMenuPopup != null) {
                    windMenuPopup.dissmiss();
                }

                String windLevel;
                switch (view.getId()) {
                    case R.id.menu1:
                        windLevel = "strong";
                        break;
                    case R.id.menu2:
                        windLevel = "auto";
                        break;
                    case R.id.menu3:
                        windLevel = "quiet";
                        break;
                    case R.id.menu4:
                        windLevel = "mop";
                        break;
                    default:
                        windLevel = "";
                        break;
                }
                //设置风力
                sendDeviceCommand("", SocketPackageManager.buildWindPowerMessage(userData.getNowSn(), windLevel));
            }
        };

        view.findViewById(R.id.menu1).setOnClickListener(listener);
        view.findViewById(R.id.menu2).setOnClickListener(listener);
        view.findViewById(R.id.menu3).setOnClickListener(listener);
        view.findViewById(R.id.menu4).setOnClickListener(listener);
    }

    //水量 弹窗
    private void showWaterPopup() {
        // Water menu shown 100 dp to the left of tvWater and raised by its own height.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_water_menu, null);
        bindWaterMenu(view);

        waterMenuPopup = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.3f)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Log.e("TAG", "onDismiss");
                    }
                })
                .create();
        int yOff = -waterMenuPopup.getHeight();

        waterMenuPopup.showAsDropDown(tvWater, -DensityUtil.dip2px( 100), yOff);
    }
    /**
     * Menus 1 to 3 give levels 4, 3 and 2, and any other item, in practice menu4, gives 1.
     */
    private void bindWaterMenu(View view) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (waterMenuPopup != null) {
                    waterMenuPopup.dissmiss();
                }
                int waterLevel;
                switch (view.getId()) {
                    case R.id.menu1:
                        //大
                        waterLevel = 4;
                        break;
                    case R.id.menu2:
                        //中
                        waterLevel = 3;
                        break;
                    case R.id.menu3:
                        //小
                        waterLevel = 2;
                        break;
                    default:
                        //关
                        waterLevel = 1;
                        break;
                }
                // The device receives the level minus one, so menu1 sends 3, menu2 2, menu3 1 and
                // menu4 0; updateWaterIcon then shows water 3 as the lv3 icon and 0 as the off
                // icon.
                sendDeviceCommand("", SocketPackageManager.buildSetValueMessage(userData.getNowSn(), "setWaterPump", waterLevel - 1));
            }
        };
        view.findViewById(R.id.menu1).setOnClickListener(listener);
        view.findViewById(R.id.menu2).setOnClickListener(listener);
        view.findViewById(R.id.menu3).setOnClickListener(listener);
        view.findViewById(R.id.menu4).setOnClickListener(listener);
    }

    /**
     * Reuses one dialog for the notification prompt; cancel only repeats the need as a toast.
     */
    private void showNotificationPermissionDialog(PermissionRequest request) {
        if (permissionDialog == null) {
            permissionDialog = new MyPopUpDialog(this);
        }

        permissionDialog.show();
        permissionDialog.messageView.setText(getString(R.string.str_need_notification_permission));
        permissionDialog.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                if (request != null) {
                    request.proceed();
                } else {
                    NotificationUtil.openNotificationSettings(HomepageActivity.this);
                }
            }
        });

        permissionDialog.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                Toast.makeText(HomepageActivity.this, R.string.str_need_notification_permission, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Undoes what loadHomeList and setCurrentDevice set up: unsubscribes the device, stops the
     * transfer connection, removes its listeners and nulls the client, then releases thingDevice
     * and stops the byte channel. The null client is what makes the next onResume and loadHomeList
     * build a new one. An exception is printed and skips the rest of the release.
     */
    private void releaseTransfer() {
        try {
            if (transferClient != null) {
                transferClient.unSubscribeDevice(userData.getDevId());
                transferClient.stopConnect();
                if (transferCallback != null) {
                    transferClient.unRegisterTransferCallback(transferCallback);
                }
                transferClient.unRegisterTransferDataListener(transferDataListener);
                transferClient = null;
            }
            if (thingDevice != null) {
                thingDevice.unRegisterDevListener();
                thingDevice.onDestroy();
                thingDevice = null;
            }
            ThingHomeSdk.getSweeperInstance().stopConnectSweeperByteDataChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back always goes through exitApp and returns false without the default handling; other keys
     * go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按两次后退键退出App
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads the homes and picks the device to show. It first makes sure a transfer client exists
     * and is connecting, refreshes userData from the application, then queries the home list and
     * the chosen home's detail; success leads to setCurrentDevice or resetDeviceView, and failures
     * retry.
     */
    private void loadHomeList() {
        try {
            if (transferClient == null) {
                transferClient = ThingHomeSdk.getTransferInstance();
                // This data listener only logs; map data shown on this screen comes through the
                // byte-data listener, fetchMapPath and the socket replies instead.
                transferClient.registerTransferDataListener(transferDataListener = new IThingDataCallback<TransferDataBean>() {
                    @Override
                    public void onSuccess(TransferDataBean transferDataBean) {
                        Logutils.info("map==" + transferDataBean.getData().toString());
                    }

                    @Override
                    public void onError(String s, String s1) {
                        Logutils.info("map==" + s + "--" + s1);
                    }
                });
                transferClient.startConnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // userData is replaced with the application's copy each time, so changes made by other
        // screens are picked up before the device is chosen.
        userData = MyApplication.getInstance().getUserData();
        AppConst.TUYA.homeId = userData.getHomeId();

        showLoadingProgress();
        ThingHomeSdk.getHomeManagerInstance().queryHomeList(new IThingGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> list) {
                if (list.size() > 0) {
                    int i = 0;
                    for (i = 0; i < list.size(); i++) {
                        HomeBean homeBean = list.get(i);
                        // The first home whose name ends in "lds" wins, and its id is stored in
                        // AppConst, userData and preferences. With homes named "Home" and "My lds"
                        // the second is used; with "A" and "B" nothing matches, the loop ends with
                        // i equal to the list size, and the first home is used.
                        if (homeBean.getName().endsWith("lds")) {
                            AppConst.TUYA.homeId = homeBean.getHomeId();
                            userData.setHomeId(homeBean.getHomeId());
                            PreferencesUtil.set("homeID", homeBean.getHomeId());
                            break;
                        }
                    }
                    if (i == list.size()) {
                        AppConst.TUYA.homeId = list.get(0).getHomeId();
                        userData.setHomeId(list.get(0).getHomeId());
                        PreferencesUtil.set("homeID", list.get(0).getHomeId());
                    }
                    ThingHomeSdk.newHomeInstance(AppConst.TUYA.homeId).getHomeDetail(new IThingHomeResultCallback() {
                        @Override
                        public void onSuccess(HomeBean bean) {
                            retryCount = 0;

                            hideLoadingProgress();
                            // Own and shared devices are searched together. The stored device id
                            // is preferred when its product is allowed; failing that, the first
                            // allowed device is taken after resetDeviceView clears the old views;
                            // with none, the screen shows the no-device state and stores an empty
                            // device id.
                            List<DeviceBean> deviceBeans = bean.getDeviceList();
                            List<DeviceBean> shareList = bean.getSharedDeviceList();

                            deviceBeans.addAll(shareList);
                            currentDevice = null;
                            for (DeviceBean deviceBean : deviceBeans) {
                                if (productIds.contains(deviceBean.getProductId())) {
                                    if (deviceBean.getDevId().equals(userData.getDevId())) {
                                        setCurrentDevice(deviceBean);
                                        break;
                                    }
                                }
                            }

                            if (currentDevice == null) {
                                for (DeviceBean deviceBean: deviceBeans) {
                                    if (productIds.contains(deviceBean.getProductId())){
                                        resetDeviceView();
                                        setCurrentDevice(deviceBean);
                                        break;
                                    }
                                }
                            }

                            if (currentDevice == null) {
                                tvRobotStatus.setText(R.string.homepage_no_device);
                                tvRobotName.setText("");
                                tvAdd.setVisibility(View.VISIBLE);
                                userData.setDevId("");
                                userData.setMachineName("");
                                myApplication.setUserData(userData);
                                sweepMap = null;
                                resetDeviceView();
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            hideLoadingProgress();
                            // Detail failures retry after 1000 ms while retryCount is below 5, and
                            // after that show the error message.
                            if (retryCount < 5) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadHomeList();
                                        retryCount++;
                                        Logutils.info("重试\ufffd?" + retryCount);
                                    }
                                }, 1000);
                            } else {
                                ToastUtil.showMessage(HomepageActivity.this, errorMsg);
                            }
                        }
                    });
                } else {
                    // An empty home list is shown as no device and clears the stored device id,
                    // product id and name.
                    hideLoadingProgress();

                    tvRobotStatus.setText(R.string.homepage_no_device);
                    tvRobotName.setText("");
                    tvAdd.setVisibility(View.VISIBLE);
                    userData.setDevId("");
                    userData.setPid("");
                    userData.setMachineName("");
                    myApplication.setUserData(userData);
                    //清空画面
                    sweepMap = null;
                    resetDeviceView();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                hideLoadingProgress();
                // A failed home list query clears the screen only when no device is selected, so a
                // device already shown stays visible during retries; these follow the same limit
                // of 5 but end without a message.
                if (currentDevice == null) {
                    tvRobotStatus.setText(R.string.homepage_no_device);
                    tvRobotName.setText("");
                    tvAdd.setVisibility(View.VISIBLE);
                    userData.setDevId("");
                    userData.setPid("");
                    userData.setMachineName("");
                    myApplication.setUserData(userData);
                    //清空画面
                    sweepMap = null;
                    resetDeviceView();
                }
                if (retryCount < 5) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadHomeList();
                            retryCount++;
                            Logutils.info("重试1：" + retryCount);
                        }
                    }, 1000);
                }
            }
        });
    }

    //选中设备后刷新界面并建立连接
    private void setCurrentDevice(DeviceBean device) {
        // Makes the device current and starts talking to it: sets the SN and ids, updates name,
        // status and mode buttons, saves userData, creates the OTA handle, hooks reconnects,
        // starts the cloud config that leads to the map, and asks an online device for its info.
        currentDevice = device;
        tvRobotStatus.setVisibility(View.VISIBLE);
        // The value under data point "106" is hex text that StringUtil.hexToString turns into the
        // SN; without it the stored SN is kept.
        Map<String, Object> dps = currentDevice.getDps();
        if (dps != null) {
            String sn = (String) dps.get("106");
            if (sn != null) {
                sn = StringUtil.hexToString(sn);
                userData.setNowSn(sn);
            }
        }
        userData.setDevId(currentDevice.getDevId());
        userData.setPid(currentDevice.getProductId());
        tvRobotName.setVisibility(View.VISIBLE);
        tvRobotName.setText(currentDevice.getName());
        // Connecting is shown only for an online device with no status yet, so an existing status
        // text is not overwritten.
        if (currentDevice.getIsOnline()) {
            if (sweepStatus == null) {
                tvRobotStatus.setText(R.string.configure_connecting);
            }
        } else {
            tvRobotStatus.setText(R.string.homepage_robot_status_offline);
        }
        updateModeButtons(device);
        userData.setOnline(device.getIsOnline());
        tvAdd.setVisibility(View.GONE);
        mapSurfaceView.setVisibility(View.VISIBLE);
        myApplication.setUserData(userData);
        userData.saveToSharePreferences(this);
        otaClient = ThingHomeSdk.newOTAInstance(userData.getDevId());
        // Firmware checks run only for devices the user owns, not for shared ones.
        if (!device.isShare) {
            checkOtaUpgrade();
        }
        // On each reconnect the device is subscribed again and, when online, asked for its info,
        // so updates resume after a network drop.
        if (transferClient != null) {
            transferClient.registerTransferCallback(transferCallback = new IThingTransferCallback() {
                @Override
                public void onConnectError(String s, String s1) {
                    Logutils.info("网络波动，重新连接失败" + s + "--" + s1);
                }

                @Override
                public void onConnectSuccess() {
                    if (currentDevice != null) {
                        if (transferClient != null && currentDevice.getDevId() != null) {
                            transferClient.subscribeDevice(currentDevice.getDevId());
                        }
                        if (currentDevice.getIsOnline()) {
                            WriteLogUtil.getInstance().writeLog("网络波动，重新连接成功", 2);
                            sendDeviceCommand("", SocketPackageManager.buildDeviceInfoRequest(userData.getNowSn()));
                        }
                    }
                }
            });
        }
        // Cloud config starts the map flow: cloudConfigCallback fetches the stored map and opens
        // the byte-data channel.
        ThingHomeSdk.getSweeperInstance().initCloudConfig(currentDevice.getDevId(), cloudConfigCallback);
        if (device.getIsOnline()) {
            sendDeviceCommand("", SocketPackageManager.buildDeviceInfoRequest(userData.getNowSn()));
            sendDeviceCommand("", SocketPackageManager.buildSnInfoRequest(userData.getNowSn()));
            // The init request goes out once per selection; later reloads of the same device skip
            // it until initialQuerySent is cleared.
            if (!initialQuerySent) {
                sendDeviceCommand("", SocketPackageManager.buildInitRequest(userData.getNowSn()));
                initialQuerySent = true;
            }
        }
    }

    //根据产品id显示拖地模式和uv模式按钮
    private void updateModeButtons(DeviceBean bean) {
        // Shows the drag and UV buttons only for product ids listed in AppConst; the lists are
        // also written to the log.
        WriteLogUtil.getInstance().writeLog("productkey===" + bean.getProductId() + "===", 5);
        List<String> dragList = Arrays.asList(AppConst.TUYA.dragModeKeys);
        WriteLogUtil.getInstance().writeLog("productkey===asList_y==" + JSON.toJSONString(dragList), 5);
        if (dragList.contains(bean.getProductId())) {
            drapModeTv.setVisibility(View.VISIBLE);
        } else {
            drapModeTv.setVisibility(View.GONE);
        }
        List<String> uvList = Arrays.asList(AppConst.TUYA.uvModeKeys);
        WriteLogUtil.getInstance().writeLog("productkey===asList_uv==" + JSON.toJSONString(uvList), 5);
        if (uvList.contains(bean.getProductId())) {
            uvModeTv.setVisibility(View.VISIBLE);
        } else {
            uvModeTv.setVisibility(View.GONE);
        }
    }

    /**
     * Receives map and path data from the sweeper byte channel opened in cloudConfigCallback. A
     * failure asks for the cloud config again, which reopens the channel on success.
     */
    private IThingSweeperByteDataListener byteDataListener = new IThingSweeperByteDataListener() {
        @Override
        public void onFailure(int code, String s) {
            Logutils.info("onFailure=============" + s);
            if (currentDevice != null) {
                ThingHomeSdk.getSweeperInstance().updateCloudConfig(currentDevice.getDevId(), cloudConfigCallback);
            }
        }

        @Override
        public void onSweeperByteData(SweeperByteData sweeperByteData) {
            try {
                // Each packet is a JSON SocketResponse: type 21011 goes to onSocketResponse for
                // path assembly and anything else is read as a SweepMap. A map at most 20 by 20
                // resets the view and mapId to 0; a larger one replaces sweepMap and drops a path
                // from another map. Parse errors are printed and the packet is dropped.
                byte[] bytesData = sweeperByteData.getData();
                String s = DownLoadFile.bytesToString(bytesData);
                Gson gson = new Gson();
                SocketResponse response = gson.fromJson(s, SocketResponse.class);
                SweepMap map = null;
                if (response != null) {
                    if (response.getInfoType() == 21011) {
                        Logutils.info("mappath---路径---" + s);
                        WriteLogUtil.getInstance().writeLog(s,6);
                        onSocketResponse(response);
                    }else {
                        map = SocketPackageManager.parseAs(response.getData(), SweepMap.class);

                        if (map != null) {
                            Logutils.info("mappath ==" + s);
                            WriteLogUtil.getInstance().writeLog(s,7);
                            if (map.getWidth() <= 20 && map.getHeight() <= 20) {
                                mapId = 0;
                                sweepMap = null;
                                mapSurfaceView.setType(0);
                                mapSurfaceView.resetMap(1);
                            } else {
                                mapId = map.getMapId();
                                sweepMap = map;
                                ivSurfaceView.setVisibility(View.GONE);
                                mapSurfaceView.setSweepMap(sweepMap);
                                if (mainPath != null) {
                                    if (sweepMap.getPathId() != mainPath.getPathID()) {
                                        mainPath = null;
                                        subPath = null;
                                        mapSurfaceView.clearPath();
                                    }
                                }
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private IThingCloudConfigCallback cloudConfigCallback = new IThingCloudConfigCallback() {
        @Override
        public void onConfigSuccess(String config) {
            Logutils.info("initCloudConfig onConfigSuccess");
            if (currentDevice != null) {
                cloudConfig = config;
                fetchMapPath(config);

                //扫地机地图，路径等监听
                ThingHomeSdk.getSweeperInstance().startConnectSweeperByteDataChannel(byteDataListener);
                sendDeviceCommand("", SocketPackageManager.buildSnInfoRequest(userData.getNowSn()));
            }
        }

        @Override
        public void onConfigError(String errorCode, String errorMsg) {
            // Each error asks again through updateCloudConfig with this same callback, so attempts
            // continue for as long as errors come back.
            Logutils.info("initCloudConfig onConfigError" + errorCode + "--" + errorMsg);
            ThingHomeSdk.getSweeperInstance().updateCloudConfig(userData.getDevId(), cloudConfigCallback);
        }
    };

    /**
     * Hands permission results to the generated dispatcher, which calls the annotated methods.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HomepageActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    //获取主路径
    private void handleMainPath(SweepPath path) {
        // Builds the main path from chunks of points. A chunk is used only when its path id
        // matches, it has points, it matches the map's path id, and its start equals the next
        // position wanted; then its points are appended, the next chunk is requested and the path
        // is redrawn.
        if (mainPath != null) {
            // A new path id discards both paths and stops; the next status reply then asks again
            // from position 0 with mask 0.
            if (mainPath.getPathID() != path.getPathID()) {
                mainPath = null;
                subPath = null;
                mapSurfaceView.clearPath();
                return;
            }
        }
        if (path.getPointCounts() == 0) {
            return;
        }
        // A path that does not belong to the shown map is dropped and read again from the start.
        if (sweepMap != null) {
            WriteLogUtil.getInstance().writeJson("ip===" + sweepMap.getPathId() + "---" + path.getPathID(), 3);
            if (path.getPathID() != sweepMap.getPathId()) {
                mainPath = null;
                subPath = null;
                mapSurfaceView.clearPath();
                sendDeviceCommand("", SocketPackageManager.buildReadDataRequest(userData.getNowSn(), 0, 0));
                return;
            }
        }
        // The first accepted chunk creates the main path at position 0 with mask 0, so a first
        // chunk starting elsewhere is then skipped by the start check.
        if (mainPath == null) {
            mainPath = new SweepPath();
            mainPath.setPathID(path.getPathID());
            mainPath.setStartPos(0);
            mainPath.setHasPathInfo(path.getHasPathInfo());
            mainPath.setMask(0);
        }
        // Chunks starting anywhere but the next wanted position are repeats or out of order and
        // are skipped.
        if (mainPath.getStartPos() != path.getStartPos()) {
            return;
        }
        // A negative point count clears both paths and the drawn trail.
        if (path.getPointCounts() < 0) {
            mainPath = null;
            subPath = null;
            mapSurfaceView.clearPath();
            return;
        }
        // A chunk whose count differs from its array length is not appended; the same position is
        // asked for again.
        if (path.getPointCounts() != path.getPosArray().length) {
            String socketRequest = SocketPackageManager.buildReadDataRequest(userData.getNowSn(), mainPath.getStartPos(), mainPath.getMask());
            sendDeviceCommand("", socketRequest);
            return;
        }
        // Worked through with totalPoints 500: a first chunk at 0 with 200 points moves startPos
        // to 200, which is not 500, so a sub path starting at 500 with mask 1 is created and read,
        // and the main path is asked for from 200. When startPos reaches 500 the sub path is
        // dropped.
        mainPath.setStartPos(mainPath.getStartPos() + path.getPointCounts());
        mainPath.addPosArray(path.getPosArray());
        if (mainPath.getStartPos() != path.getTotalPoints()) {
            if (subPath == null) {
                subPath = new SweepPath();
                subPath.setPathID(path.getPathID());
                subPath.setStartPos(path.getTotalPoints());
                subPath.setHasPathInfo(path.getHasPathInfo());
                subPath.setMask(1);
                String socketRequest = SocketPackageManager.buildReadDataRequest(userData.getNowSn(), subPath.getStartPos(), subPath.getMask());
                sendDeviceCommand("", socketRequest);
            }
            String socketRequest = SocketPackageManager.buildReadDataRequest(userData.getNowSn(), mainPath.getStartPos(), mainPath.getMask());
            sendDeviceCommand("", socketRequest);
        } else {
            subPath = null;
        }

        // The main path is redrawn after every accepted chunk, so the trail grows as chunks
        // arrive.
        mapSurfaceView.setSweepPathWithType(mainPath.getPointArrayList(), mainPath.getHasPathInfo());

    }

    //获取副路径
    private void handleSubPath(SweepPath path) {
        // Fills the sub path with the same checks as the main path but never redraws; it keeps
        // asking for the next chunk with mask 1 until its position reaches the reported total.
        if (subPath == null) {
            return;
        }
        if (path.getPointCounts() == 0) {
            return;
        }
        if (subPath.getStartPos() != path.getStartPos()) {
            return;
        }
        if (path.getPointCounts() < 0) {
            mainPath = null;
            subPath = null;
            mapSurfaceView.clearPath();
            return;
        }
        if (path.getPointCounts() != path.getPosArray().length) {
            String socketRequest = SocketPackageManager.buildReadDataRequest(userData.getNowSn(), subPath.getStartPos(), subPath.getMask());
            sendDeviceCommand("", socketRequest);
            return;
        }
        subPath.setStartPos(subPath.getStartPos() + path.getPointCounts());
        subPath.addPosArray(path.getPosArray());
        if (subPath.getStartPos() != path.getTotalPoints()) {
            String socketRequest = SocketPackageManager.buildReadDataRequest(userData.getNowSn(), subPath.getStartPos(), subPath.getMask());
            sendDeviceCommand("", socketRequest);
        }
    }

    /**
     * 重置
     */
    private void resetDeviceView(){
        // Returns the screen to its no-device look, forgets the status, main path and map, and
        // resets the notification store, so old values are not shown for the next device.
        tvRobotStatus.setText(R.string.homepage_no_device);
        tvRobotName.setText("");
        tvStartRobot.setText(R.string.homepage_start_robot);
        mapSurfaceView.setVisibility(View.INVISIBLE);
        mapSurfaceView.clearAreas();
        tvBattery.setText("0");
        tvSweepTime.setText("0");
        tvSweepArea.setText("0");
        ivWindPower.setImageResource(R.drawable.button_homepage_wind_power_3);
        mainPath = null;
        mapSurfaceView.clearMap();
        sweepStatus = null;
        NotificationUtil.reset();
    }

    /**
     * EventBus delivers this on the main thread; it only ever shows the dot, and hiding is left to
     * the other handlers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getVisibleState(MyMsgBean bean) {
        if (bean.isChecked()) {
            ivNotificationNoRead.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sticky DeviceBean event on the main thread. The sticky copy is removed so it is not
     * delivered again, the SN comes from data point "106" or falls back to the device id, the ids
     * are stored, and the home list reloads with initialQuerySent cleared so the init request goes
     * out for this device.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void receiveDeviceBean(DeviceBean deviceBean) {
        Logutils.info("-------------deviceBean--------111");
        try {
            DeviceBean bean = EventBus.getDefault().getStickyEvent(DeviceBean.class);
            if (bean != null) {
                EventBus.getDefault().removeStickyEvent(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logutils.info("-------------deviceBean--------");
        deviceBeanReceived = true;
        Map<String, Object> dps = deviceBean.getDps();
        if (dps != null) {
            String sn = (String) dps.get("106");
            if (sn != null) {
                sn = StringUtil.hexToString(sn);
                userData.setNowSn(sn);
            }
        }
        String nowSn = userData.getNowSn();
        if ("".equals(nowSn) || nowSn == null) {
            nowSn = deviceBean.getDevId();
            userData.setNowSn(nowSn);
        }
        userData.setDevId(deviceBean.getDevId());
        userData.setPid(deviceBean.getProductId());
        MyApplication.getInstance().setUserData(userData);
        initialQuerySent = false;
        loadHomeList();
    }

    //刷新状态数据
    private void applySweepStatus(SweepStatus status) {
        // Merges a status and redraws from it. A non-null argument is merged into sweepStatus with
        // mergeStatus, or becomes it when none exists; null only redraws. fillDefaults then fills
        // gaps before the labels, drag and UV buttons, status text, start button, counters, map
        // and icons are set.
        if (status != null) {
            if (sweepStatus != null) {
                sweepStatus = SocketPackageManager.mergeStatus(sweepStatus, status);
            } else {
                sweepStatus = status;
            }
        }

        if (sweepStatus == null) {
            return;
        }

        sweepStatus = SocketPackageManager.fillDefaults(sweepStatus);

        //设置文案
        if (sweepStatus.getMop() == 1) {
            // Mop 1 switches the three bottom buttons to their mop labels.
            tvSweepTotal.setText(R.string.mop_total);
            tvSweepPoint.setText(R.string.mop_point);
            tvSweepAreaBtn.setText(R.string.mop_area);
        } else {
            tvSweepTotal.setText(R.string.sweep_total);
            tvSweepPoint.setText(R.string.sweep_point);
            tvSweepAreaBtn.setText(R.string.sweep_area);
        }

        //拖地模式
        if (sweepStatus.getMop() == 1 ) {
            if (sweepStatus.getPathType() == 1) {
                drapModeTv.setText(getString(R.string.drag_y));
                setTopDrawable(drapModeTv,R.drawable.drap_y_white);
            }else {
                drapModeTv.setText(getString(R.string.drag_normal));
                setTopDrawable(drapModeTv,R.drawable.drap_normal_white);

            }

        }else {
            drapModeTv.setText(getString(R.string.drag_normal));
            setTopDrawable(drapModeTv,R.drawable.drap_normal_gray);
        }


        //uv模式
        switch (sweepStatus.getUvMode()) {
            case 0:
                setTopDrawable(uvModeTv, R.drawable.uv_off_gray);
                uvModeTv.setText(getString(R.string.uv_off));
                break;
            case 1:
                setTopDrawable(uvModeTv, R.drawable.uv_on_gray);
                uvModeTv.setText(getString(R.string.uv_on));
                break;
            case 2:
                setTopDrawable(uvModeTv, R.drawable.uv_st_gray);
                uvModeTv.setText(getString(R.string.uv_st_text));
                break;

            default:
                break;
        }

        //底部状态
        updateStatusText();
        //工作与暂停按钮文案
        updateStartButtonText();

        tvBattery.setText(sweepStatus.getElecReal() + "");
        // cleanTime is divided by 60 with integer division, so 750 shows 12.
        tvSweepTime.setText((sweepStatus.getCleanTime() / 60) + "");
        tvSweepArea.setText(sweepStatus.getCleanArea() + "");
        mapSurfaceView.setSweepStatus(sweepStatus);
        updateWindIcon();

        updateWaterIcon();

    }

    private void updateWaterIcon() {
        // UV mode 2 shows the off icon whatever the water level. Otherwise, while mopping, water 1
        // to 3 pick the level icons and 0 the off icon, and other values leave the icon as it was.
        if (sweepStatus.getUvMode() == 2) {
            setTopDrawable(tvWater, R.drawable.close_image_gaitubao_83x83);
        } else {
            if (sweepStatus.getMop() == 1) {
                switch (sweepStatus.getWater()) {
                    case 1:
                        setTopDrawable(tvWater, R.drawable.homepage_water_lv1);
                        break;
                    case 2:
                        setTopDrawable(tvWater, R.drawable.homepage_water_lv2);
                        break;
                    case 3:
                        setTopDrawable(tvWater, R.drawable.homepage_water_lv3);
                        break;
                    case 0:
                        setTopDrawable(tvWater, R.drawable.close_image_gaitubao_83x83);
                        break;
                    default:
                        break;
                }
            } else {
                setTopDrawable(tvWater, R.drawable.close_image_gaitubao_83x83);
            }
        }
    }

    int windLevel;

    private void updateWindIcon() {
        if (sweepStatus.getUvMode() == 2) {
            ivWindPower.setImageResource(R.drawable.close_image);
        } else {
            // Maps the noise setting to the wind icon and windLevel: strong 3, auto 2, quiet 1,
            // and mop 4 with the off icon; unknown or null values leave both unchanged.
            String noisyLevel = sweepStatus.getWorkNoisy();
            if (noisyLevel != null) {
                switch (noisyLevel) {
                    case "strong":
                        ivWindPower.setImageResource(R.drawable.button_homepage_wind_power_3);
                        windLevel = 3;
                        break;
                    case "auto":
                        ivWindPower.setImageResource(R.drawable.button_homepage_wind_power_2);
                        windLevel = 2;
                        break;
                    case "quiet":
                        ivWindPower.setImageResource(R.drawable.button_homepage_wind_power_1);
                        windLevel = 1;
                        break;
                    case "mop":
                        ivWindPower.setImageResource(R.drawable.close_image);
                        windLevel = 4;
                        break;
                }
            }
        }
    }

    /**
     * Chooses start, pause or continue for the main button from the map type, the task's sub mode
     * and mode, and the selection flags; any case that does not return ends on start.
     */
    private void updateStartButtonText() {
        if (sweepStatus == null) {
            return;
        }
        switch (mapSurfaceView.getType()) {
            case 0:
                if ("total".equals(sweepStatus.getSubMode())) {
                    if ("sweep".equals(sweepStatus.getMode())||"mop".equals(sweepStatus.getMode())) {
                        tvStartRobot.setText(R.string.homepage_pause_robot);
                        return;
                    }
                    // The ternary binds looser than ||, so a paused task shows continue only when
                    // not choosing a point, while fault, charge and fullcharge always show
                    // continue.
                    if ("pause".equals(sweepStatus.getMode()) ? !pointSelectMode
                            : "fault".equals(sweepStatus.getMode()) || "charge".equals(sweepStatus.getMode())||"fullcharge".equals(sweepStatus.getMode())) {
                        tvStartRobot.setText(R.string.homepage_continue_robot);
                        return;
                    }
                } else {
                    if ("curpoint".equals(sweepStatus.getSubMode())) {
                        if ("sweep".equals(sweepStatus.getMode())||"mop".equals(sweepStatus.getMode())) {
                            tvStartRobot.setText(R.string.homepage_pause_robot);
                            return;
                        }
                        if ("pause".equals(sweepStatus.getMode()) || "fault".equals(sweepStatus.getMode()) || "charge".equals(sweepStatus.getMode())||"fullcharge".equals(sweepStatus.getMode())) {
                            tvStartRobot.setText(R.string.homepage_continue_robot);
                            return;
                        }
                    }
                }
                break;
            case 1:
                //两者对比
                Logutils.debug("mode==" + sweepStatus.getSubMode());
                if ("point".equals(sweepStatus.getSubMode()) || "curpoint".equals(sweepStatus.getSubMode())) {
                    if ("sweep".equals(sweepStatus.getMode())||"mop".equals(sweepStatus.getMode())) {
                        tvStartRobot.setText(R.string.homepage_pause_robot);
                        return;
                    }
                    // For example sub mode "point", mode "pause" and pointSelectMode set gives
                    // start, matching startSweepTask, which then sends a new point clean instead
                    // of continue.
                    if ("pause".equals(sweepStatus.getMode()) ? !pointSelectMode
                            : "fault".equals(sweepStatus.getMode()) || "charge".equals(sweepStatus.getMode())||"fullcharge".equals(sweepStatus.getMode())) {
                        tvStartRobot.setText(R.string.homepage_continue_robot);
                        return;
                    }
                }
                break;
            case 2:
                if ("area".equals(sweepStatus.getSubMode())) {
                    if ("sweep".equals(sweepStatus.getMode())||"mop".equals(sweepStatus.getMode())) {
                        tvStartRobot.setText(R.string.homepage_pause_robot);
                        return;
                    }
                    // Area type follows the same rule with areaSelectMode, so a paused area task
                    // reads start while the user is reselecting areas.
                    if ("pause".equals(sweepStatus.getMode()) ? !areaSelectMode
                            : "fault".equals(sweepStatus.getMode()) || "charge".equals(sweepStatus.getMode())||"fullcharge".equals(sweepStatus.getMode())) {
                        tvStartRobot.setText(R.string.homepage_continue_robot);
                        return;
                    }
                }
                break;
            default:
                return;
        }
        tvStartRobot.setText(R.string.homepage_start_robot);
    }

    /**
     * Sets the status line and the charge button label from the mode. For sweep tasks it also
     * picks the map type from the selection flags, so each status reply can move the map between
     * types; unknown modes leave the text as it was.
     */
    private void updateStatusText() {
        TextView textView = tvRobotStatus;
        String mode = sweepStatus.getMode();
        if (mode == null) {
            return;
        }
        switch (mode) {
            case "charge":
                tvRobotStatus.setText(R.string.homepage_robot_status_charge);
                tvChargea.setText(R.string.homepage_charge);
                String subMode = sweepStatus.getSubMode();
                if (subMode == null) {
                    return;
                }
                //charge中的扫地模式
                int mStringId;
                // While charging, an updating sub mode or any task sub mode replaces the charging
                // text; other sub modes keep it.
                switch (subMode) {
                    case "updating":
                        textView  =tvRobotStatus;
                        mStringId = R.string.general_settings_updating;
                        break;
                    case "point":
                    case "total":
                    case "area":
                    case "curpoint":
                        textView  =tvRobotStatus;
                        mStringId = R.string.charge_with_task;
                        break;
                    default:
                        return;
                }
                textView.setText(mStringId);
                break;
            case "sweep":
                // 扫地
                tvRobotStatus.setText(R.string.homepage_robot_status_sweep);
                tvChargea.setText(R.string.homepage_charge);
                String sweepSubMode = sweepStatus.getSubMode();
                if (sweepSubMode == null) {
                    return;
                }
                switch (sweepSubMode) {
                    case "point":
                        int pointMop = sweepStatus.getMop();
                        int pointUvMode = sweepStatus.getUvMode();


                        if (pointMop == 1&&pointUvMode == 2){
                            String mText = getString(R.string.homepage_point_mop_st);
                            tvRobotStatus.setText(mText);
                        }else if (pointUvMode==2){
                            String mText = getString(R.string.homepage_point_st);
                            tvRobotStatus.setText(mText);
                        }
                        else {
                            if (sweepStatus.getMop() == 1) {
                                tvRobotStatus.setText(R.string.homepage_robot_status_mop_point);
                            } else {
                                tvRobotStatus.setText(R.string.homepage_robot_status_sweep_point);
                            }
                        }


                        // In a point sweep the map stays in point type unless area selection is
                        // active.
                        if (areaSelectMode) {
                            mapSurfaceView.setType(2);
                        } else {
                            mapSurfaceView.setType(1);
                        }
                        break;
                    case "curpoint":
                        int curPointMop = sweepStatus.getMop();
                        int curPointUvMode = sweepStatus.getUvMode();
                        if (curPointMop == 1 && curPointUvMode == 2) {
                            String mText = getString(R.string.homepage_curpoint_mop_st);
                            tvRobotStatus.setText(mText);
                        } else if (curPointUvMode == 2) {
                            String mText = getString(R.string.homepage_curpoint_st);
                            tvRobotStatus.setText(mText);
                        } else {
                            if (sweepStatus.getMop() == 1) {
                                tvRobotStatus.setText(R.string.homepage_robot_status_mop_local);
                            } else {
                                tvRobotStatus.setText(R.string.homepage_robot_status_sweep_local);
                            }
                        }

                        if (areaSelectMode) {
                            mapSurfaceView.setType(2);
                        } else if (pointSelectMode) {
                            mapSurfaceView.setType(1);
                        } else {
                            mapSurfaceView.setType(0);
                        }
                        break;
                    case "total":
                        int totalMop = sweepStatus.getMop();
                        int totalUvMode = sweepStatus.getUvMode();
                        if (totalMop == 1 &&totalUvMode == 2){
                            String mText = getString(R.string.homepage_total_mop_st);
                            tvRobotStatus.setText(mText);
                        }else  if (totalUvMode==2){
                            String mText = getString(R.string.homepage_total_st);
                            tvRobotStatus.setText(mText);
                        }else {
                            if (sweepStatus.getMop() == 1) {
                                tvRobotStatus.setText(R.string.homepage_robot_status_mop_totla);
                            } else {
                                tvRobotStatus.setText(R.string.homepage_robot_status_sweep_totla);
                            }
                        }

                        if (areaSelectMode){
                            mapSurfaceView.setType(2);
                        } else if (pointSelectMode) {
                            mapSurfaceView.setType(1);
                        } else {
                            mapSurfaceView.setType(0);
                        }
                        break;
                    case "area":
                        int areaMop = sweepStatus.getMop();
                        int areaUvMode = sweepStatus.getUvMode();
                        if (areaMop == 1&& areaUvMode == 2) {
                            String mText = getString(R.string.homepage_area_mop_st);
                            tvRobotStatus.setText(mText);
                        }else if (areaUvMode==2){
                            String mText = getString(R.string.homepage_area_st);
                            tvRobotStatus.setText(mText);
                        }
                        else {

                            if (sweepStatus.getMop() == 1) {
                                tvRobotStatus.setText(R.string.homepage_robot_status_mop_area);
                            } else {
                                tvRobotStatus.setText(R.string.homepage_robot_status_sweep_area);
                            }
                        }
                        // For an area sweep the map shows areas unless the user is choosing a
                        // point: with neither flag set the type becomes 2.
                        if (areaSelectMode || !pointSelectMode) {
                            mapSurfaceView.setType(2);
                        } else {
                            mapSurfaceView.setType(1);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case "mop":
                // 拖地
                tvRobotStatus.setText(R.string.homepage_robot_status_mop);
                tvChargea.setText(R.string.homepage_charge);
                if (sweepStatus.getSubMode() == null) {
                    break;
                }
                switch (sweepStatus.getSubMode()) {
                    case "point":
                        tvRobotStatus.setText(R.string.homepage_robot_status_mop_point);
                        break;
                    case "total":
                        tvRobotStatus.setText(R.string.homepage_robot_status_mop_totla);
                        break;
                    case "area":
                        tvRobotStatus.setText(R.string.homepage_robot_status_mop_area);
                        break;
                    default:
                        break;
                }
                break;
            // While returning to the charger the charge button shows the pause text; toggleCharge
            // sends stop when it is tapped in this mode.
            case "backcharge":
                tvRobotStatus.setText(R.string.homepage_robot_status_backcharge);
                tvChargea.setText(R.string.homepage_pause_robot);
                break;
            case "rfctrl":
                tvRobotStatus.setText(R.string.homepage_robot_status_control);
                tvChargea.setText(R.string.homepage_charge);
                break;
            case "fault":
                tvRobotStatus.setText(R.string.homepage_robot_status_fault);
                tvChargea.setText(R.string.homepage_charge);
                break;
            case "idle":
                tvRobotStatus.setText(R.string.homepage_robot_status_idle);
                tvChargea.setText(R.string.homepage_charge);
                break;
            case "dormant":
                tvRobotStatus.setText(R.string.homepage_robot_status_dormant);
                tvChargea.setText(R.string.homepage_charge);
                break;
            case "findchargerpause":
            case "pause":
                tvRobotStatus.setText(R.string.homepage_robot_status_pause);
                tvChargea.setText(R.string.homepage_charge);
                break;
            case "fullcharge":
                tvRobotStatus.setText(R.string.homepage_robot_status_fullcharge);
                tvChargea.setText(R.string.homepage_charge);
                break;
            default:
                break;
        }
    }

    /**
     * Puts the drawable above the view's text; setTopDrawable does the same with its arguments in
     * the other order.
     */
    private void setTopDrawableRes(@DrawableRes int drawableRes, TextView textView) {
        Drawable drawable = getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        //调用setCompoundDrawables时，必须调用Drawable.setBounds()以指定边界，否则看不到效果
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    //拖地模式弹窗
    private CustomPopWindow dragMenuPopup;

    //点击拖地 弹窗
    private void showDragModePopup(final View view) {
        // Drag mode menu: the normal item sets path type 0 and the Y item path type 1, each
        // ignoring taps when that type is already set and asking to stop a running task first. It
        // opens 135 dp to the left of the tapped view, raised by its own height.
        View dragView = LayoutInflater.from(this).inflate(R.layout.pop_drag_mode, null);
        RelativeLayout dragNormalRl = dragView.findViewById(R.id.normal_rl);
        RelativeLayout dragYRl = dragView.findViewById(R.id.y_rl);
        dragNormalRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dragMenuPopup.dissmiss();
                if (sweepStatus == null) {
                    return;
                }
                if (sweepStatus.getPathType() == 0) {
                    return;
                }
                if (!"null".equals(sweepStatus.getSubMode())) {
                    //有任务
                    popUpDialog.show();
                    popUpDialog.setTitle(R.string.switch_y_tips);
                    popUpDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                        @Override
                        public void onConfirm() {
                            popUpDialog.dismiss();
                            sendDeviceCommand("102", SocketPackageManager.buildCommandMessage(userData.getNowSn(), "stop"));
                            sendDeviceCommand("102", SocketPackageManager.buildSetValueMessage(userData.getNowSn(), "setPathType", 0));
                        }

                        @Override
                        public void onCancel() {
                            popUpDialog.dismiss();
                        }
                    });
                } else {
                    sendDeviceCommand("102", SocketPackageManager.buildSetValueMessage(userData.getNowSn(), "setPathType", 0));
                }
            }
        });

        dragYRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dragMenuPopup.dissmiss();
                if (sweepStatus == null) {
                    return;
                }
                if (sweepStatus.getPathType() == 1) {
                    return;
                }
                if (!"null".equals(sweepStatus.getSubMode())) {
                    //有任务
                    popUpDialog.show();
                    popUpDialog.setTitle(R.string.switch_y_tips);
                    popUpDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                        @Override
                        public void onConfirm() {
                            popUpDialog.dismiss();
                            sendDeviceCommand("102", SocketPackageManager.buildCommandMessage(userData.getNowSn(), "stop"));
                            sendDeviceCommand("102", SocketPackageManager.buildSetValueMessage(userData.getNowSn(), "setPathType", 1));
                        }

                        @Override
                        public void onCancel() {
                            popUpDialog.dismiss();
                        }
                    });
                } else {
                    sendDeviceCommand("102", SocketPackageManager.buildSetValueMessage(userData.getNowSn(), "setPathType", 1));
                }
            }
        });

        //创建并显示popWindow
        dragMenuPopup = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(dragView)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Log.e("TAG", "onDismiss");
                    }
                })
                .create();
        int xOff=-DensityUtil.dip2px(135);
        int yOff = -dragMenuPopup.getHeight();
        dragMenuPopup.showAsDropDown(view, xOff, yOff);
    }

    /**
     * Shows the forced firmware dialog at 80 percent of the display width, so 1080 px gives 864
     * px; update opens the firmware screen with FORCE_UPDATE only for an online robot.
     */
    private void showForceUpdateDialog() {
        final ForceUpdateDialog forceUpdateDialog = new ForceUpdateDialog(HomepageActivity.this, R.style.dialog_style);
        //设置宽度
        Window dialogWindow = forceUpdateDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        lp.width = (int) (d.getWidth() * 0.8); //宽度为屏幕的0.8倍;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        forceUpdateDialog.setOnUpdateClickListener(new ForceUpdateDialog.OnUpdateClickListener() {
            @Override
            public void onUpdate() {
                if (userData.isOnline()) {
                    forceUpdateDialog.dismiss();
                    //跳到固件升级界面
                    Intent intent = new Intent(HomepageActivity.this, FirmwareUpdataActivity.class);
                    intent.putExtra("FORCE_UPDATE", true);
                    startActivity(intent);
                } else {
                    //离线提示
                    ToastUtil.showText(HomepageActivity.this, R.string.homepage_robot_offline);
                }
            }
        });
        forceUpdateDialog.show();
    }

    /**
     * Downloads the stored map for the current device, which must not be null. The SDK gives the
     * current map path, and getSweeperByteData fetches its bytes with the cloud config. A map
     * reply passes the same size rule as live maps, path replies are only logged, and an empty
     * download resets the map.
     */
    private void fetchMapPath(String config){
        ThingHomeSdk.getSweeperInstance().getSweeperCurrentPath(currentDevice.getDevId(), new IThingResultCallback<SweeperPathBean>() {
            @Override
            public void onSuccess(SweeperPathBean sweeperPathBean) {
                final String mapPath = sweeperPathBean.getMapPath();
                Logutils.info(config+"，path-catch=="+mapPath);
                TuyaHomeSdkApi.getSweeperByteData(config, mapPath, new IThingByteDataListener() {
                    @Override
                    public void onSweeperByteData(byte[] bytes) {
                        if (bytes != null && bytes.length > 0) {
                            String s = DownLoadFile.bytesToString(bytes);
                            Logutils.info("mappath ==" + s);
                            // The text goes through DownLoadFile.stripMarker before Gson parses
                            // it, unlike the byte-channel packets.
                            String filterStr = DownLoadFile.stripMarker(s);
                            SweepMap map;
                            Gson gson = new Gson();
                            SocketResponse response = gson.fromJson(filterStr, SocketResponse.class);
                            if (response != null) {
                                if (response.getInfoType() == 21011) {
                                    Logutils.info("mappath---路径---");
                                }else {
                                    Logutils.info("mappath---地图---");
                                    map = SocketPackageManager.parseAs(response.getData(), SweepMap.class);
                                    WriteLogUtil.getInstance().writeLog(filterStr,7);
                                    if (map != null) {
                                        if (map.getWidth() <= 20 && map.getHeight() <= 20) {
                                            mapId = 0;
                                            sweepMap = null;
                                            mapSurfaceView.setType(0);
                                            mapSurfaceView.resetMap(1);
                                        } else {
                                            mapId = map.getMapId();
                                            sweepMap = map;
                                            ivSurfaceView.setVisibility(View.GONE);
                                            mapSurfaceView.setSweepMap(sweepMap);
                                            if (mainPath != null) {
                                                if (sweepMap.getPathId() != mainPath.getPathID()) {
                                                    mainPath = null;
                                                    subPath = null;
                                                    mapSurfaceView.clearPath();
                                                }
                                            }
                                        }
                                    }

                                }


                            }

                        } else {
                            mapId = 0;
                            sweepMap = null;
                            mapSurfaceView.setType(0);
                            mapSurfaceView.resetMap(1);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        Logutils.info("onFailure=====" + s);
                    }
                });
            }

            @Override
            public void onError(String s, String s1) {
                // A failure to get the path shows the SDK's message.
                ToastUtil.showMessage(HomepageActivity.this, s1);
            }
        });
    }

    /**
     * Asks for firmware info. The loop stops at the first entry with status 1, so status is that
     * of the last entry read, and isForce is true if any entry up to there has type 2: status 0
     * with type 2 followed by status 1 with type 0 gives a forced update. The More menu flag
     * follows status 1, and a forced update opens the dialog for an online device.
     */
    private void checkOtaUpgrade() {
        otaClient.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                if (upgradeInfoBeans != null) {
                    int status = 0;
                    boolean isForce = false;
                    for (UpgradeInfoBean upgradeInfoBean : upgradeInfoBeans) {
                        status = upgradeInfoBean.getUpgradeStatus();
                        if (upgradeInfoBean.getUpgradeType() == 2) {
                            isForce = true;
                        }
                        if (status == 1) {
                            break;
                        }
                    }
                    morePopupWindow.setFirmwareUpdate(status == 1);
                    if (status == 1&&isForce) {
                        if (userData.getDevId() == null) {
                            ToastUtil.showTip(HomepageActivity.this, R.string.homepage_no_device);
                            return;
                        }
                        if ("".equals(userData.getDevId())) {
                            ToastUtil.showTip(HomepageActivity.this, R.string.homepage_no_device);
                            return;
                        }

                        if (userData.isOnline()) {
                            showForceUpdateDialog();
                        } else {
                            ToastUtil.showTip(HomepageActivity.this, R.string.homepage_robot_offline);
                        }
                    }
                }

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        });
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Any new intent delivered to this screen sends the user to login and closes the home
		// screen.
		Intent loginIntent = new Intent(this, LoginActivity.class);

		startActivity(loginIntent);

		finish();
	}

    @Override
	protected void onStop() {
		super.onStop();
	}

    @Override
	protected void onResume() {
		super.onResume();
        Logutils.info(deviceBeanReceived + "，bbbb====onResume：" + Build.VERSION.SDK_INT);
        // Each resume reloads the home list until a device event has arrived, or whenever onPause
        // released the transfer client; the reload rebuilds it and the byte channel.
        if (!deviceBeanReceived || transferClient == null) {
                loadHomeList();
        }

        // The dot follows the stored read flag on every resume, and a confirmation dialog left
        // open is closed.
        if (NotificationUtil.isRead()) {
            ivNotificationNoRead.setVisibility(View.GONE);
        } else {
            ivNotificationNoRead.setVisibility(View.VISIBLE);
        }

        if (popUpDialog != null) {
            if (popUpDialog.isShowing()) {
                popUpDialog.dismiss();
            }
        }
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Transfer and byte channel are released on every pause; onResume sees the null client and
        // loads the home list again.
        releaseTransfer();
    }

	@Override
	protected void onRestart() {
		super.onRestart();
	}

    @Override
    protected void onStart() {
        super.onStart();
        // When the app returns to the foreground with an online device, the map surface is asked
        // to redraw.
        if (MyActivityManager.getInstance().isForeground()) {
            //app返回前台
            if (currentDevice != null) {
                if (currentDevice.getIsOnline()) {
                    Logutils.info("切到app了");
                    mapSurfaceView.refresh();
                }
            }
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImmersionBarUtils.destroy(this);

		// The More popup is dismissed if it is still showing as the activity goes away.
		if (morePopupWindow != null && morePopupWindow.isShowing()) {
			morePopupWindow.dismiss();
		}
	}

	@Override
	protected void onTitleBarRightClick(View v) {
		super.onTitleBarRightClick(v);
		// The title bar's right button opens NSDTestActivity.
		startActivity(new Intent(this, NSDTestActivity.class));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
        SweepErrorCode sweepErrorCode = ErrorCodeUtil.loadErrorCodes();
        // Error texts are cached; a missing cache, missing info or any version other than 42
        // reloads them from the raw resource when it is not empty.
        if (sweepErrorCode == null || sweepErrorCode.getErrorCodeInfo() == null || sweepErrorCode.getIntVersion() != 42) {
            String code = FileUtils.readRawText(this, R.raw.code);
            if (!"".equals(code)) {
                Logutils.info("sweepErrorCode------" + code);
                Gson gson = new Gson();
                SweepErrorCode sweepErrorCode1 = gson.fromJson(code, SweepErrorCode.class);
                ErrorCodeUtil.saveErrorCodes(sweepErrorCode1);
            }
        }
		productIds = Arrays.asList(AppConst.TUYA.productIds);

        // Notification permission is requested only on API 33 and above, where it exists.
        if (Build.VERSION.SDK_INT > 32) {
            HomepageActivityPermissionsDispatcher.requestNotificationPermission(this);
        }

        // Asks once, quietly, whether the app's server has a newer version; an answer sets the
        // settings screen's new-version badge (onDataReceived "updateAppVersionByTuYa").
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            sendRequest(UserDataApiManager.createUpdateAppVersionByTuYaRequest(userData.getUserId(), String.valueOf(versionCode)), false, false);
        } catch (PackageManager.NameNotFoundException e) {
            Logutils.log(e.toString());
        }
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
        addContentView(R.layout.activity_homepage);
        ButterKnife.bind(this);
        ImmersionBarUtils.setStatusBarColor(this, R.color.main_color);
        // From API 30 the top bar gets a top margin equal to the status bar height.
        if (Build.VERSION.SDK_INT > 29) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
            layoutParams.topMargin = DensityUtil.getStatusBarHeight(this);
            rl_top.setLayoutParams(layoutParams);
        }

		userData = MyApplication.getInstance().getUserData();
        // The map surface reports to this activity, and the More menu and the confirmation dialog
        // are built once here and reused by every handler.
        mapSurfaceView = new SweepMapSurfaceView(this);
        mapSurfaceView.setMapColors(R.color.main_color, R.color.main_color);
        mapSurfaceView.setOnSurfaceCreatedListener(this);
        flayoutMap.addView(mapSurfaceView);
        morePopupWindow = new MorePopupWindow(this);
        morePopupWindow.setBackgroundDrawable(new ColorDrawable());
        morePopupWindow.setOnClickAdapterListener(this);
        popUpDialog = new MyPopUpDialog(this);
	}

    /**
     * Sets the pressed look on each child of the start button area, used to highlight it while a
     * point or area is being chosen.
     */
    public void setButtonsPressed(boolean pressed) {
        int count = btnStartLl.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = btnStartLl.getChildAt(i);
            child.setPressed(pressed);
        }
    }

    //设置上面图文的方法
    public void setTopDrawable(TextView tv, int id) {
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, drawable, null, null);
    }
}
