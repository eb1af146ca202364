/*
 * Lets the user switch between two backend servers. Tapping one of the two rows passes that row's
 * base API url and host to SettingServer.switchServer; any other id returns without switching.
 */
package com.zalrerix.tyw2concept.module.login;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.util.SettingServer;

/**
 * 说明：切换服务器的页面
 */
public class SelectServerActivity extends BaseActivity {

    @BindView(R.id.llayout_really)
    LinearLayout llayoutReally;
    @BindView(R.id.llayout_test)
    LinearLayout llayoutTest;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The title is set before the page layout is added to the base activity's content.
        setTitleText("切换服务器");

        addContentView(R.layout.activity_select_server);
        // Binding must follow addContentView, because the required rows exist only once this
        // layout has been added.
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.llayout_test, R.id.llayout_really})
    public void onClick(View v) {
        // The base class's handling runs first for every click, including ids this switch ignores.
        super.onClick(v);

        String url="";
        String host="";
        switch (v.getId()){
            case R.id.llayout_really:
                url="http://s.robot.example/api/";
                host="s.robot.example";
                break;
            case R.id.llayout_test://测试
                url="http://test.robot.example:8007/api/";
                host="192.168.18.253";
                break;
            // Ids other than the two rows return here, so switchServer is never called with the
            // empty defaults.
            default:
                return;
        }
        SettingServer.switchServer(url,host);
    }

}
