/*
 * Shows Wi-Fi scan results in a list, one row per result with its SSID and a selected or
 * unselected icon, and tracks a single selected result. Only an open network, meaning one whose
 * capabilities contain none of WPA, WEP or EAP, can become the selection. setScanResults supplies
 * the rows. While nothing is selected, binding picks the first open result that gets bound.
 * Tapping an open row selects it, and tapping a secured row shows a toast; both then redraw every
 * row. clearSelection resets the choice, and getSelectedResult reads it.
 */
package com.zalrerix.tyw2concept.module.configure;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.util.CheckFastDoubleClick;
import com.zalrerix.tyw2concept.util.ToastUtil;

import java.util.ArrayList;

/**
 * Wifi搜索模块 ---- 可用Wifi列表适配器
 */
public class WifiSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ScanResult> scanResults;
    /**
     * Matched against rows by reference with ==, so a new list holding other ScanResult objects
     * shows no row as selected while this field still holds the old result.
     */
    private ScanResult selectedResult;  //当前选中的result

    public WifiSearchAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list, which is the state before setScanResults, gives an empty list.
        return scanResults != null ? scanResults.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final ScanResult scanResult = scanResults.get(position);
        // Line breaks are removed so an SSID containing them still shows as one line.
        viewHolder.ssidText.setText(scanResult.SSID.replace("\n",""));

        // 初始化时默认选用一个合适的wifi, 符合条件的wifi只能是不需要密码的
        if (selectedResult == null) {
            // A null capabilities string never auto-selects. An empty or blank one counts as open.
            if (scanResult.capabilities != null) {
                String capabilities = scanResult.capabilities.trim();
                // For example, "[WPA2-PSK-CCMP][ESS]" contains WPA and is skipped, while "[ESS]"
                // becomes the selection if nothing is selected yet.
                if (!capabilities.equals("") && (capabilities.contains("WPA") || capabilities.contains("WEP") || capabilities.contains("EAP"))) {   //包含需要密码的wifi
                    // do nothing
                } else {
                    selectedResult = scanResult;
                }
            }
        }

        // 列表项目被选中时, 显示"选中"图标
        if (selectedResult == scanResult) {
            // Each bind resets the icon, because recycled holders may still show the icon of an
            // earlier row.
            viewHolder.selectedIcon.setImageResource(R.drawable.view_wifi_search_selected);
        } else {
            viewHolder.selectedIcon.setImageResource(R.drawable.view_wifi_search_unselected);
        }

        //列表项目点击事件: 限制连接不需要密码的wifi
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps close together are ignored, so the toast or redraw does not run
                // twice.
                if (CheckFastDoubleClick.isFastDoubleClick()){
                    return;
                }
                if (scanResult.capabilities != null) {
                    String capabilities = scanResult.capabilities.trim();
                    if (!capabilities.equals("") && (capabilities.contains("WPA") || capabilities.contains("WEP") || capabilities.contains("EAP"))) {   //包含需要密码的wifi
                        ToastUtil.showToast(context, R.string.configure_device_wifi_reset);
                    } else {
                        selectedResult = scanResult;
                    }
                } else {
                        // Unlike auto-selection during binding, a tap on a row with null
                        // capabilities is refused like a secured network.
                        ToastUtil.showToast(context, R.string.configure_device_wifi_reset);
                }
                // Every row is rebound, so the previously selected row switches back to the
                // unselected icon.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself while the parent's layout params
        // still apply.
        return new ViewHolder(inflater.inflate(R.layout.recyclerview_item_wifi_search, parent, false));
    }

    public ScanResult getSelectedResult() {
        return selectedResult;
    }

    /**
     * After this, the next bind picks the first open result bound again.
     */
    public void clearSelection(){
        selectedResult = null;
    }

    public void setScanResults(ArrayList<ScanResult> scanResults) {
        this.scanResults = scanResults;
        notifyDataSetChanged();
    }

    /**
     * 列表项目视图控制器
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder instead of on every bind.
         */
        RelativeLayout itemLayout;
        TextView ssidText;
        ImageView selectedIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rlayout_wifi);
            ssidText = itemView.findViewById(R.id.tv_wifi);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
        }
    }

}
