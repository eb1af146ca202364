/*
 * Shows Wi-Fi names in a RecyclerView and reports the tapped name to the registered listener.
 * Names come from the list given to setSsidList and are read on each bind, so the adapter has no
 * rows until that list is set.
 */
package com.zalrerix.tyw2concept.module.configure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrerix.tyw2concept.R;

import java.util.ArrayList;

public class WiFiSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OnClickListener listener;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> ssidList;

    public WiFiSelectAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows rather than failing.
        return ssidList != null ? ssidList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mViewHolder = (ViewHolder) holder;

        final String ssid = ssidList.get(position);

        // Names containing "unknown ssid" show as blank rows, but a tap still reports the raw
        // string.
        if (ssid.contains("unknown ssid")) {
            mViewHolder.ssidText.setText("");
        } else {
            mViewHolder.ssidText.setText(ssid);
        }
        // The listener is set again on each bind, capturing that row's name, and a tap with no
        // listener registered does nothing.
        mViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(ssid);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.recyclerview_item_wifi_select, parent, false));
        return viewHolder;
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list object itself; later changes to it appear only after the adapter is
     * notified.
     */
    public void setSsidList(ArrayList<String> ssidList) {
        this.ssidList = ssidList;
    }

    private static class  ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView ssidText;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.llayout_SSID);
            ssidText = itemView.findViewById(R.id.tv_SSID);
        }
    }

    public interface OnClickListener {
        void onItemClick(String ssid);
    }
}
