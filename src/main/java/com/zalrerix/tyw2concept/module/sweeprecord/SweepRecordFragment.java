/*
 * Shows a robot sweeper's cleaning history as a paged, pull-to-refresh list, with totals for area,
 * minutes and number of runs above it. On start it fills the totals from a hex-encoded JSON report
 * stored in the current device's data points. If that entry is absent, it sums them from up to 200
 * history files instead. It then starts the sweeper SDK's cloud config, and the config's success
 * triggers the first history page. loadHistory turns each page of files into SweepRecord rows and
 * pairs each ".bkmap" backup with a neighbouring row, carrying an unpaired backup across loop
 * steps and pages in lastMd5, lastFileName, lastBackupId and pendingBean. A long press asks for
 * confirmation, then deletes a record together with its paired backup.
 */
package com.zalrerix.tyw2concept.module.sweeprecord;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.StatisticalInfo;
import com.zalrerix.tyw2concept.javabean.SweepRecord;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.AppConst;
import com.zalrerix.tyw2concept.module.base.BaseFragment;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.StringUtil;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.util.WriteLogUtil;
import com.zalrerix.tyw2concept.widget.MyClassicsHeader;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.calverex.smart.android.sweeper.IThingCloudConfigCallback;
import com.calverex.smart.android.sweeper.IThingDelHistoryCallback;
import com.calverex.smart.android.sweeper.bean.SweeperHistory;
import com.calverex.smart.android.sweeper.bean.SweeperHistoryBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's long-press callback, so each row reports its record id, paired backup
 * id and list position back here for deletion.
 */
public class SweepRecordFragment extends BaseFragment implements SweepRecordAdapter.OnRecyclerViewItemLongItemLisener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.layout_recyclerview_refresh)
    SmartRefreshLayout layoutRecyclerviewRefresh;
    /**
     * Set by ButterKnife in initView and released in onDestroyView; after that the bound view
     * fields are null, which is why the asynchronous callbacks check layoutRecyclerviewRefresh
     * before using it.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_sweep_area)
    TextView tvSweepArea;//清扫面积
    @BindView(R.id.tv_sweep_time)
    TextView tvSweepTime;//用时
    @BindView(R.id.tv_sweep_count)
    TextView tvSweepCount;//次数
    /**
     * Created in initData only when a current device exists and its share flag is non-null; code
     * that changes records follows the change with adapter.notifyDataSetChanged().
     */
    private SweepRecordAdapter adapter;
    private UserData userData;
    /**
     * Count of history entries already consumed: set to limit * pageNo after each successful page
     * and reset to 0 on refresh. A failed request leaves it unchanged, so the next load-more asks
     * for the same offset again.
     */
    private int historyOffset = 0;
    /**
     * Backup pairing state, together with lastFileName: the md5 and file name of the latest .bkmap
     * entry not yet taken by a row. The next record row copies them and resets them to empty, and
     * reloading page 1 resets them as well.
     */
    private String lastMd5 = "";
    private String lastFileName = "";
    /**
     * Rows shown in the list, built up page by page; cleared when pageNo is 1 and appended once
     * each page has been parsed.
     */
    private ArrayList<SweepRecord> records = new ArrayList<>();
    /**
     * A value of 1 means the list is being rebuilt, on first load or refresh; higher values
     * append, and they allow the "no more" toast when a short page arrives.
     */
    private int pageNo = 1;
    /**
     * -1 means no backup is pending. Rows carry this value as backId, and deletion leaves out a
     * backId equal to "-1".
     */
    private int lastBackupId = -1;
    /**
     * Boxed, so a device with no share flag can be told apart; in that case no adapter or layout
     * manager is installed.
     */
    private Boolean isShare;

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        userData = MyApplication.getInstance().getUserData();
        DeviceBean device = HomepageActivity.currentDevice;
        if (device != null) {
            isShare = device.isShare;
            if (isShare != null) {
                adapter = new SweepRecordAdapter(getActivity(), isShare);
                adapter.setSweepRecords(records);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                adapter.setOnItemLongClickListener(this);
                recyclerView.setAdapter(adapter);
            }
            Map<String, Object> dps = HomepageActivity.currentDevice.getDps();
            WriteLogUtil.getInstance().writeJson(dps, 9);
            if (dps != null) {
                // data point holding the statistics report
                String result = (String) dps.get("107");
                if (result != null) {
                    // The stored value is hex text. It is decoded to a JSON string, Gson maps it
                    // to a SocketResponse, and that response's data payload is then parsed as
                    // StatisticalInfo.
                    result = StringUtil.hexToString(result);
                    WriteLogUtil.getInstance().writeJson(result, 9);
                    Gson gson = new Gson();
                    SocketResponse response = gson.fromJson(result, SocketResponse.class);
                    if (response != null) {
                        StatisticalInfo statisticalInfo = SocketPackageManager.parseAs(response.getData(), StatisticalInfo.class);
                        showStatistics(statisticalInfo);
                    }
                } else {
                    // Without the stored report, loadStatistics rebuilds the totals from the
                    // history files.
                    loadStatistics();
                }
            }
        } else {
            // With no current device, each label shows its prefix followed by 0 and no statistics
            // are fetched, but the cloud config call below still runs.
            int i1 = 0;
            tvSweepArea.setText(getString(R.string.sweep) + i1);
            tvSweepTime.setText(getString(R.string.time) + i1);
            tvSweepCount.setText(getString(R.string.times) + i1);
        }
        // History is requested only from the config success callback, so this call is what starts
        // the first page, with pageNo 1 and offset 0.
        ThingHomeSdk.getSweeperInstance().initCloudConfig(userData.getDevId(), cloudConfigCallback);
    }

    /**
     * On error it asks for a config update using this same callback, so each failure leads to
     * another attempt; the first success loads history.
     */
    private IThingCloudConfigCallback cloudConfigCallback = new IThingCloudConfigCallback() {
        @Override
        public void onConfigError(String s, String s1) {
            Logutils.log("initCloudConfig onConfigError" + s + "--" + s1);
            // retry by updating the cloud config
            ThingHomeSdk.getSweeperInstance().updateCloudConfig(userData.getDevId(), cloudConfigCallback);
        }

        @Override
        public void onConfigSuccess(String s) {
            loadHistory();
        }

    };

    /**
     * Fetches AppConst.TUYA.limit entries starting at historyOffset. On success it converts them
     * into rows that are appended to records, or that replace them when pageNo is 1.
     */
    private void loadHistory() {
        ThingHomeSdk.getSweeperInstance().
                getSweeperHistoryData(userData.getDevId(), AppConst.TUYA.limit, historyOffset, new IThingResultCallback<SweeperHistory>() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        try {
                            Logutils.log("-----" + errorCode + errorMessage);
                            // Ends both spinners but leaves historyOffset and pageNo alone, so a
                            // later refresh or load-more repeats this same page.
                            if (layoutRecyclerviewRefresh != null) {
                                layoutRecyclerviewRefresh.finishRefresh();
                                layoutRecyclerviewRefresh.finishLoadmore();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(SweeperHistory sweeperHistory) {
                        try {
                            if (layoutRecyclerviewRefresh != null) {
                                layoutRecyclerviewRefresh.finishRefresh();
                                layoutRecyclerviewRefresh.finishLoadmore();
                            }
                            if (sweeperHistory != null) {
                                List<SweeperHistoryBean> datas = sweeperHistory.getDatas();
                                if (datas != null) {
                                    // A page shorter than the limit is taken as the last one:
                                    // load-more is switched off, and the toast appears only past
                                    // the first page. A full page switches load-more back on.
                                    if (datas.size() < AppConst.TUYA.limit) {
                                        if (pageNo != 1) {
                                            ToastUtil.showTextRes(getActivity(), R.string.sweep_record_no_more);
                                        }
                                        if (layoutRecyclerviewRefresh != null) {
                                            layoutRecyclerviewRefresh.setEnableLoadmore(false);
                                        }
                                    } else {
                                        if (layoutRecyclerviewRefresh != null) {
                                            layoutRecyclerviewRefresh.setEnableLoadmore(true);
                                        }
                                    }
                                    // A first page restarts the listing, so any backup left
                                    // pending from the earlier listing is dropped too.
                                    if (pageNo == 1) {
                                        records.clear();
                                        pendingBean = null;
                                        lastMd5 = "";
                                        lastFileName = "";
                                        lastBackupId = -1;
                                    }
                                    // The offset moves past this page before parsing begins; for
                                    // example, a limit of 20 and pageNo 2 give 40, and onLoadmore
                                    // then derives pageNo 3.
                                    historyOffset = AppConst.TUYA.limit * pageNo;
                                    ArrayList<SweepRecord> recordList = new ArrayList<>();
                                    // A backup deferred from the previous page goes ahead of this
                                    // page's entries, next to its record, and is handled with them.
                                    if (pendingBean != null) {
                                        datas.add(0, pendingBean);
                                        pendingBean = null;
                                    }
                                    // Each entry is either a record file, which becomes a row, or
                                    // a .bkmap backup, which only updates the pairing state or
                                    // attaches to an existing row. Entries with a null extend are
                                    // skipped.
                                    for (int i1 = 0; i1 < datas.size(); i1++) {
                                        {
                                            SweeperHistoryBean bean = datas.get(i1);
                                            String extend = bean.getExtend();
                                            SweepRecord record = new SweepRecord();
                                            record.setId(bean.getId());
                                            record.setFileName(bean.getFile());
                                            record.setExtend(extend);
                                            SweeperHistoryBean b;
                                            if (extend != null) {
                                                if (extend.endsWith(".bkmap")) {
                                                    // The md5 is the text between the last underscore
                                                    // and the first dot of extend; for example,
                                                    // "map_abc.bkmap" gives x = 3 and y = 7, and so
                                                    // "abc".
                                                    int x = extend.lastIndexOf("_");
                                                    int y = extend.indexOf(".");
                                                    lastMd5 = extend.substring(x + 1, y);
                                                    Logutils.log("md5====" + lastMd5);
                                                    lastFileName = bean.getFile();
                                                    lastBackupId = bean.getId();
                                                    SweepRecord lastRecord;
                                                    // A backup first on the page belongs to the next
                                                    // entry when its extend contains that entry's extend
                                                    // without the extension, and the state is then kept
                                                    // for that entry. Otherwise it is attached to the
                                                    // last row from earlier pages, if there is one. A
                                                    // prepended pendingBean also comes through here.
                                                    if (i1 == 0) {
                                                        if (datas.size() > 1) {
                                                            b = datas.get(1);
                                                            String nextExtend = b.getExtend();
                                                            if (nextExtend != null) {
                                                                String nextFileName = nextExtend.substring(0, nextExtend.lastIndexOf("."));
                                                                if (extend.contains(nextFileName)) {
                                                                    continue;
                                                                } else {
                                                                    if (records.size() < 1) {
                                                                        continue;
                                                                    }
                                                                    {
                                                                        lastRecord = records.get(records.size() - 1);
                                                                        lastRecord.setBackFileName(lastFileName);
                                                                        lastRecord.setBackupMd5(lastMd5);
                                                                        int backId = lastBackupId;
                                                                        lastRecord.setBackId(backId);
                                                                        continue;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // On a one-entry page, or when the next extend is
                                                        // null, the state stays set, so the next record row
                                                        // takes it, even if that row is on a later page.
                                                        continue;
                                                    } else if (i1 == datas.size() - 1) {
                                                        // A backup last on the page joins this page's
                                                        // previous row when its extend contains the previous
                                                        // entry's stem. Otherwise it is held in pendingBean
                                                        // and examined again at index 0 of the next page.
                                                        if (datas.size() >= 2) {
                                                            b = datas.get(datas.size() - 2);
                                                            String prevExtend = b.getExtend();
                                                            if (prevExtend != null) {
                                                                String prevFileName = prevExtend.substring(0, prevExtend.lastIndexOf("."));
                                                                if (extend.contains(prevFileName)) {
                                                                    if (recordList.size() < 1) {
                                                                        continue;
                                                                    }
                                                                    {
                                                                        SweepRecord record2 = recordList.get(recordList.size() - 1);
                                                                        record2.setBackFileName(lastFileName);
                                                                        record2.setBackupMd5(lastMd5);
                                                                        int backId = lastBackupId;
                                                                        record2.setBackId(backId);
                                                                        continue;
                                                                    }
                                                                } else {
                                                                    pendingBean = bean;
                                                                    continue;
                                                                }
                                                            }
                                                        }
                                                        continue;
                                                    } else {
                                                        // A backup in the middle of the page leaves its
                                                        // state for the following record row to take.
                                                        continue;
                                                    }
                                                }
                                                {
                                                    // A record row takes whatever backup is pending and
                                                    // then clears the state, so that backup goes to this
                                                    // row only.
                                                    record.setBackFileName(lastFileName);
                                                    int index = extend.lastIndexOf("/") + 1;
                                                    int length = extend.length();
                                                    String fileName = extend.substring(index, length);
                                                    int i = fileName.lastIndexOf(".");
                                                    fileName = fileName.substring(0, i);
                                                    // The name after the last slash, without its last
                                                    // extension, is split on underscores: fields 2 and 3
                                                    // hold start and end, and field 4 holds the area.
                                                    // For example, "a_b_1000_1600_12.5.txt" gives
                                                    // timeLong (1600 - 1000) / 60 = 10 and area 12.5. A
                                                    // name with fewer fields throws, and the catch then
                                                    // skips adding this page's rows.
                                                    String[] split = fileName.split("_");
                                                    String startTimeStr = split[2];
                                                    String endTimeStr = split[3];
                                                    int startTimeInt = Integer.parseInt(startTimeStr);
                                                    int endTimeInt = Integer.parseInt(endTimeStr);
                                                    int timeLong = (endTimeInt - startTimeInt) / 60;
                                                    record.setTimeLong(timeLong);
                                                    record.setStartTime(startTimeStr);
                                                    String sweepArea = split[4];
                                                    float sweepAreaFloat = Float.parseFloat(sweepArea);
                                                    record.setSweepArea(sweepAreaFloat);
                                                    record.setBackupMd5(lastMd5);
                                                    record.setBackId(lastBackupId);
                                                    record.setBucket(bean.getBucket());
                                                    recordList.add(record);
                                                    lastMd5 = "";
                                                    lastFileName = "";
                                                    lastBackupId = -1;
                                                }
                                            }
                                        }
                                    }
                                    // Rows are added only after the whole page has parsed; backups
                                    // attached to earlier rows changed those rows in place.
                                    records.addAll(recordList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sums totals over the first 200 history entries, counting only names that end in .txt and
     * reading them with the same underscore layout loadHistory uses. The labels stay as they were
     * when the SDK returns no list.
     */
    private void loadStatistics() {
        ThingHomeSdk.getSweeperInstance().
                getSweeperHistoryData(userData.getDevId(), 200, 0, new IThingResultCallback<SweeperHistory>() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        Logutils.log("-----" + errorCode + errorMessage);
                    }

                    @Override
                    public void onSuccess(SweeperHistory sweeperHistory) {
                        //返回扫地历史信息
                        try {
                            if (sweeperHistory != null) {
                                List<SweeperHistoryBean> datas = sweeperHistory.getDatas();
                                float sweepArea = 0f;
                                int sweepTime = 0;
                                int sweepCount = 0;
                                if (datas != null) {
                                    for (int i = 0; i < datas.size(); i++) {
                                        SweeperHistoryBean bean = datas.get(i);
                                        String extend = bean.getExtend();
                                        if (extend != null && extend.endsWith(".txt")) {
                                            sweepCount++;
                                            int index = extend.lastIndexOf("/") + 1;
                                            int length = extend.length();
                                            String s = extend.substring(index, length);
                                            int point = s.lastIndexOf(".");
                                            s = s.substring(0, point);
                                            String[] strings = s.split("_");
                                            String st = strings[2];
                                            String et = strings[3];
                                            int start = Integer.parseInt(st);
                                            int end = Integer.parseInt(et);
                                            // Each file adds its own truncated minutes, so two
                                            // files of 90 each add 1 + 1 = 2 rather than 3.
                                            int time = end - start;
                                            time = time / 60;
                                            sweepTime += time;//计时器以分钟为底单位
                                            String area = strings[4];
                                            sweepArea += Float.parseFloat(area);
                                        }
                                    }
                                    tvSweepArea.setText(getString(R.string.sweep) + sweepArea);
                                    tvSweepTime.setText(getString(R.string.time) + sweepTime);
                                    tvSweepCount.setText(getString(R.string.times) + sweepCount);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void initView(final View rootView, Bundle savedInstanceState) {
        setContentLayout(R.layout.activity_sweep_record01);
        unbinder = ButterKnife.bind(this, rootView);
        // The layout's title bar belongs to the record screen; under the history screen's tabs it is hidden.
        ((View) rootView.findViewById(R.id.iv_back).getParent()).setVisibility(View.GONE);
        confirmDialog = new MyPopUpDialog(getActivity());
        layoutRecyclerviewRefresh.setRefreshHeader(new MyClassicsHeader(getActivity()));
        layoutRecyclerviewRefresh.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = 1;
                historyOffset = 0;
                loadHistory();
            }


            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // For example, a limit of 20 and an offset of 40 give pageNo 3.
                pageNo = historyOffset / AppConst.TUYA.limit + 1;
                loadHistory();
            }
        });
    }

    /**
     * One dialog is reused for every long press; each press replaces its click listener.
     */
    private MyPopUpDialog confirmDialog;
    private int deletePosition;
    /**
     * A backup that ended a page without matching the row before it. It is prepended to the next
     * page's entries, and reloading page 1 clears it.
     */
    private SweeperHistoryBean pendingBean;

    @Override
    protected <T> void onDataReceived(T data, String type) {
        super.onDataReceived(data, type);
        switch (type) {
            case "getMachineSweepingListSql":
                if (layoutRecyclerviewRefresh != null) {
                    layoutRecyclerviewRefresh.finishRefresh();
                    layoutRecyclerviewRefresh.finishLoadmore();
                }
                if (pageNo == 1) {
                    records.clear();
                }
                ArrayList<SweepRecord> list = (ArrayList<SweepRecord>) data;
                if (list != null) {
                    records.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                if (list == null || list.size() < 10) {
                    if (pageNo != 1) {
                        ToastUtil.showTextRes(getActivity(), R.string.sweep_record_no_more);
                    }
                    if (layoutRecyclerviewRefresh != null) {
                        layoutRecyclerviewRefresh.setEnableLoadmore(false);
                    }
                } else {
                    if (layoutRecyclerviewRefresh != null) {
                        layoutRecyclerviewRefresh.setEnableLoadmore(true);
                    }
                }
                break;
            case "getMachineData":
                StatisticalInfo statisticalInfo = (StatisticalInfo) data;
                if (statisticalInfo != null) {
                    tvSweepArea.setText(statisticalInfo.getSweepArea() + "");
                    int i = statisticalInfo.getTime() / 60;
                    tvSweepTime.setText(i + "");
                    tvSweepCount.setText(statisticalInfo.getCounts() + "");
                }
                break;
            case "deleteMachineSweeping":
                records.remove(deletePosition);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemLongClick(final String id, final String backId, final int position) {
        // Saved for the socket success callback, which removes this index from records.
        deletePosition = position;
        final SweepRecord deleteRecord = records.get(position);
        confirmDialog.show();
        confirmDialog.setTitle(R.string.delete_sweep_record);
        confirmDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                String userId = userData.getUserId();
                String devId = userData.getDevId();
                if (userId == null || devId == null) {
                    return;
                }
                ArrayList<String> ids = new ArrayList<>();
                ids.add(id);
                if (!"-1".equals(backId)) {
                    ids.add(backId);
                }
                ThingHomeSdk.getSweeperInstance().deleteSweeperHistoryData(userData.getDevId(), ids, new IThingDelHistoryCallback() {

                    @Override
                    public void onError(String code, String error) {
                        ToastUtil.showText(getContext(), code + error);
                    }

                    @Override
                    public void onSuccess() {

                        // Removes by object rather than by position, so rows added or removed
                        // while the request was running do not change which row goes.
                        records.remove(deleteRecord);
                        adapter.notifyDataSetChanged();

                    }
                });
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * Time is divided by 60 and truncated, so 150 shows as 2; a null info leaves the labels
     * unchanged.
     */
    public void showStatistics(StatisticalInfo statisticalInfo) {
        if (statisticalInfo != null) {
            tvSweepArea.setText(getString(R.string.sweep) + statisticalInfo.getSweepArea());
            int i = statisticalInfo.getTime() / 60;
            tvSweepTime.setText(getString(R.string.time) + i);
            tvSweepCount.setText(getString(R.string.times) + statisticalInfo.getCounts());
        }
    }

    /**
     * Appends without clearing, whatever pageNo is; a null list or fewer than 10 rows switches
     * load-more off.
     */
    public void showRecords(ArrayList<SweepRecord> records) {
        if (records != null) {
            this.records.addAll(records);
            adapter.notifyDataSetChanged();
        }
        if (records == null || records.size() < 10) {
            if (pageNo != 1) {
                ToastUtil.showTextRes(getActivity(), R.string.sweep_record_no_more);
            }
            if (layoutRecyclerviewRefresh != null) {
                layoutRecyclerviewRefresh.setEnableLoadmore(false);
            }
        } else {
            if (layoutRecyclerviewRefresh != null) {
                layoutRecyclerviewRefresh.setEnableLoadmore(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
