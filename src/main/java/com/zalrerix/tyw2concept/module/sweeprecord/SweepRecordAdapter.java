/*
 * Binds a list of sweep records to rows that show the start time, sweep area, mop area, duration,
 * and an icon that depends on whether a backup MD5 is present. Tapping a row opens
 * SweepRecordMapActivity with that record's fields as extras. A long press reports the record's
 * id, its backId and the row position to the registered listener, unless the adapter was built
 * with longClickDisabled set. The record list is owned by the caller and held by reference.
 */
package com.zalrerix.tyw2concept.module.sweeprecord;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.SweepRecord;
import com.zalrerix.tyw2concept.util.TimestampTool;

import java.util.ArrayList;

public class SweepRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private LayoutInflater inflater;
    private Context context;
    private boolean longClickDisabled;


    private OnRecyclerViewItemLongItemLisener itemLongClickListener;

    /**
     * Assigned by setSweepRecords without copying, so the caller's appends and removals show here
     * after a notify call.
     */
    private ArrayList<SweepRecord> sweepRecords;



    public SweepRecordAdapter(Context context, boolean longClickDisabled) {
        this.context = context;
        this.longClickDisabled = longClickDisabled;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Until a list is set, the adapter shows no rows.
        if (sweepRecords != null)
            return sweepRecords.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final SweepRecord record = sweepRecords.get(position);
        // The start time must be a decimal number string; otherwise Long.parseLong throws and the
        // row cannot be bound.
        viewHolder.startTimeText.setText(TimestampTool.formatTimestamp(Long.parseLong(record.getStartTime())));
        viewHolder.sweepAreaText.setText(context.getString(R.string.sweep) + "  " + record.getSweepArea() + "m²");
        viewHolder.mopAreaText.setText(context.getString(R.string.mop) + "  " + record.getMopArea() + "m²");
        viewHolder.timeText.setText(context.getString(R.string.time) + "  " + record.getTimeLong() + "min");
        // A null or empty MD5 selects the disabled map icon; any other value selects the enabled
        // one.
        if (record.getBackupMd5() == null || "".equals(record.getBackupMd5())) {
            viewHolder.iconView.setImageResource(R.drawable.history_map_disable);
        } else {
            viewHolder.iconView.setImageResource(R.drawable.history_map_able);
        }
        // The listener is set again on every bind, replacing the one from the row's previous
        // record, so a tap opens the record bound now.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SweepRecordMapActivity.class);
                // The receiving activity must read these extras with these same keys.
                intent.putExtra("isMap", record.getIsMap());
                intent.putExtra("backupMd5", record.getBackupMd5());
                intent.putExtra("url", record.getUrl());
                intent.putExtra("fileName", record.getFileName());
                intent.putExtra("backFileName", record.getBackFileName());
                intent.putExtra("areaSweep", record.getSweepArea());
                intent.putExtra("areaMop", record.getMopArea());
                intent.putExtra("timeSweep", record.getTimeLong());
                intent.putExtra("startTime", record.getStartTime());
                intent.putExtra("bucket", record.getBucket());
                context.startActivity(intent);
            }
        });
        // The long-press handler is attached only when longClickDisabled is false.
        if (!longClickDisabled) {
            viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(
                                record.getId()+"",
                                record.getBackId()+"",
                                position
                        );
                    }
                    // Returning true consumes the long press, so the tap handler does not also
                    // fire, even when no listener is set.
                    return true;
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent only supplies layout params; RecyclerView attaches
        // the row itself.
        return new ViewHolder(inflater.inflate(R.layout.recyclerview_item_sweep_record, parent, false));
    }


    public interface OnRecyclerViewItemLongItemLisener {
        void onItemLongClick(String recordId, String backId, int position);
    }

    /**
     * A null listener makes long presses do nothing except consume the gesture.
     */
    public void setOnItemLongClickListener(OnRecyclerViewItemLongItemLisener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }


    /**
     * Caches the row's child views once per holder, so binding does no lookups.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        TextView startTimeText;
        TextView sweepAreaText;
        TextView mopAreaText;
        TextView timeText;
        ImageView iconView;


        public ViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.llayout);
            startTimeText = view.findViewById(R.id.tv_start_time);
            sweepAreaText = view.findViewById(R.id.tv_sweep_area);
            mopAreaText = view.findViewById(R.id.tv_mop_area);
            timeText = view.findViewById(R.id.tv_amount_time);
            iconView = view.findViewById(R.id.item_left);
        }
    }

    /**
     * Keeps the reference and redraws every row, which replaces whatever was shown before.
     */
    public void setSweepRecords(ArrayList<SweepRecord> sweepRecords) {
        this.sweepRecords = sweepRecords;
        notifyDataSetChanged();
    }


}
