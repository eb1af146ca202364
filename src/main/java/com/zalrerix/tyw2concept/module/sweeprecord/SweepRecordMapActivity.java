/*
 * Shows one stored cleaning record. The start time, duration and area come from the launching
 * intent. The map is fetched as bytes from cloud storage on each resume and drawn on a
 * SweepMapSurfaceView. A button sends the device the url and checksum of a backed-up map so it can
 * restore that map. Map data reaches the surface view by two routes, the download callback and
 * onViewCreated, so whichever finishes last of the download and the surface creation does the
 * drawing. The restore url is built only after the cloud config succeeds, and the socket reply
 * then decides between returning home and showing a toast.
 */
package com.zalrerix.tyw2concept.module.sweeprecord;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.BackResultBean;
import com.zalrerix.tyw2concept.javabean.SweepArea;
import com.zalrerix.tyw2concept.javabean.SweepMap;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.downloadApk.DownLoadFile;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.module.sweep.SweepMapSurfaceView;
import com.zalrerix.tyw2concept.module.tuyaapi.TuyaHomeSdkApi;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketClient;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.TimestampTool;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;
import com.calverex.smart.android.sweeper.IThingByteDataListener;
import com.calverex.smart.android.sweeper.IThingCloudConfigCallback;
import com.calverex.smart.home.sdk.ThingHomeSdk;

public class SweepRecordMapActivity extends BaseActivity implements SweepMapSurfaceView.OnSweepMapSurfaceViewListener {

    @BindView(R.id.flayout_map)
    FrameLayout flayoutMap;
    @BindView(R.id.iv_surfaceView)
    ImageView ivSurfaceView;
    @BindView(R.id.tv_sweep_time)
    TextView tvSweepTime;
    @BindView(R.id.tv_sweep_area)
    TextView tvSweepArea;
    @BindView(R.id.tv_sweep_start_time)
    TextView tvSweepStartTime;
    @BindView(R.id.map_back)
    TextView mapBack;
    @BindView(R.id.pb)
    ProgressBar pb;

    /**
     * Created in initViews and cleared in onDestroy. Every use checks it for null, so a download
     * that finishes after destroy draws nothing.
     */
    private SweepMapSurfaceView mapSurfaceView;

    private String bucket;
    private String fileName;
    private UserData userData;
    private SocketClient socketClient;
    /**
     * Cloud object name of the map backup. Together with bucket it yields url once the cloud
     * config succeeds.
     */
    private String backFileName;
    /**
     * Checksum sent with url when restoring. A null or empty value keeps the restore button
     * hidden.
     */
    private String backupMd5;
    /**
     * Starts as the intent's url extra and is replaced in onConfigSuccess by the cloud file url
     * for backFileName.
     */
    private String url;
    private MyPopUpDialog popUpDialog;

    private int isMap;

    /**
     * Set by the download callback and read again by onViewCreated, in case the surface was not
     * ready when the data arrived.
     */
    private SweepMap sweepMap;

    @Override
    protected <T> void onDataReceived(T result, String tag) {
        super.onDataReceived(result, tag);
        switch (tag) {
            case "getMachineSweeping":
                break;
        }
    }

    @Override
    public void onSocketResponse(SocketResponse socketResponse) {
        super.onSocketResponse(socketResponse);
        // 地图恢复结果
        if (socketResponse.getInfoType() == 21025) {
            BackResultBean backResultBean = SocketPackageManager.parseAs(socketResponse.getData(), BackResultBean.class);
            if (backResultBean != null && backResultBean.getCode() == 0) {
                // After 3000 ms, onMessage receives 2312, hides the progress bar and opens the
                // home page.
                handler.sendEmptyMessageDelayed(2312, 3000L);
            } else {
                // Any other reply, including one that does not parse into a bean, ends the wait
                // with a toast.
                pb.setVisibility(View.GONE);
                ToastUtil.showText(SweepRecordMapActivity.this, getString(R.string.map_back_result));
            }
        }
    }

    @Override
    public void onViewCreated() {
        // Covers the case where the map downloaded before the surface existed; otherwise
        // onSweeperByteData has already drawn it.
        if (sweepMap != null && mapSurfaceView != null) {
            Logutils.log("mappath--history---地图---222222222222");
            mapSurfaceView.setSweepMap(sweepMap);
            mapSurfaceView.setSweepPath(sweepMap.getPosArray());
        }
    }

    @Override
    public void onViewDestroyed() {

    }

    @Override
    public void onAreaChanged(SweepArea area) {

    }

    @Override
    public void onMapFirstLoaded() {

    }

    @OnClick({R.id.iv_back, R.id.map_back})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.map_back:
                // The listener is set anew on each click, replacing the one from the previous
                // click.
                popUpDialog.show();
                popUpDialog.setTitle(R.string.back_map_tip);
                popUpDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // The command is sent only when both url and backupMd5 differ from the
                        // empty string, and the dialog closes either way.
                        if (!"".equals(url) && !"".equals(backupMd5)) {
                            pb.setVisibility(View.VISIBLE);
                            // Sends the file url, its checksum and the current device serial. The
                            // reply arrives in onSocketResponse as type 21025.
                            sendDeviceCommand("", SocketPackageManager.buildFirmwareDownloadMessage(url, backupMd5, MyApplication.getInstance().getUserData().getNowSn()));
                        }
                        popUpDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        popUpDialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapSurfaceView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logutils.log("==============" + bucket);
        Logutils.log("==============" + fileName);
        Logutils.log("==============" + ThingHomeSdk.getSweeperInstance().getCloudFileUrl(bucket, fileName));
        // Runs on every resume, so returning to the screen downloads and redraws the map again.
        TuyaHomeSdkApi.getSweeperByteData(bucket, fileName, new IThingByteDataListener() {
            @Override
            public void onFailure(int i, String s) {
                Logutils.log("失败---" + i + s);
                ToastUtil.showText(SweepRecordMapActivity.this, s);
            }

            @Override
            public void onSweeperByteData(byte[] bytes) {
                try {
                    // The bytes become text, a marker is stripped, and the rest is parsed as one
                    // JSON SocketResponse. Any exception in these steps is printed and the map
                    // stays empty.
                    String s5 = DownLoadFile.bytesToString(bytes);
                    Logutils.log("mappath ==" + s5);
                    String stripMarker = DownLoadFile.stripMarker(s5);
                    SocketResponse socketResponse = new Gson().fromJson(stripMarker, SocketResponse.class);
                    if (socketResponse != null) {
                        // 路径数据
                        if (socketResponse.getInfoType() == 21011) {
                            Logutils.log("mappath--history---路径---");
                        // 地图数据
                        } else if (socketResponse.getInfoType() == 20004) {
                            Logutils.log("mappath--history---地图---");
                            sweepMap = SocketPackageManager.parseAs(socketResponse.getData(), SweepMap.class);
                            // If the surface is not created yet, onViewCreated draws the stored
                            // map later.
                            if (sweepMap != null && mapSurfaceView != null) {
                                Logutils.log("mappath--history---地图---1111111111");
                                mapSurfaceView.setSweepMap(sweepMap);
                                mapSurfaceView.setSweepPath(sweepMap.getPosArray());
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            // Posted by onSocketResponse 3000 ms after a successful restore reply.
            case 2312:
                pb.setVisibility(View.GONE);
                startActivity(new Intent(SweepRecordMapActivity.this, HomepageActivity.class));
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userData = MyApplication.getInstance().getUserData();
        socketClient = MyApplication.getInstance().getMainClient();
        Intent intent = getIntent();

        isMap = intent.getIntExtra("isMap", 0);
        backupMd5 = intent.getStringExtra("backupMd5");
        url = intent.getStringExtra("url");
        fileName = intent.getStringExtra("fileName");
        backFileName = intent.getStringExtra("backFileName");
        bucket = intent.getStringExtra("bucket");

        // Area is a float extra, so 12.5 shows as "12.5" and a missing value as "0.0". Time is an
        // int extra shown as is.
        tvSweepArea.setText("" + intent.getFloatExtra("areaSweep", 0));
        tvSweepTime.setText(intent.getIntExtra("timeSweep", 0) + "");
        // startTime must be a decimal timestamp string; a missing or non-numeric value makes
        // parseLong throw.
        tvSweepStartTime.setText(TimestampTool.formatTimeOfDay(Long.parseLong(intent.getStringExtra("startTime"))));

        // The restore url is built only after this config call reports success.
        ThingHomeSdk.getSweeperInstance().initCloudConfig(userData.getDevId(), configCallback);
    }

    private IThingCloudConfigCallback configCallback = new IThingCloudConfigCallback() {
        @Override
        public void onConfigError(String devId, String errorMsg) {
            // On error the config is updated with the same callback, so each further error
            // triggers another update.
            ThingHomeSdk.getSweeperInstance().updateCloudConfig(userData.getDevId(), configCallback);
        }

        @Override
        public void onConfigSuccess(String devId) {
            // Without bucket and backFileName, the url from the intent is kept and the button
            // visibility is left unchanged.
            if (bucket != null && backFileName != null) {
                url = ThingHomeSdk.getSweeperInstance().getCloudFileUrl(bucket, backFileName);
                Logutils.log("url==============" + url);
                // Shows the restore button only when backupMd5 is neither null nor empty.
                mapBack.setVisibility("".equals(backupMd5) || backupMd5 == null ? View.GONE : View.VISIBLE);
            }
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        addContentView(R.layout.activity_sweep_record_map);
        // Binds the annotated view fields and routes clicks on iv_back and map_back to onClick.
        ButterKnife.bind(this);

        popUpDialog = new MyPopUpDialog(SweepRecordMapActivity.this);

        mapSurfaceView = new SweepMapSurfaceView(this);
        // Registers this activity so the surface view calls onViewCreated once it is ready to
        // draw.
        mapSurfaceView.setOnSurfaceCreatedListener(this);

        flayoutMap.addView(mapSurfaceView);
    }
}
