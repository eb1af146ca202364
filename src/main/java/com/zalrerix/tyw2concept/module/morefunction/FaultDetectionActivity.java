/*
 * Runs a timed fault check on the selected device and shows the results by category. A tap on the
 * ring, when a device is selected and online, sends a status request, starts a 50 ms Timer and
 * spins the background image. Each tick goes through a Handler that moves the ring from 0 to 60
 * and resends the request at 30 and at 60 until a FaultCode arrives. The socket callback hands the
 * parsed FaultCode to the adapter, which reports each faulted category back here so it can fill a
 * confirm dialog. When the count reaches 60, detection stops and either a failure text appears or
 * the list is refreshed.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.FaultCode;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.util.CheckFastDoubleClick;
import com.zalrerix.tyw2concept.util.ImmersionBarUtils;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpConfirmDialog;

import java.util.Timer;
import java.util.TimerTask;

public class FaultDetectionActivity extends BaseActivity implements FaultDetectionAdapter.OnRecyclerViewItemClick {


    @BindView(R.id.roundProgressBar)
    FaultDetectionProgressBar roundProgressBar;
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_roundProgressBar)
    TextView tvRoundProgressBar;
    @BindView(R.id.iv_background)
    ImageView ivBackground;

    private UserData userData;
    /**
     * Tick counter read and advanced only by the Handler. It goes from 0 to 60, one step per 50 ms
     * tick, so a full run takes about three seconds.
     */
    private int progress = 0;
    /**
     * The timer and its task are created once in initData and nulled by stopDetection. The Handler
     * treats a null timer as the sign that the finish step has already run.
     */
    private Timer timer;

    private Handler messageHandler;

    private TimerTask timerTask;
    private FaultDetectionAdapter adapter;
    /**
     * Stays null until a 21010 response is parsed. While it is null, the Handler keeps
     * re-requesting status, and reaching the end of the count is treated as a failure.
     */
    private FaultCode faultCode;
    private MyPopUpConfirmDialog confirmDialog;
    /**
     * Grows by one line for each adapter report, and the dialog shows the whole text each time.
     */
    private String faultText = "";

    private RotateAnimation rotateAnimation; // 声明动画

    // 开始旋转动画
    private void startRotation() {
        // Turns a full circle about the view's own centre. With INFINITE repeats and a linear
        // interpolator, the image spins at a steady 240 degrees per second (360 over 1.5 s) until
        // stopDetection cancels it.
        rotateAnimation = new RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,  // 旋转中心 X
                Animation.RELATIVE_TO_SELF, 0.5f   // 旋转中心 Y
        );
        rotateAnimation.setDuration(1500); // 动画时长 1.5 秒
        rotateAnimation.setRepeatCount(Animation.INFINITE); // 无限循环
        rotateAnimation.setFillAfter(true); // 保持动画结束后的状态

        // 关键：设置 LinearInterpolator 以实现匀速旋转
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);

        ivBackground.startAnimation(rotateAnimation); // 启动动画
    }

    /**
     * Cancels the Timer and its task and clears the spin. Each step is null-guarded, so the method
     * can run from the Handler's finish step and again from onDestroy.
     */
    private void stopDetection() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if(rotateAnimation!=null){
            rotateAnimation.cancel();
            rotateAnimation = null;
            ivBackground.clearAnimation();
        }

    }

    @Override
    public void onSocketResponse(SocketResponse response) {
        super.onSocketResponse(response);
        // Only responses of info type 21010 carry fault data. The parsed FaultCode is kept for the
        // Handler's end check and passed to the adapter, whose rows show it once
        // notifyDataSetChanged runs at the end of the count.
        if (response.getInfoType() == 21010) {
            faultCode = SocketPackageManager.parseAs(response.getData(), FaultCode.class);
            adapter.setFaultCode(faultCode);
        }

    }


    @Override
    @OnClick({R.id.iv_back, R.id.roundProgressBar})
    public void onClick(View view) {

        super.onClick(view);

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.roundProgressBar:
                // Repeated quick taps are ignored. After that, a missing or empty device id and an
                // offline device each end with a toast and no request.
                if (!CheckFastDoubleClick.isFastDoubleClick()) {
                    if (userData.getDevId() == null || "".equals(userData.getDevId())) {
                        ToastUtil.showToastById(this, R.string.homepage_no_device);
                    } else {
                        // When the device is online, the first status request goes out at once and
                        // the centre label is cleared so the ring's own percentage shows. Ticks
                        // then start with no delay at 50 ms intervals.
                        if (userData.isOnline()) {
                            //检测状态
                            sendDeviceCommand("", SocketPackageManager.buildStatusRequest(userData.getNowSn()));
                            tvRoundProgressBar.setText("");
                            roundProgressBar.setTextIsDiaplayable(true);
                            timer.schedule(timerTask, 0, 50);
                            // Disabling clicks on the ring keeps a second tap from scheduling the
                            // same task again while it is running.
                            roundProgressBar.setClickable(false);
                            startRotation();
                        } else {
                            ToastUtil.showToast(this, R.string.homepage_robot_offline);
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void onItemClick() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here means the timer thread posts no further ticks after the views are gone.
        stopDetection();
        ImmersionBarUtils.destroy(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userData = MyApplication.getInstance().getUserData();
        // A Handler built with no arguments uses the looper of the thread that creates it, so
        // ticks posted from the Timer thread are handled on that thread.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == 0) {

                    // The ring shows the value from before the increment. The first tick sets it
                    // to 0, replacing the full ring set in initViews, and the 61st tick shows 60.
                    roundProgressBar.setProgress(progress);

                    if (progress < 60) {
                        progress++;
                        if (faultCode == null) {
                            // While no FaultCode has arrived, the request is resent when the count
                            // reaches 30 and 60, about 1.5 and 3 seconds into the run.
                            if (progress % 30 == 0) {
                                sendDeviceCommand("", SocketPackageManager.buildStatusRequest(userData.getNowSn()));
                            }
                        }
                    } else if (timer != null) {
                        stopDetection();
                        if (faultCode == null) {

                            // No response arrived in time. The centre shows the failure text, the
                            // percentage is hidden and the disc switches to the gradient from
                            // updateFillShader.
                            tvRoundProgressBar.setText(R.string.fault_detection_fail);

                            roundProgressBar.setTextIsDiaplayable(false);
                            roundProgressBar.updateFillShader();

                            ToastUtil.showToast(FaultDetectionActivity.this, R.string.fault_detection_fail_description);

                        } else {

                            // Rebinding the rows makes the adapter draw the FaultCode's status
                            // icons and report each faulted category through onFaultDetected.
                            adapter.notifyDataSetChanged();
                        }
                    }


                }

            }
        };

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so it only posts message 0 and leaves all view work to
                // the Handler.
                messageHandler.sendEmptyMessage(0);
            }
        };

        timer = new Timer();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        addContentView(R.layout.activity_fault_detection);
        ButterKnife.bind(this);

        // Sets the idle state: the centre label prompts the user to start, the ring's own
        // percentage is hidden and the ring is drawn full at 60 of 60.
        tvRoundProgressBar.setText(R.string.fault_detection_start);
        roundProgressBar.setTextIsDiaplayable(false);
        roundProgressBar.setMax(60);
        roundProgressBar.setProgress(60);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new FaultDetectionAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        confirmDialog = new MyPopUpConfirmDialog(this);
        confirmDialog.setOnDialogClickListener(new MyPopUpConfirmDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
            }
        });

        // The adapter calls this once for each faulted category on every bind. The message is
        // appended to faultText, and the dialog shows all text collected so far.
        adapter.setOnListener(new FaultDetectionAdapter.OnListener() {
            @Override
            public void onFaultDetected(int position, String message) {
                roundProgressBar.updateFillShader();
                faultText += message + "\n";
                confirmDialog.show();
                confirmDialog.setContent(faultText);
            }
        });


    }


}
