/*
 * Lets the user view a sweep map and create, delete, retag and change the type of the areas drawn
 * on it, then send them to the robot. The map arrives from the launching intent, from the sweeper
 * SDK's cloud-config chain when the "from" extra is "appoint", from an HTTP reply in
 * onDataReceived, or from a socket reply of info type 20002. The areas arrive later, in a socket
 * reply of info type 21004, after an SN request. The map view reports its lifecycle and the
 * touched area back through the listener methods, which update the shared fields sweepMap, areas,
 * mapLoaded, areasLoaded and selectedArea. Tags are picked in TagSelectActivity under request code
 * 100, and saving needs areasLoaded, a non-empty SN and an online device.
 */
package com.zalrerix.tyw2concept.module.areaEdit;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.SweepArea;
import com.zalrerix.tyw2concept.javabean.SweepMap;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.downloadApk.DownLoadFile;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.module.sweep.SweepMapSurfaceView;
import com.zalrerix.tyw2concept.module.tuyaapi.TuyaHomeSdkApi;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.DeviceApiManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.util.ImmersionBarUtils;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.widget.dialog.MyInputDialog;
import com.calverex.smart.android.sweeper.IThingByteDataListener;
import com.calverex.smart.android.sweeper.IThingCloudConfigCallback;
import com.calverex.smart.android.sweeper.bean.SweeperPathBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;

import java.util.ArrayList;

/**
 * Registers itself as the map view's listener in initData, so onViewCreated, onMapFirstLoaded and
 * onAreaChanged below are driven by the map view.
 */
public class AreaEditActivity extends BaseActivity implements SweepMapSurfaceView.OnSweepMapSurfaceViewListener {
    @BindView(R.id.flayout_map)//地图
            FrameLayout flayoutMap;
    @BindView(R.id.btn_create)//新建
            Button btnCreate;
    @BindView(R.id.llayout_edit_create)
    LinearLayout llayoutEditCreate;
    @BindView(R.id.tv_tag)
    TextView tvTag;
    @BindView(R.id.btn_edit_delete)
    ImageButton btnEditDelete;
    @BindView(R.id.btn_area_eidt_normal)
    ImageButton btnAreaEidtNormal;
    @BindView(R.id.btn_area_eidt_depth)
    ImageButton btnAreaEidtDepth;
    @BindView(R.id.btn_area_eidt_forbid)
    ImageButton btnAreaEidtForbid;
    @BindView(R.id.llayout_edit)
    LinearLayout llayoutEdit;
    @BindView(R.id.tv_edit_description)
    TextView tvEditDescription;
    @BindView(R.id.tv_area_eidt_normal)
    TextView tvAreaEidtNormal;
    @BindView(R.id.tv_area_eidt_depth)
    TextView tvAreaEidtDepth;
    @BindView(R.id.tv_area_eidt_forbid)
    TextView tvAreaEidtForbid;
    @BindView(R.id.normal_select)
    ImageView normalSelect;
    @BindView(R.id.area_eidt_depth_select)
    ImageView areaEidtDepthSelect;
    @BindView(R.id.area_eidt_forbid_select)
    ImageView areaEidtForbidSelect;
    @BindView(R.id.progressLayout)
    RelativeLayout progressLayout;

    /**
     * Created in code in initViews and placed inside flayoutMap, rather than bound from the
     * layout.
     */
    private SweepMapSurfaceView mapView;
    private SweepMap sweepMap;//地图信息
    private UserData userData;

    /**
     * Stays null until a 21004 reply carries an area list; a null value makes map replies send
     * another SN request, and lets the 15-area cap checks pass.
     */
    private ArrayList<SweepArea> areas;//禁区列表
    /**
     * Gates the create and add buttons; set by an intent map or by any accepted map reply.
     */
    private boolean mapLoaded;//地图是否加载完毕
    /**
     * Set on every 21004 reply, even one without usable areas, and required before save does
     * anything.
     */
    private boolean areasLoaded = false;
    /**
     * The area last reported by the map view; null means the panel shows the create controls and a
     * returned tag makes a new area.
     */
    private SweepArea selectedArea;//选中的禁区
    private MyInputDialog inputDialog;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout is added before ButterKnife.bind because binding looks the views up in it.
        addContentView(R.layout.activity_map_area_edit);
        ButterKnife.bind(this);
        //设置可滑动
        tvEditDescription.setMovementMethod(ScrollingMovementMethod.getInstance());

        inputDialog = new MyInputDialog(this);

        mapView = new SweepMapSurfaceView(this);
        mapView.setType(3);
        flayoutMap.addView(mapView);

        // Giving the edit panel a click listener makes it consume taps, so they do not fall
        // through to the map underneath.
        llayoutEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        userData = MyApplication.getInstance().getUserData();
        sweepMap = (SweepMap) getIntent().getSerializableExtra("map");
        ArrayList<SweepArea> addedAreas = getIntent().getParcelableArrayListExtra("map_add");
        String from = getIntent().getStringExtra("from");
        PointF originalPoint = getIntent().getParcelableExtra("orinal_point");
        // -1 is the default when the intent has no "scale" extra.
        float zoomScale = getIntent().getFloatExtra("scale", -1);
        if (sweepMap != null) {
            //禁区点序列转化为顶点序列
            if (addedAreas != null) {
                for (SweepArea area : addedAreas) {
                    area.pointArrayListToVertexs(sweepMap, zoomScale, originalPoint);
                }
            }
            // Runs even when addedAreas is null, so the map's area list is then null too.
            sweepMap.setArea(addedAreas);
            // A map from the intent enables creation at once, without waiting for a socket reply.
            mapLoaded = true;
        }
        // Only the "appoint" path with a non-empty device id starts the cloud-config chain that
        // downloads the current map.
        if ("appoint".equals(from)) {
            if (userData.getDevId() != null && !"".equals(userData.getDevId())) {
                ThingHomeSdk.getSweeperInstance().initCloudConfig(userData.getDevId(), cloudConfigCallback);
            }
        }
        mapView.setOnSurfaceCreatedListener(this);
        // When offline the loading overlay is hidden at once, and the toast tells apart a missing
        // device id from an offline robot.
        if (!userData.isOnline()) {
            progressLayout.setVisibility(View.GONE);
            if (userData.getDevId() == null || "".equals(userData.getDevId())) {
                ToastUtil.showToastById(this, R.string.homepage_no_device);
            } else {
                ToastUtil.showToastById(this, R.string.homepage_robot_offline);
            }
        }
    }

    /**
     * 点击事件处理
     */
    @Override
    @OnClick({R.id.btn_create, R.id.tv_tag, R.id.btn_edit_delete, R.id.btn_area_eidt_normal, R.id.btn_area_eidt_depth,
            R.id.btn_area_eidt_forbid, R.id.btn_edit_add, R.id.iv_back, R.id.tv_save})
    public void onClick(View view) {
        // The base class sees every click before the cases below.
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            // Clears the static flag on HomepageActivity before closing, as the back key and save
            // do.
            case R.id.iv_back:
                HomepageActivity.mapSelectEnabled = false;
                finish();
                return;
            case R.id.tv_name:
                if (selectedArea == null) {
                    return;
                }
                intent = new Intent(this, TagSelectActivity.class);
                intent.putExtra("area", (Parcelable) selectedArea);
                intent.putExtra("area_list", areas);
                return;
            // Same as btn_create below, but without the SN and online checks.
            case R.id.btn_edit_add: //添加禁区
                if (!mapLoaded) {
                    return;
                }
                // With 15 areas already listed, creation is refused with a toast; 14 areas still
                // allow one more.
                if (areas != null && areas.size() >= 15) {
                    ToastUtil.showToast(AreaEditActivity.this, R.string.map_area_edit_creat_too_much);
                    return;
                }
                // Clearing the selection first makes onActivityResult treat the returned tag as a
                // new area.
                selectedArea = null;
                mapView.setTouchSweepArea(null);
                llayoutEdit.setVisibility(View.INVISIBLE);
                llayoutEditCreate.setVisibility(View.VISIBLE);
                intent = new Intent(this, TagSelectActivity.class);
                intent.putExtra("isCreatArea", true);
                startActivityForResult(intent, 100);
                return;
            case R.id.btn_create: //新建禁区
                if (userData.getNowSn() == null || "".equals(userData.getNowSn())) {
                    ToastUtil.showToastById(this, R.string.homepage_no_device);
                    return;
                }
                if (!userData.isOnline()) {
                    ToastUtil.showToastById(this, R.string.homepage_robot_offline);
                    return;
                }
                if (!mapLoaded) {
                    return;
                }
                if (areas != null && areas.size() >= 15) {
                    ToastUtil.showToast(AreaEditActivity.this, R.string.map_area_edit_creat_too_much);
                    return;
                }
                selectedArea = null;
                mapView.setTouchSweepArea(null);
                llayoutEdit.setVisibility(View.INVISIBLE);
                llayoutEditCreate.setVisibility(View.VISIBLE);
                intent = new Intent(this, TagSelectActivity.class);
                intent.putExtra("isCreatArea", true);
                startActivityForResult(intent, 100);
                return;
            case R.id.tv_save:   //保存
                if (!areasLoaded) {
                    return;
                }
                if (userData.getNowSn() == null || "".equals(userData.getNowSn())) {
                    ToastUtil.showToastById(this, R.string.homepage_no_device);
                    return;
                }
                if (!userData.isOnline()) {
                    ToastUtil.showToastById(this, R.string.homepage_robot_offline);
                    return;
                }

                // Two commands go out: the map view's current area list, then the map's own area
                // list that initData set from the intent.
                if (sweepMap != null && mapView.getSweepArrayList() != null) {
                    sendDeviceCommand("", SocketPackageManager.buildAreaSaveMessage(userData.getNowSn(), sweepMap.getMapId(), mapView.getSweepArrayList()));
                    sendDeviceCommand("", SocketPackageManager.buildCleanAreaMessage(userData.getNowSn(), sweepMap.getMapId(), sweepMap.getArea()));
                }
                // Result 90 is set and the screen closes even when neither command was sent.
                setResult(90);
                HomepageActivity.mapSelectEnabled = false;
                finish();
                return;

            case R.id.btn_edit_delete:   //删除禁区
                // Removes the selected area from the map view, then puts the panel back in create
                // mode.
                mapView.removeArea(selectedArea);
                selectedArea = null;
                mapView.setTouchSweepArea(null);
                llayoutEdit.setVisibility(View.INVISIBLE);
                llayoutEditCreate.setVisibility(View.VISIBLE);
                return;
            case R.id.tv_tag:
            case R.id.tv_tag_setting:  //标签设置
                if (selectedArea == null) {
                    return;
                }
                intent = new Intent(this, TagSelectActivity.class);
                intent.putExtra("area", (Parcelable) selectedArea);
                intent.putExtra("area_list", areas);
                startActivityForResult(intent, 100);
                return;
            // The three type buttons set active and mode together: "normal" and "depth" use mode
            // "area", "forbid" uses "default"; each breaks rather than returns so the shared
            // redraw below runs.
            case R.id.btn_area_eidt_normal:    //选择【普通禁区】属性
                if (selectedArea == null) {
                    return;
                }
                normalSelect.setVisibility(View.VISIBLE);
                areaEidtDepthSelect.setVisibility(View.GONE);
                areaEidtForbidSelect.setVisibility(View.GONE);
                selectedArea.setActive("normal");
                selectedArea.setMode("area");
                break;

            case R.id.btn_area_eidt_depth:    //选择【重点扫除】属性
                if (selectedArea == null) {
                    return;
                }
                normalSelect.setVisibility(View.GONE);
                areaEidtDepthSelect.setVisibility(View.VISIBLE);
                areaEidtForbidSelect.setVisibility(View.GONE);
                selectedArea.setActive("depth");
                selectedArea.setMode("area");
                break;

            case R.id.btn_area_eidt_forbid:   //选择【禁区】属性
                if (selectedArea == null) {
                    return;
                }
                normalSelect.setVisibility(View.GONE);
                areaEidtDepthSelect.setVisibility(View.GONE);
                areaEidtForbidSelect.setVisibility(View.VISIBLE);
                selectedArea.setActive("forbid");
                selectedArea.setMode("default");
                break;
            default:
                return;
        }
        // Redraws the map so the new area type shows at once.
        mapView.draw(null); //刷新画图
    }



    /**
     * 禁区创建或者修改标签的返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when both the request code and the result code are 100; other results leave
        // the map unchanged.
        if (requestCode == 100 && resultCode == 100) {
            String tag = data.getStringExtra("area_tag");
            // A null selection means the tag picker was opened from create or add; setTag below
            // needs selectedArea to be set by the time addArea returns.
            if (selectedArea == null) {
                mapView.addArea("");    //创建新禁区
            }
            selectedArea.setTag(tag);
            mapView.draw(null);
            // A null or empty tag shows the "no tag" text instead.
            if (tag == null || "".equals(tag)) {
                tvTag.setText(R.string.map_area_edit_tag_none);
            } else {
                tvTag.setText(tag);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBarUtils.destroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen the same way as iv_back and reports the key as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HomepageActivity.mapSelectEnabled = false;
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onTitleBarRightClick(View right) {
        super.onTitleBarRightClick(right);
        // Saves the same way as the save button, with its checks.
        onClick(findViewById(R.id.tv_save));
    }

    /**
     * 云端配置回调，成功后拉取当前地图
     */
    private IThingCloudConfigCallback cloudConfigCallback = new IThingCloudConfigCallback() {
        // Retries with updateCloudConfig and the same callback, so each error starts another
        // attempt with no limit.
        @Override
        public void onConfigError(String errorCode, String errorMessage) {
            ThingHomeSdk.getSweeperInstance().updateCloudConfig(userData.getDevId(), cloudConfigCallback);
        }

        @Override
        public void onConfigSuccess(String id) {
            Logutils.log("initCloudConfig onConfigSuccess");
            ThingHomeSdk.getSweeperInstance().getSweeperCurrentPath(userData.getDevId(), new IThingResultCallback<SweeperPathBean>() {
                @Override
                public void onSuccess(SweeperPathBean bean) {
                    String path = bean.getMapPath();
                    Logutils.log("path-catch==" + path);
                    TuyaHomeSdkApi.getSweeperByteData(id, path, new IThingByteDataListener() {
                        //地图结果
                        @Override
                        public void onFailure(int code, String message) {
                        }

                        @Override
                        public void onSweeperByteData(byte[] response) {
                            // A null or empty byte response is ignored and the map stays as it
                            // was.
                            if (response != null && response.length > 0) {
                                String mappath = DownLoadFile.bytesToString(response);
                                Logutils.log("mappath ==" + mappath);
                                String jsonMessage = DownLoadFile.stripMarker(mappath);
                                SocketResponse response1 = new Gson().fromJson(jsonMessage, SocketResponse.class);
                                if (response1 != null) {
                                    Logutils.log("mappath---地图---");
                                    SweepMap map = SocketPackageManager.parseAs(response1.getData(), SweepMap.class);
                                    if (map != null) {
                                        // Only a map wider or taller than 20 is taken: 21 by 5 is
                                        // accepted, 20 by 20 is dropped.
                                        if (map.getWidth() > 20 || map.getHeight() > 20) {
                                            sweepMap = map;
                                            mapLoaded = true;
                                            mapView.setSweepMap(sweepMap);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    // A failed path lookup is shown to the user as a toast of the SDK's message.
                    ToastUtil.showText(AreaEditActivity.this, errorMessage);
                }
            });
        }
    };

    @Override
    protected <T> void onDataReceived(T data, String type) {
        super.onDataReceived(data, type);
        switch (type) {
            // HTTP map reply: the same more-than-20 size rule applies, and areas are requested by
            // SN only if none have arrived yet.
            case "getMapData": //请求地图信息
                SweepMap map = (SweepMap) data;
                if (map != null) {
                    if (map.getWidth() > 20 || map.getHeight() > 20) {
                        this.sweepMap = map;
                        mapView.setSweepMap(sweepMap);
                        mapLoaded = true;
                        if (areas == null) {
                            sendDeviceCommand("", SocketPackageManager.buildSnRequest(userData.getNowSn()));
                        }
                    }
                }
                break;
        }
    }

    /**
     * socket 返回
     */
    @Override
    public void onSocketResponse(SocketResponse response) {
        super.onSocketResponse(response);
        switch (response.getInfoType()) {
            // Socket map reply: the field is replaced even when parsing gives null, but the view,
            // mapLoaded and the area request change only for a non-null map.
            case 20002:
                SweepMap sweepMap = SocketPackageManager.parseAsType(response.getData(), SweepMap.class);
                this.sweepMap = sweepMap;
                if (sweepMap != null) {
                    mapView.setSweepMap(this.sweepMap);
                    mapLoaded = true;
                    if (areas == null) {
                        sendDeviceCommand("", SocketPackageManager.buildSnRequest(userData.getNowSn()));
                    }
                }
                break;
            // The overlay is hidden and areasLoaded set before the map check, so save becomes
            // possible even when no areas were applied.
            case 21004:
                progressLayout.setVisibility(View.GONE);
                areasLoaded = true;
                if (this.sweepMap != null) {
                    ArrayList<SweepArea> areas = SocketPackageManager.extractSweepAreas(response.getData());
                    this.areas = areas;
                    if (this.areas != null) {
                        mapView.setSweepArrayList(this.areas);
                        btnCreate.setEnabled(true);
                        hideLoadingProgress();
                    }
                }
                break;
            // This reply triggers an HTTP request for the map data of the current SN.
            case 23002:
                sendRequest(DeviceApiManager.createGetMapDataRequest(userData.getUserId(), userData.getNowSn()), false, true);
                break;
        }
    }

    @Override
    public void onViewDestroyed() {
    }

    @Override
    public void onMapFirstLoaded() {
        // Areas are requested only when the robot is online; offline, the screen never gets an
        // area list.
        if (userData.isOnline()) {
            sendDeviceCommand("", SocketPackageManager.buildSnRequest(userData.getNowSn()));
        }

    }

    @Override
    public void onViewCreated() {
        // Hands the map to the view once its surface exists; sweepMap may still be null here.
        mapView.setSweepMap(sweepMap);
    }


    //选中区域变化，null 表示未选中
    @Override
    public void onAreaChanged(SweepArea area) {
        // Called by the map view when the touched area changes; the panel switches between edit
        // and create controls to match.
        selectedArea = area;
        if (area != null) {
            llayoutEdit.setVisibility(View.VISIBLE);
            llayoutEditCreate.setVisibility(View.GONE);
            if (selectedArea.getTag() != null && !"".equals(selectedArea.getTag())) {
                tvTag.setText(selectedArea.getTag());
            } else {
                tvTag.setText(R.string.map_area_edit_tag_none);
            }
            // All three type markers are hidden first, so a null or unknown active value leaves
            // none shown.
            normalSelect.setVisibility(View.GONE);
            areaEidtDepthSelect.setVisibility(View.GONE);
            areaEidtForbidSelect.setVisibility(View.GONE);
            String active = area.getActive();
            if (active == null) {
                return;
            }
            ImageView selectView = null;
            switch (active) {
                case "normal":
                    selectView = normalSelect;
                    break;
                case "depth":
                    selectView = areaEidtDepthSelect;
                    break;
                case "forbid":
                    selectView = areaEidtForbidSelect;
                    break;
            }
            if (selectView == null) {
                return;
            }
            selectView.setVisibility(View.VISIBLE);
        } else {
            llayoutEdit.setVisibility(View.INVISIBLE);
            llayoutEditCreate.setVisibility(View.VISIBLE);
        }
    }
}
