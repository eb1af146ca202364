/*
 * Shows the robot's current map in a SweepMapSurfaceView and lets the user delete it after
 * confirming. initView binds the views, builds the dialog and adds the map view. initData asks the
 * sweeper SDK for cloud config; on success it fetches the current path and downloads the map
 * bytes. It then strips a marker, parses the JSON into a SocketResponse and, for info type 20002,
 * into a SweepMap. The last accepted map is kept in sweepMap so onViewCreated can draw it once the
 * surface exists; the hosting activity also pushes maps in through showMap and clearMap. Delete
 * sends a "delCurMap" command through the hosting BaseFragmentActivity and sets
 * SweepHistoryActivity.mapChanged.
 */
package com.zalrerix.tyw2concept.module.sweeprecord;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.SweepArea;
import com.zalrerix.tyw2concept.javabean.SweepMap;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.javabean.VersionUpdata;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseFragment;
import com.zalrerix.tyw2concept.module.base.BaseFragmentActivity;
import com.zalrerix.tyw2concept.module.downloadApk.DownLoadFile;
import com.zalrerix.tyw2concept.module.sweep.SweepMapSurfaceView;
import com.zalrerix.tyw2concept.module.tuyaapi.TuyaHomeSdkApi;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.PhoneInfoUtils;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.widget.dialog.AlertDialog;
import com.calverex.smart.android.sweeper.IThingByteDataListener;
import com.calverex.smart.android.sweeper.IThingCloudConfigCallback;
import com.calverex.smart.android.sweeper.bean.SweeperPathBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;

/**
 * 删除地图fragment
 */
public class SweepDeleteMapFragment extends BaseFragment implements SweepMapSurfaceView.OnSweepMapSurfaceViewListener {

    @BindView(R.id.flayout_map)
    FrameLayout flayoutMap;
    @BindView(R.id.btn_delete)
    Button btnDelete;
    /**
     * Returned by ButterKnife.bind in initView and released in onDestroyView.
     */
    Unbinder unbinder;


    /**
     * Built once in initView; its positive and negative listeners are set again on each delete
     * click.
     */
    private AlertDialog confirmDialog;
    private UserData userData;
    /**
     * Assigned only by onDataReceived for the tag "updateFirmwareAPP".
     */
    private VersionUpdata versionUpdata;
    private SweepMapSurfaceView mapView;
    /**
     * Last map accepted for display, or null after clearMap or a confirmed delete. onViewCreated
     * redraws it when the surface is ready.
     */
    private SweepMap sweepMap;
    /**
     * Read in onResume, so onPause checks the brand from the most recent resume.
     */
    private String phoneBrand;

    @Override
    public void onPause() {
        super.onPause();
        // The brand check ignores case. On vivo the map view is hidden here and shown again in onResume.
        if (phoneBrand != null && "vivo".equals(phoneBrand.toLowerCase())) {
            mapView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume rather than cached once.
        phoneBrand = PhoneInfoUtils.getPhoneBrand();
        Logutils.log("phoneBrand===" + phoneBrand);
        if (phoneBrand != null && "vivo".equals(phoneBrand.toLowerCase())) {
            mapView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData(View mRoot, Bundle savedInstanceState) {
        // Uses userData, which initView assigns, so initView must already have run.
        ThingHomeSdk.getSweeperInstance().initCloudConfig(userData.getDevId(), cloudConfigCallback);
    }

    @Override
    protected void initView(View mRoot, Bundle savedInstanceState) {
        setContentLayout(R.layout.fragment_delete_map);
        unbinder = ButterKnife.bind(this, mRoot);
        confirmDialog = new AlertDialog(getActivity()).builder();
        userData = MyApplication.getInstance().getUserData();
        // The map view is created in code rather than in the layout. Registering this fragment as
        // its listener brings the onViewCreated, onAreaChanged and onMapFirstLoaded calls here.
        mapView = new SweepMapSurfaceView(getActivity());
        flayoutMap.addView(mapView);
        mapView.setOnSurfaceCreatedListener(this);
    }

    @Override
    protected <T> void onDataReceived(T data, String tag) {
        super.onDataReceived(data, tag);
        // A switch on a String throws NullPointerException for a null tag.
        switch (tag) {
            case "updateFirmwareAPP":
                if (data != null) {
                    // Unchecked cast; data of any other type throws ClassCastException here.
                    versionUpdata = (VersionUpdata) data;
                }
                break;
        }
    }

    /**
     * Held in a field so that onConfigError can pass the same callback to updateCloudConfig.
     */
    private IThingCloudConfigCallback cloudConfigCallback = new IThingCloudConfigCallback() {
        @Override
        public void onConfigSuccess(String s) {
            Logutils.log("initCloudConfig onConfigSuccess");
            ThingHomeSdk.getSweeperInstance().getSweeperCurrentPath(userData.getDevId(), new IThingResultCallback<SweeperPathBean>() {
                @Override
                public void onSuccess(SweeperPathBean sweeperPathBean) {
                    String mapPath = sweeperPathBean.getMapPath();
                    // The string s passed in is the one received by onConfigSuccess, handed on
                    // with the map path.
                    TuyaHomeSdkApi.getSweeperByteData(s, mapPath, new IThingByteDataListener() {
                        @Override
                        public void onSweeperByteData(byte[] bytes) {
                            String mappath = DownLoadFile.bytesToString(bytes);
                            Logutils.log("mappath ==" + mappath);
                            String mapStr = DownLoadFile.stripMarker(mappath);
                            // The text after stripMarker must be the JSON of a SocketResponse; the
                            // null check below covers Gson returning null.
                            SocketResponse response = new Gson().fromJson(mapStr, SocketResponse.class);
                            // Only info type 20002 carries a map; any other type is ignored.
                            if (response != null && response.getInfoType() == 20002) {
                                SweepMap sweepMap = SocketPackageManager.parseAs(response.getData(), SweepMap.class);
                                if (sweepMap != null) {
                                    // A map is treated as empty only when both sides are at most
                                    // 20. For example, 20×15 resets the view and leaves the stored
                                    // map unchanged, while 10×30 or 21×5 is stored and drawn.
                                    if (sweepMap.getWidth() <= 20 && sweepMap.getHeight() <= 20) {
                                        mapView.resetMap();
                                    } else {
                                        // Qualified because the local sweepMap shadows the field.
                                        SweepDeleteMapFragment.this.sweepMap = sweepMap;
                                        mapView.setSweepMap(sweepMap);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int i, String s) {
                        }
                    });
                }

                @Override
                public void onError(String s, String s1) {
                    // Shows the second error string from the SDK as a message.
                    ToastUtil.showMessage(getActivity(), s1);
                }
            });
        }

        @Override
        public void onConfigError(String s, String s1) {
            Logutils.log("initCloudConfig onConfigError" + s + "--" + s1);
            // Each config error asks for a config update with this same callback, so a later
            // success still goes through onConfigSuccess.
            ThingHomeSdk.getSweeperInstance().updateCloudConfig(userData.getDevId(), cloudConfigCallback);
        }
    };

    /**
     * 清除地图
     */
    public void clearMap() {
        // The field is cleared even when mapView is null, so onViewCreated will not redraw an old
        // map.
        sweepMap = null;
        if (mapView != null) {
            mapView.setCanMove(false);
            mapView.clearMap();
        }
    }

    public void showMap(SweepMap sweepMap) {
        // Stored first; if mapView does not exist yet, onViewCreated draws this map later.
        this.sweepMap = sweepMap;
        if (mapView != null) {
            mapView.setCanMove(false);
            mapView.setSweepMap(sweepMap);
        }
    }

    @Override
    public void onViewDestroyed() {

    }

    @Override
    public void onViewCreated() {
        Logutils.log("11111111111111111");
        // Both checks are needed because a map can arrive before the surface exists, and the
        // surface can exist with no map.
        if (mapView != null&&sweepMap!=null) {
            mapView.setCanMove(false);
            mapView.setSweepMap(sweepMap);
        }
    }

    @Override
    public void onAreaChanged(SweepArea sweepArea) {

    }

    @Override
    public void onMapFirstLoaded() {

    }

    @Override
    @OnClick({ R.id.btn_delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                // A null or empty device id shows a tip and stops; an offline robot also stops the
                // delete before the dialog opens.
                if (userData.getDevId() == null || "".equals(userData.getDevId())) {
                    ToastUtil.showTip(getActivity(), R.string.homepage_no_device);
                    return;
                }
                if (!userData.isOnline()) {
                    ToastUtil.show(getActivity(), R.string.homepage_robot_offline);
                    return;
                }
                confirmDialog.setTitle(getString(R.string.unbind_phone_title));
                confirmDialog.setMsg(getString(R.string.delete_tip));
                confirmDialog.show();
                confirmDialog.setPositiveButton(getString(R.string.dialog_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
                        if (activity != null) {
                            // The first argument is an empty string. The message sets "delCurMap"
                            // to 1 for the current serial number.
                            activity.sendDeviceCommand("", SocketPackageManager.buildSetValueMessage(userData.getNowSn(), "delCurMap", 1));
                            // The view is cleared right after sending, without waiting for a
                            // reply. The activity clears it again when it gets a 21024 response.
                            mapView.clearMap();
                            sweepMap = null;
                            // SweepHistoryActivity reads this static flag on back and returns
                            // result code 33.
                            SweepHistoryActivity.mapChanged = true;
                        }
                    }
                });
                confirmDialog.setNegativeButton(getString(R.string.dialog_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings from initView; a second unbind throws IllegalStateException.
        unbinder.unbind();
    }
}
