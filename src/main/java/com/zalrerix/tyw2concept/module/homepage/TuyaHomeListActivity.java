/*
 * Lists the user's homes from the home SDK in a vertical RecyclerView and records the first home's
 * id for later use. initData uses homeRv, which is bound in initViews, so initViews has to run
 * first. Once the list arrives, the first home's detail is requested, and on success each of its
 * devices has its id and name logged. A home change listener is registered for the life of the
 * screen and unregistered in onDestroy.
 */
package com.zalrerix.tyw2concept.module.homepage;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.base.AppConst;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.util.Logutils;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.api.IThingHomeChangeListener;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import java.util.List;

public class TuyaHomeListActivity extends BaseActivity {
    @BindView(R.id.home_list)
    RecyclerView homeRv;
    private TuyaHomeRvAdapter adapter;
    /**
     * Id of the first home from the last successful query; stays 0 until then.
     */
    private long homeId;
    /**
     * The same instance is registered in initData and unregistered in onDestroy. It must not be
     * replaced in between, or the unregister would miss the registered object.
     */
    private IThingHomeChangeListener homeChangeListener = new IThingHomeChangeListener() {
        @Override
        public void onHomeInvite(long l, String s) {

        }

        @Override
        public void onHomeRemoved(long l) {

        }

        @Override
        public void onHomeInfoChanged(long l) {

        }

        @Override
        public void onSharedDeviceList(List<DeviceBean> list) {

        }

        @Override
        public void onSharedGroupList(List<GroupBean> list) {

        }

        @Override
        public void onServerConnectSuccess() {

        }

        @Override
        public void onHomeAdded(long l) {

        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        addContentView(R.layout.activity_tuya_home);
        // Binds homeRv after the layout is added; homeRv is null before this.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消注册
        ThingHomeSdk.getHomeManagerInstance().unRegisterThingHomeChangeListener(homeChangeListener);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        homeRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new TuyaHomeRvAdapter(this);
        homeRv.setAdapter(adapter);
        // 获取家庭列表
        ThingHomeSdk.getHomeManagerInstance().queryHomeList(new IThingGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                // Passed to the adapter before the empty check, so a null or empty result shows an
                // empty list; the adapter counts a null list as zero items.
                adapter.setHomes(homeBeans);
                if (homeBeans == null || homeBeans.isEmpty()) {
                    return;
                }
                // Only the first home is used. Its id is stored in AppConst.TUYA.homeId and in the
                // "homeID" preference.
                homeId = homeBeans.get(0).getHomeId();
                AppConst.TUYA.homeId = homeId;
                PreferencesUtil.set("homeID",homeId);
                // The device list is read only inside this callback, after the detail request for
                // the stored homeId succeeds.
                ThingHomeSdk.newHomeInstance(homeId).getHomeDetail(new IThingHomeResultCallback() {
                    @Override
                    public void onSuccess(HomeBean bean) {
                        List<DeviceBean> deviceBeans = ThingHomeSdk.getDataInstance().getHomeDeviceList(bean.getHomeId());
                        for (DeviceBean item:deviceBeans){
                            String devId = item.getDevId();
                            String name = item.getName();
                            Logutils.log("hahah=devId = "+devId);
                            Logutils.log("hahah"+name);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {

                    }


                });
            }

            @Override
            public void onError(String s, String s1) {

            }
        });

        // 注册Home更新的监听
        ThingHomeSdk.getHomeManagerInstance().registerThingHomeChangeListener(homeChangeListener);


    }

}
