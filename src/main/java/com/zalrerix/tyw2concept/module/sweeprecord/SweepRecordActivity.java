/*
 * Shows the current device's cleaning totals and a paged list of its cleaning records, and lets a
 * long press delete one record after a confirm dialog. initViews binds the views and sets up
 * pull-to-refresh and load-more, and initData then attaches the adapter to the shared sweepRecords
 * list and sends the statistics and first-page requests. Server replies come back through
 * onDataReceived, keyed by a type string, while socket pushes of info type 21009 update the same
 * three totals. The refresh listener and the list reply share pageNumber and sweepRecords.
 */
package com.zalrerix.tyw2concept.module.sweeprecord;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.StatisticalInfo;
import com.zalrerix.tyw2concept.javabean.SweepRecord;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.DeviceApiManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.util.ImmersionBarUtils;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.widget.MyClassicsHeader;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

public class SweepRecordActivity extends BaseActivity implements SweepRecordAdapter.OnRecyclerViewItemLongItemLisener {

    @BindView(R.id.tv_sweep_area)
    TextView tvSweepArea;
    @BindView(R.id.tv_sweep_time)
    TextView tvSweepTime;
    @BindView(R.id.tv_sweep_count)
    TextView tvSweepCount;


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.layout_recyclerview_refresh)
    SmartRefreshLayout layoutRecyclerviewRefresh;

    private SweepRecordAdapter adapter;
    /**
     * The adapter renders this list by reference. Refresh clears it and each page reply appends to
     * it, so it holds pages 1 through pageNumber in order.
     */
    private ArrayList<SweepRecord> sweepRecords = new ArrayList<>();


    private UserData userData;
    private MyPopUpDialog popupDialog;
    /**
     * Page most recently requested, starting at 1. Load-more increments it before sending, refresh
     * resets it, and the list reply reads it to decide whether to show the no-more toast.
     */
    private int pageNumber = 1;
    /**
     * Row of the last long press.
     */
    private int selectedIndex;
    /**
     * Record of the last long press; the delete reply removes this record if it is still listed.
     */
    private SweepRecord selectedRecord;


    @Override
    protected <T> void onDataReceived(T t, String type) {
        super.onDataReceived(t, type);
        // Replies are told apart by this type string; a type not listed here gets only the base
        // class handling.
        switch (type) {

            case "getMachineData":
                StatisticalInfo info = (StatisticalInfo) t;
                if (info != null) {
                    tvSweepArea.setText(getString(R.string.sweep) + "  " + info.getSweepArea());
                    // Integer division by 60 drops the remainder, so a value of 150 shows as 2.
                    int time = info.getTime() / 60;
                    tvSweepTime.setText(getString(R.string.time) + "  " + time);
                    tvSweepCount.setText(getString(R.string.times) + "  " + info.getCounts());
                }
                break;
            case "getMachineSweepingListSql":
                // Both the refresh and the load-more spinners are stopped on every list reply,
                // because either gesture may have sent it; unbind sets this field to null, hence
                // the check.
                if (layoutRecyclerviewRefresh != null) {
                    layoutRecyclerviewRefresh.finishRefresh();
                    layoutRecyclerviewRefresh.finishLoadmore();
                }
                ArrayList<SweepRecord> records = (ArrayList<SweepRecord>) t;
                if (records != null) {
                    sweepRecords.addAll(records);
                    adapter.notifyDataSetChanged();
                }
                // A full page of 10 means more records may exist, so load-more stays on. A short
                // or missing page turns it off, and after the first page also shows a toast: page
                // 3 returning 4 records adds them, toasts and disables load-more, while page 1
                // returning 4 shows no toast.
                if (records != null && records.size() >= 10) {
                    if (layoutRecyclerviewRefresh != null)
                        layoutRecyclerviewRefresh.setEnableLoadmore(true);
                } else {
                    if (pageNumber != 1) {
                        ToastUtil.showToast(this, R.string.sweep_record_no_more);
                    }
                    if (layoutRecyclerviewRefresh != null)
                        layoutRecyclerviewRefresh.setEnableLoadmore(false);
                }
                break;
            case "deleteMachineSweeping":
                // Removes the pressed record itself, so a list changed since the long press is safe.
                sweepRecords.remove(selectedRecord);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onSocketResponse(SocketResponse response) {
        super.onSocketResponse(response);
        // A socket push of this info type carries the same totals as the getMachineData reply and
        // updates the header the same way; a payload that parses to null is ignored.
        if (response.getInfoType() == 21009) {
            StatisticalInfo info = SocketPackageManager.parseAs(response.getData(), StatisticalInfo.class);
            if (info != null) {
                tvSweepArea.setText(getString(R.string.sweep) + "  " + info.getSweepArea());
                int time = info.getTime() / 60;
                tvSweepTime.setText(getString(R.string.time) + "  " + time);
                tvSweepCount.setText(getString(R.string.times) + "  " + info.getCounts());
            }
        }
    }

    @Override
    public void onItemLongClick(String recordId, String backId, int position) {

        this.selectedIndex = position;
        this.selectedRecord = sweepRecords.get(position);
        // One dialog is reused for every press, and its listener is replaced on each long press,
        // so confirm acts on the recordId from this press.
        popupDialog.show();
        popupDialog.setTitle(R.string.delete_sweep_record);
        popupDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                popupDialog.dismiss();
                // The dialog is closed before this check, so a missing user id, getNowSn value or
                // record id ends the action silently, with no request.
                if (userData.getUserId() == null || userData.getNowSn() == null || recordId == null)
                    return;
                // Only the request is sent here; the list changes later, when the
                // deleteMachineSweeping reply reaches onDataReceived.
                sendRequest(
                        DeviceApiManager.createDeleteMachineSweepingRequest(userData.getUserId(), userData.getNowSn(), recordId)
                );
            }

            @Override
            public void onCancel() {
                popupDialog.dismiss();
            }
        });

    }

    @Override
    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        if (R.id.iv_back == view.getId()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what ImmersionBarUtils.init set up in initViews.
        ImmersionBarUtils.destroy(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Relies on recyclerView having been bound in initViews; every request on this screen uses
        // the user id and getNowSn value from this userData.
        userData = MyApplication.getInstance().getUserData();
        // The activity passes false for longClickDisabled, so the adapter attaches its long-press
        // handler.
        adapter = new SweepRecordAdapter(this, false);
        adapter.setSweepRecords(sweepRecords);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        sendRequest(DeviceApiManager.createGetMachineDataRequest(userData.getUserId(), userData.getNowSn()));
        // The page size of 10 matches the threshold the list reply uses to keep load-more enabled.
        sendListRequest(DeviceApiManager.createGetMachineSweepingListSqlRequest(userData.getUserId(), userData.getNowSn(), pageNumber, 10));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        addContentView(R.layout.activity_sweep_record01);
        // Binding must follow addContentView so the bound views exist.
        ButterKnife.bind(this);

        ImmersionBarUtils.init(this);
        popupDialog = new MyPopUpDialog(this);
       layoutRecyclerviewRefresh.setRefreshHeader(new MyClassicsHeader(this));
       layoutRecyclerviewRefresh.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The page resets to 1 and the list empties before the request, so page 1 replaces
                // the old rows instead of joining them.
                pageNumber = 1;
                sweepRecords.clear();
                adapter.notifyDataSetChanged();
                sendListRequest(DeviceApiManager.createGetMachineSweepingListSqlRequest(userData.getUserId(),
                        userData.getNowSn(), pageNumber, 10),false);
            }

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page number advances before sending, so a second load-more requests page 3.
                pageNumber++;
                sendListRequest(DeviceApiManager.createGetMachineSweepingListSqlRequest(userData.getUserId(),
                        userData.getNowSn(), pageNumber, 10));
            }
        });

        // The totals show 0 until the statistics reply or a socket push fills them in.
        tvSweepArea.setText(getString(R.string.sweep) + "  " + "0");
        tvSweepTime.setText(getString(R.string.time) + "  " + "0");
        tvSweepCount.setText(getString(R.string.times) + "  " + "0");
    }



}
