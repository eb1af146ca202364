/*
 * Shows the splash layout and, two seconds after initData runs, opens the login screen with
 * login_type set to 1 and finishes itself. The delay is a message posted to handler3, which
 * onDestroy clears, so a splash closed early does not start the login screen afterwards. The back
 * key goes through exitApp instead of the default behaviour.
 */
package com.zalrerix.tyw2concept.module.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.AppManager;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.login.LoginActivity;
import com.zalrerix.tyw2concept.util.CheckFastDoubleClick;
import com.zalrerix.tyw2concept.util.ToastUtil;

public class SplashActivity extends BaseActivity {
    /**
     * Only message code 100 is acted on; any other code reaches the default handling and nothing
     * else.
     */
    private Handler handler3=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                Intent intent= new Intent(SplashActivity.this, LoginActivity.class);
                intent.putExtra("login_type",1);
                startActivity(intent);
                finish();
            }
        }
    };

    public void exitApp() {
        // When the check reports a fast repeat, the main client connection is closed and the app
        // exits. Otherwise the homepage_exit text is shown as a toast.
        if (CheckFastDoubleClick.isFastDoubleClick()) {

            MyApplication.getInstance().disconnectMainClient();
            AppManager.getInstance().appExit(SplashActivity.this);
        } else {
            ToastUtil.showToastMessage(SplashActivity.this,getString(R.string.homepage_exit ));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler3.removeCallbacksAndMessages(null);
    }

    /**
     * 连续点击两次返回键 退出APP
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.exitApp();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        handler3.sendEmptyMessageDelayed(100, 2000);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
    }


}
