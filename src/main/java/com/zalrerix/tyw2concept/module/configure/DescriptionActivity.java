/*
 * Instruction screen in the Wi-Fi setup flow. Confirm passes the Wi-Fi configure flag this screen
 * was started with on to InputWiFiActivityOld for a result, and back closes the screen. A result
 * of 50 closes this screen too and passes 50 back to its own caller.
 */
package com.zalrerix.tyw2concept.module.configure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.morefunction.GeneralSettingsActivity;

public class DescriptionActivity extends BaseActivity {

    @BindView(R.id.iv_gif)
    ImageView ivGif;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        addContentView(R.layout.activity_description);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Unlike AddDeviceActivity, this onClick does not call the base class handler. A missing flag
     * extra is forwarded as false.
     */
    @OnClick({R.id.btn_confirm, R.id.iv_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                Intent intent = new Intent();
                intent.putExtra(GeneralSettingsActivity.wifiConfigureExtra, getIntent().getBooleanExtra(GeneralSettingsActivity.wifiConfigureExtra, false));
                intent.setClass(this, InputWiFiActivityOld.class);
                startActivityForResult(intent, 50);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing 50 upward lets each caller that checks for 50 close as well, so the whole chain
        // of screens unwinds.
        if (requestCode == 50 && resultCode == 50) {
            setResult(50);
            finish();
        }
    }
}
