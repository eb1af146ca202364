/*
 * RecyclerView adapter that shows a list of strings, each with a tick that reflects its entry in a
 * parallel boolean array, and flips those flags when a row is tapped. setItems hands in both
 * arrays, which the adapter keeps and edits in place, so getCheckedStates returns the caller's own
 * array with the taps applied. setSelectMode chooses how a tap changes the flags.
 */
package com.zalrerix.tyw2concept.module.appointmentsweep;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrerix.tyw2concept.R;

public class AppointmentSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String[] items;
    /**
     * Indexed like items. It may be shorter, and then onBindViewHolder leaves the tick as the
     * recycled row last had it for the extra rows.
     */
    private boolean[] checkedStates;
    private int selectMode = 1;           // 默认单选

    private Context context;
    private LayoutInflater inflater;

    public AppointmentSelectAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.textview.setText(items[position]);
        if (position < checkedStates.length) {
            holder.ivTick.setVisibility(checkedStates[position] ? View.VISIBLE : View.GONE);
        }

        holder.rlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 flips only the tapped flag and redraws just that row; any mode value
                // other than 1 or 2 makes taps do nothing.
                switch (selectMode) {
                    case 1:       // 单选
                        checkedStates[position] = !checkedStates[position];
                        AppointmentSelectAdapter.this.notifyItemChanged(position);
                        break;
                    case 2:       // 多选
                        checkedStates[position] = !checkedStates[position];
                        // Entry 0 excludes the rest: with flags [false, true, true], tapping row 0
                        // gives [true, false, false], and then tapping row 2 gives [false, false,
                        // true]. Unticking an entry never changes any other entry.
                        if(position == 0){        // 第一项与其它项互斥
                            if(checkedStates[position] && checkedStates.length > 1){
                                for(int i = 1; i < checkedStates.length; i++){
                                    checkedStates[i] = false;
                                }
                            }
                        } else {
                            if(checkedStates[position]){
                                checkedStates[0] = false;
                            }
                        }
                        // Several rows can change at once, so the whole list is redrawn.
                        notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.recyclerview_item_appointment_select, viewGroup, false));
        return holder;
    }

    public boolean[] getCheckedStates() {
        return checkedStates;
    }

    public void setItems(String[] items, boolean[] flags){
        this.items = items;
        checkedStates = flags;
    }
    public void setSelectMode(int mode){
        this.selectMode = mode;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.rlayout)
        RelativeLayout rlayout;
        @BindView(R.id.textview)
        TextView textview;
        @BindView(R.id.iv_tick)
        ImageView ivTick;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the three @BindView fields by resource id.
            ButterKnife.bind(this, itemView);
        }
    }
}
