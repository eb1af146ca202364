/*
 * A fragment that holds a vertical list of server messages. initView inflates the layout and binds
 * the RecyclerView. initData then gives it a linear layout manager and a
 * NotificationServerAdapter, and showMessages hands each new list to that adapter.
 */
package com.zalrerix.tyw2concept.module.notification;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.NotificationServer;
import com.zalrerix.tyw2concept.module.base.BaseFragment;

import java.util.ArrayList;

public class NotificationServerFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private NotificationServerAdapter adapter;

    @Override
    protected void initData(View view, @Nullable Bundle savedInState) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NotificationServerAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInState) {
        setContentLayout(R.layout.fragment_notification);
        ButterKnife.bind(this, view);
    }

    /**
     * Requires initData to have run, since adapter is null before that. The host activity calls
     * this with the getMessageList result.
     */
    public void showMessages(ArrayList<NotificationServer> servers) {
        adapter.setServers(servers);
        adapter.notifyDataSetChanged();
    }
}
