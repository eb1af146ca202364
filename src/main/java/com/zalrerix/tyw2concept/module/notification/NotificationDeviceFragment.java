/*
 * Displays device notifications for the logged-in user in a pull-to-refresh list. initData relies
 * on the views that initView binds, then sets up the adapter, marks notifications read, and loads
 * messages once when the user has a device id. Each pull-down repeats that load. loadMessages
 * fetches the message list from the Thing home SDK, keeps only entries of message type 4, and
 * replaces the adapter's rows with them.
 */
package com.zalrerix.tyw2concept.module.notification;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseFragment;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.widget.MyClassicsHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.message.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class NotificationDeviceFragment extends BaseFragment {
    // UI
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;

    private UserData userData;
    private NotificationDeviceAdapter deviceAdapter;

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // Kept for the refresh listener, which checks the device id again on each pull.
        userData = MyApplication.getInstance().getUserData();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        deviceAdapter = new NotificationDeviceAdapter(getActivity());
        recyclerView.setAdapter(deviceAdapter);

        // 清除通知
        NotificationUtil.setRead(Boolean.TRUE);

        // 刷新设置
        refresh.setEnableLoadmore(false);
        // Load-more is turned off just above, so only a pull-down triggers a fetch.
        refresh.setRefreshHeader(new MyClassicsHeader(getActivity()));
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Same guard as the first load: a null user or an empty device id skips fetching.
                if (userData != null && !"".equals(userData.getDevId())) {
                    loadMessages();
                }
            }
        });
        if (userData != null && !"".equals(userData.getDevId())) {
            loadMessages();
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setContentLayout(R.layout.fragment_notification);
        ButterKnife.bind(this, view);
    }

    /**
     * Marks notifications read and redraws the current rows without fetching again.
     */
    public void refreshData() {
        NotificationUtil.setRead(Boolean.TRUE);
        deviceAdapter.notifyDataSetChanged();
    }

    private void loadMessages() {
        ThingHomeSdk.getMessageInstance().getMessageList(new IThingDataCallback<List<MessageBean>>() {
            @Override
            public void onSuccess(List<MessageBean> messageCenterBeen) {
                // finishRefresh runs first in both callbacks, so the header is released whether or
                // not data arrived.
                refresh.finishRefresh();
                // A null result leaves the previously shown rows in place.
                if (messageCenterBeen != null) {
                    ArrayList<MessageBean> datas = new ArrayList<>();
                    for (MessageBean data : messageCenterBeen) {
                        // Only message type 4 is kept; for example, types 1, 4, 4, 2 produce two
                        // rows.
                        if (data.getMsgType()==4){
                            datas.add(data);
                        }
                    }
                    // A new list is built on every success, so the adapter holds its own list
                    // rather than the SDK's.
                    deviceAdapter.setMessages(datas);
                }
            }

            @Override
            public void onError(String code, String error) {
                refresh.finishRefresh();
                // The SDK error text is shown as given. No toast is shown while getActivity() returns null.
                if (getActivity() != null) {
                    ToastUtil.showText(getActivity(), error);
                }
            }
        });
    }
}
