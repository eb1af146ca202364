/*
 * Screen that sends a wake command to the user's current device and plays one rotation of the
 * progress ring when the user is online. initViews inflates and binds the layout. initData then
 * places the circular area with margins computed from the screen width and density. onClick
 * handles the back and wake buttons, and reads the user data from the application on every wake
 * tap.
 */
package com.zalrerix.tyw2concept.module.homepage;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.notification.NotificationUtil;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketSend;
import com.zalrerix.tyw2concept.util.DensityUtil;
import com.zalrerix.tyw2concept.util.Logutils;

/**
 * 唤醒设备
 */
public class CallDeviceActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.line_bg)
    ImageView lineBg;
    @BindView(R.id.sweep_icon)
    ImageView sweepIcon;
    @BindView(R.id.btn_sweep)
    Button btnSweep;
    @BindView(R.id.progress_color)
    ImageView progressColor;
    @BindView(R.id.circle_rl)
    RelativeLayout circleRl;
    @BindView(R.id.image_bg)
    ImageView imageBg;

    /**
     * Screen category from DensityUtil; at density 3.0 it picks between the 128dp margin and the
     * other two.
     */
    private int screenType;
    private UserData userData;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        addContentView(R.layout.activity_call_device);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Opens the main client now, so its socket login is answered before the first wake tap.
        myApplication.getMainClient();
        imageBg.measure(0, 0);//必须调用measure方法进行测量

        int widthRatio = imageBg.getMeasuredWidth() / DensityUtil.dp2px(375);
        screenType = DensityUtil.getScreenType(this);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) circleRl.getLayoutParams();
        // 圆形区域水平居中时的左边距
        int dpi = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(249)) / 2;

        int top;
        // 130dp is kept for any density the switch below does not name.
        top = DensityUtil.dp2px(130);
        // 按屏幕密度调整上边距
        switch (DensityUtil.getDensity() + "") {
            // The float density is turned into text, so a density of exactly 3.0 matches "3.0" and
            // 2.75 matches "2.75"; any other value leaves top at 130dp.
            case "3.0":
                // Screen type 0 uses 128dp; any other type picks 160dp or 100dp from the width
                // divided by the height in integer arithmetic.
                if (screenType == 0) top = DensityUtil.dp2px(128);
                else {
                    if (DensityUtil.getScreenWidth() / DensityUtil.getScreenHeight() < 0) {
                        top = DensityUtil.dp2px(160);
                    } else top = DensityUtil.dp2px(100);
                }

                break;
            case "2.75":
                top = DensityUtil.dp2px(155);

                break;
            case "1.5":
                top = DensityUtil.dp2px(125);

                break;
        }
        Logutils.debug("top==" + top);
        Logutils.debug("left==" + dpi);
        Logutils.debug("right==" +0);
        Logutils.debug("bottom==" +0);
        // Only left and top are set and right and bottom stay at zero, so the area is positioned
        // by its top-left corner.
        layoutParams.setMargins(dpi, top, 0,0);
        circleRl.setLayoutParams(layoutParams);
    }


    @Override
    @OnClick({R.id.iv_back, R.id.btn_sweep})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            //唤醒
            case R.id.btn_sweep:
                // Read again on every tap, so the current online state and device serial are used.
                userData = myApplication.getUserData();
                if (userData.isOnline()) {
                    startSweepAnimation();
                    NotificationUtil.setRead(true);
                }
                // The control request is sent even when the user is offline; only the animation
                // and the read flag depend on isOnline.
                SocketSend.send(SocketPackageManager.buildControlRequest(userData.getNowSn(), 3010));
                break;

        }
    }

    //旋转动画
    private void startSweepAnimation() {
        // The pivot sits at half the parent's width and height, and with no repeat count set the
        // ring turns once.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_PARENT, 0.5f);
        //整个旋转动作所要花费的时间 2000毫秒
        rotate.setDuration(2000);
        //在progressColor上开始旋转动画
        progressColor.startAnimation(rotate);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any rotation still running on progressColor when the screen is destroyed.
        progressColor.clearAnimation();
    }
}
