/*
 * Screen that starts device setup. Tapping the add area opens the Wi-Fi search screen for a
 * result, and this screen closes once that flow reports result code 50. The title and layout are
 * set in initViews, where view binding also runs.
 */
package com.zalrerix.tyw2concept.module.configure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.base.BaseActivity;

public class AddDeviceActivity extends BaseActivity {

    @BindView(R.id.rlayout_add)
    RelativeLayout rlayoutAdd;
    @BindView(R.id.iv_add)
    ImageView ivAdd;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleResId(R.string.configure_add_device);
        addContentView(R.layout.activity_add_robot);
        // Must run after addContentView, because binding looks up required views in the layout
        // that is already set.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    /**
     * Runs the base class click handling first, then sends the add area to the Wi-Fi search screen
     * with request code 50.
     */
    @OnClick(R.id.rlayout_add)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rlayout_add:
                Intent intent = new Intent(this, WifiSearchActivity.class);
                startActivityForResult(intent, 50);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 50; a cancelled or any other result leaves this screen open.
        if (requestCode == 50 && resultCode == 50) {
            finish();
        }
    }
}
