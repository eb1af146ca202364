/*
 * Sends a "find robot" control request (3010) for the current device and runs a pulsing animation
 * on three ring views for a 60-second countdown. A tap while the device is online sends the
 * request. If no search is running, the tap also starts a single-thread scheduler that runs
 * CountdownTick once per second. Each tick posts a step message to stepHandler, which pulses one
 * ring or, on stepDone, stops the scheduler and clears the animations. A device notification
 * carrying code 5084 also posts stepDone, and onDestroy sends request 3011 and stops the
 * scheduler. stepHandler is created in initData, and both the ticks and the socket callback post
 * to it.
 */
package com.zalrerix.tyw2concept.module.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.NotificationDevice;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketSend;
import com.zalrerix.tyw2concept.util.CheckFastDoubleClick;
import com.zalrerix.tyw2concept.util.ToastUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 寻物
 */
public class FindRobotActivity extends BaseActivity {

    @BindView(R.id.view_find_robot1)
    View viewFindRobot1;
    @BindView(R.id.view_find_robot2)
    View viewFindRobot2;
    @BindView(R.id.view_find_robot3)
    View viewFindRobot3;
    @BindView(R.id.btn_find_robot)
    Button btnFindRobot;
    /**
     * One animation set per ring, built once in startAnimations and restarted on every matching
     * step.
     */
    private AnimationSet[] animationSets = new AnimationSet[3];

    private ScheduledExecutorService scheduler;
    /**
     * The instance is read when the activity is constructed. isOnline and getNowSn are then read
     * from it on each tap.
     */
    private UserData userData = MyApplication.getInstance().getUserData();

    /**
     * Message codes for stepHandler. The first three start the pulse on the ring with the same
     * number, and stepDone stops everything. CountdownTick sends them.
     */
    private final int stepOne = 1, stepTwo = 2, stepThree = 3, stepDone = 4;
    /**
     * CountdownTick decrements it and sends stepDone once the value goes below 0.
     */
    int countdown = 60;
    /**
     * Guards the scheduler start so repeated taps during a search resend 3010 without restarting
     * the countdown. It is reset only by stepDone.
     */
    private boolean searching = false;

    @Override
    protected void onSocketResponse(SocketResponse socketResponse) {
        super.onSocketResponse(socketResponse);
        // 设备状态通知
        if (socketResponse.getInfoType() == 20003) {
    NotificationDevice notification = SocketPackageManager.parseAs(socketResponse.getData(), NotificationDevice.class);
            // This branch is the only way a socket response ends the search before the countdown
            // runs out.
            if (notification.getMsg().getCode() == 5084) {
                // Routed through stepHandler so the animation views are touched on the looper of the
                // thread that ran initData.
                stepHandler.sendEmptyMessage(stepDone);
            }
        }
    }

    Handler stepHandler;
    /**
     * shutdown cancels the periodic tick. Nulling the field makes later calls, such as the one in
     * onDestroy after stepDone, do nothing.
     */
    public void stopScheduler() {
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        MyApplication.getInstance().getMainClient();
        stepHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages 1 to 3 start the set with the same index minus one on the matching ring
                // view.
                switch (msg.what) {
                    case stepOne:
                        viewFindRobot1.startAnimation( animationSets[0]);
                        break;
                    case stepTwo:
                        viewFindRobot2.startAnimation( animationSets[1]);
                        break;
                    case stepThree:
                        viewFindRobot3.startAnimation( animationSets[2]);
                        break;
                    case stepDone:
                        // Clearing searching lets the next tap start a fresh 60-second countdown.
                        // clearAnimation stops pulses that are still running.
                        searching = false;
                        stopScheduler();
                        viewFindRobot1.clearAnimation();
                        viewFindRobot2.clearAnimation();
                        viewFindRobot3.clearAnimation();
                        break;
                }
            }
        };
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleResId(R.string.homepage_find_robot);
        addContentView(R.layout.activity_find_robot);
        ButterKnife.bind(this);
        startAnimations();
    }
    /**
     * Each set grows its view from 1x to 10x around the centre while fading from opaque to
     * transparent over 3000 ms. With fill-after off, the view returns to its normal look after
     * each pulse.
     */
    private void startAnimations() {
        for (int i = 0; i < 3; i++) {
            AnimationSet set = new AnimationSet( true);
            ScaleAnimation fixedAnimation = new ScaleAnimation(1.0f, 10.0f, 1.0f, 10.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            fixedAnimation.setDuration(3000);
            fixedAnimation.setRepeatCount(1);
            AlphaAnimation alphaAnimation  = new AlphaAnimation(1.0f,0.0f);
            alphaAnimation.setDuration(3000);
            alphaAnimation.setRepeatCount(1);
            set.addAnimation( fixedAnimation);
            set.addAnimation( alphaAnimation);
            set.setFillAfter(false);
            animationSets[i] = set;
        }
    }

    @Override
    @OnClick({R.id.btn_find_robot})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_find_robot:
                if (CheckFastDoubleClick.isFastDoubleClick()){
                    return;
                }
                // Offline devices get a toast and no request, and the countdown state stays
                // unchanged.
                if (!userData.isOnline()) {
                    ToastUtil.showToast(this, R.string.homepage_robot_offline);
                    return;
                }
                //寻物指令
                SocketSend.send(SocketPackageManager.buildControlRequest(userData.getNowSn(), 3010));
                if (!searching) {
                    searching = true;
                    // The countdown is reset before scheduling, and the first tick runs one second
                    // later, so the first pulse appears after a one-second delay.
                    countdown = 60;
                    scheduler = Executors.newSingleThreadScheduledExecutor();
                    // The tick holds the activity directly, so stopping the scheduler (on stepDone
                    // or in onDestroy) is what ends that reference.
                    scheduler.scheduleAtFixedRate(new CountdownTick(this), 1, 1, TimeUnit.SECONDS);
                }
                break;

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Request 3011 is sent on every destroy, whether or not a search was running.
        SocketSend.send(SocketPackageManager.buildControlRequest(userData.getNowSn(), 3011));
        stopScheduler();
    }

    /**
     * Tick task that counts down and cycles the rings. From 60: 59 sends 3, 58 sends 2, 57 sends 1,
     * and so on down to 0. The tick that reaches -1 sends stepDone.
     */
    static class CountdownTick implements Runnable {

        FindRobotActivity activity;

        CountdownTick(FindRobotActivity activity) {
            this.activity=activity;
        }

        @Override
        public void run() {
            // Runs on the scheduler thread and only posts messages, so all view work happens in
            // stepHandler.
            this.activity.countdown = this.activity.countdown - 1;
            if (this.activity.countdown < 0) {
                //倒计时结束
                this.activity.stepHandler.sendEmptyMessage(this.activity.stepDone);
                return;
            } else if (this.activity.countdown % 3 == 0) {
                this.activity.stepHandler.sendEmptyMessage(this.activity.stepOne);
                return;
            } else if (this.activity.countdown % 3 == 1) {
                this.activity.stepHandler.sendEmptyMessage(this.activity.stepTwo);
                return;
            } else if (this.activity.countdown % 3 == 2) {
                this.activity.stepHandler.sendEmptyMessage(this.activity.stepThree);
            }
        }
    }
}
