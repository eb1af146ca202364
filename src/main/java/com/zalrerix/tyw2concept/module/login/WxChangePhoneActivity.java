/*
 * Activity screen built on BaseActivity whose view and data setup hooks are empty, so it adds no
 * content.
 */
package com.zalrerix.tyw2concept.module.login;

import android.os.Bundle;

import com.zalrerix.tyw2concept.module.base.BaseActivity;

public class WxChangePhoneActivity extends BaseActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
