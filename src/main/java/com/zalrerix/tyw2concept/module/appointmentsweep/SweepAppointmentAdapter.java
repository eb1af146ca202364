/*
 * RecyclerView adapter for a list of SweepAppointment entries, where each row shows an on/off
 * switch, a time, an optional area list and a period text. The display mode fixed in the
 * constructor picks what the time line shows: mode 1 shows a single start time plus the selected
 * areas, and mode 2 shows a start–end range with the area line hidden. Flipping a row's switch
 * writes the new state into that appointment, grays or darkens the row's text and tells the
 * listener. Taps and long presses on a row pass its position to the listener, and setAppointments
 * installs the list the adapter reads from.
 */
package com.zalrerix.tyw2concept.module.appointmentsweep;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.SweepAppointment;

import java.util.ArrayList;

/**
 * 功能:预约列表Adapter
 */

public class SweepAppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Read by position on every bind. The adapter keeps the caller's list and redraws only when
     * setAppointments is called with update true or when a notify method is called on the adapter.
     */
    private ArrayList<SweepAppointment> appointments;
    /**
     * Any value other than 1 or 2 leaves the time, area and not-disturb views as the recycled row
     * last had them.
     */
    private int displayMode;               // 显示模式 1-模式1 2-模式2
    /**
     * Optional; every callback is skipped while it is null.
     */
    public OnClickListener listener;

    public SweepAppointmentAdapter(Context context, int mode){
        this.context = context;
        inflater = LayoutInflater.from(context);
        displayMode = mode;
    }

    @Override
    public int getItemCount() {
        return appointments != null? appointments.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        final SweepAppointment appointment = appointments.get(position);

        int textColor;
        // The holder may have been recycled from another row, and its checked-change listener
        // still points at that row's appointment. Removing it first keeps the setChecked calls
        // below from writing this row's state into the other appointment.
        holder.enabledSwitch.setOnCheckedChangeListener(null);
        // An unlocked appointment gets the skin-colored switch and black text, and a locked one
        // gets the pressed-color switch and gray text, applied to all four text views.
        if(appointment.isUnlock()){
            holder.enabledSwitch.setChecked(true);
            holder.enabledSwitch.setBackColor(context.getResources().getColorStateList(R.color.skin_color));
            textColor = R.color.font_black;
        } else {
            holder.enabledSwitch.setChecked(false);
            holder.enabledSwitch.setBackColor(context.getResources().getColorStateList(R.color.press_color));
            textColor = R.color.font_gray;
        }

        holder.sweepTimeView.setTextColor(context.getResources().getColor(textColor));
        holder.notDisturbView.setTextColor(context.getResources().getColor(textColor));
        holder.areaView.setTextColor(context.getResources().getColor(textColor));
        holder.periodView.setTextColor(context.getResources().getColor(textColor));

        // 预约扫地开关切换监听
        holder.enabledSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a click and the checked-change listener below write the new state back to
                // the appointment, recolor and notify.
                appointment.setUnlock(holder.enabledSwitch.isChecked());          // 记录预约是否解锁
                int clickColor;
                if(holder.enabledSwitch.isChecked()){
                    holder.enabledSwitch.setBackColor(context.getResources().getColorStateList(R.color.skin_color));
                    clickColor = R.color.font_black;
                } else {
                    holder.enabledSwitch.setBackColor(context.getResources().getColorStateList(R.color.press_color));
                    clickColor = R.color.font_gray;
                }
                holder.sweepTimeView.setTextColor(context.getResources().getColor(clickColor));
                holder.notDisturbView.setTextColor(context.getResources().getColor(clickColor));
                holder.areaView.setTextColor(context.getResources().getColor(clickColor));
                holder.periodView.setTextColor(context.getResources().getColor(clickColor));

                if(listener != null){
                    listener.onUnlockChanged();
                }
            }
        });
        // Installed only after the switch has been set from the data, so it fires for changes made
        // after binding.
        holder.enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                appointment.setUnlock(isChecked);          // 记录预约是否解锁
                int checkedColor;
                if(isChecked){
                    holder.enabledSwitch.setBackColor(context.getResources().getColorStateList(R.color.skin_color));
                    checkedColor = R.color.font_black;
                } else {
                    holder.enabledSwitch.setBackColor(context.getResources().getColorStateList(R.color.press_color));
                    checkedColor = R.color.font_gray;
                }
                holder.sweepTimeView.setTextColor(context.getResources().getColor(checkedColor));
                holder.notDisturbView.setTextColor(context.getResources().getColor(checkedColor));
                holder.areaView.setTextColor(context.getResources().getColor(checkedColor));
                holder.periodView.setTextColor(context.getResources().getColor(checkedColor));

                if(listener != null){
                    listener.onUnlockChanged();
                }
            }
        });

        switch (displayMode){
            case 1:         // 扫地模式
                holder.sweepTimeView.setVisibility(View.VISIBLE);
                holder.notDisturbView.setVisibility(View.GONE);

                // Seconds since midnight become HH:MM with zero padding: 27000 s gives 7 hours and
                // 27000 / 60 % 60 = 30 minutes, shown as 07:30. Leftover seconds are dropped.
                int timeInSecond = appointment.getStartTime();   // 以秒为单位的时间
                String hourStr = (timeInSecond / 3600) >= 10 ? "" : "0";
                String minuteStr = (timeInSecond / 60 % 60) >= 10 ? "" : "0";
                holder.sweepTimeView.setText(hourStr + timeInSecond / 3600 + ":" + minuteStr + (timeInSecond / 60 % 60));
                holder.areaView.setVisibility(View.VISIBLE);

                // No tag ids, or a null list, means the appointment covers every area, which is
                // shown with the all-areas string.
                boolean isAllArea = true;
                ArrayList<String> tags = appointment.getTagIds();
                if(tags != null && tags.size() > 0){
                    isAllArea = false;
                }
                if(isAllArea){
                    holder.areaView.setText(context.getText(R.string.appointment_sweep_area_select_all) + " ");
                } else {
                    if(tags != null){
                        String names = "";
                        // Names are joined with " 、" and the last one gets a trailing space, so
                        // tags [A, B] show as "A 、B ".
                        for(int i = 0; i < tags.size(); i++){
                            if(i == tags.size() - 1){           // 最后一个
                                names = names + tags.get(i) + " ";
                            } else {
                                names = names + tags.get(i) + " 、";
                            }
                        }
                        holder.areaView.setText(names);
                    }
                }
                break;
            case 2:     // 不扰模式
                holder.sweepTimeView.setVisibility(View.GONE);
                holder.notDisturbView.setVisibility(View.VISIBLE);

                int startTimeInSecond = appointment.getStartTime();   // 以秒为单位的时间
                String startHourStr = (startTimeInSecond / 3600) >= 10 ? "" : "0";
                String startMinuteStr = (startTimeInSecond / 60 % 60) >= 10 ? "" : "0";
                String startTimeStr = startHourStr + (startTimeInSecond / 3600) + ":" + startMinuteStr + (startTimeInSecond / 60 % 60);

                int endTimeInSecond = appointment.getEndTime();
                // An end time of a full day or more is treated as falling on the next day and
                // moved back by 86400 s. For example, 90000 s is shown as 01:00, so a range
                // crossing midnight reads like 22:00 — 01:00.
                if(endTimeInSecond >= 86400){
                    endTimeInSecond = endTimeInSecond - 86400;
                }
                String endHourStr = (endTimeInSecond / 3600) >= 10 ? "" : "0";
                String endMinuteStr = (endTimeInSecond / 60 % 60) >= 10 ? "" : "0";
                String endTimeStr = endHourStr + (endTimeInSecond / 3600) + ":" + endMinuteStr + (endTimeInSecond / 60 % 60);
                holder.notDisturbView.setText(startTimeStr + " — " + endTimeStr);

                holder.areaView.setVisibility(View.GONE);
                break;
        }

        // The period text comes from the appointment itself and is set in every display mode.
        holder.periodView.setText(appointment.getPeriodString(context) + " ");

        // The bound position is captured here, so the callbacks report the position the row had
        // when it was last bound.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener != null){
                    listener.onItemLongClick(position);
                }
                // Returning true consumes the long press, so no plain click is delivered after it.
                return true;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.recyclerview_item_sweep_appointment, viewGroup, false));
        return holder;
    }

    /**
     * 设置监听
     */
    public void setListener(OnClickListener listener){
        this.listener = listener;
    }

    /**
     * With update false the new list is stored but nothing is redrawn until something else
     * notifies the adapter, and rows already on screen keep showing their old contents.
     */
    public void setAppointments(ArrayList<SweepAppointment> appointments, boolean update){
        this.appointments = appointments;
        if(update){
            notifyDataSetChanged();
        }
    }

    /**
     * Views are looked up by id once per inflated row and reused on every rebind.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;
        SwitchButton enabledSwitch;
        TextView sweepTimeView;
        TextView notDisturbView;
        TextView areaView;
        TextView periodView;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.llayout_appointment);
            enabledSwitch = itemView.findViewById(R.id.btn_enabled);
            sweepTimeView = itemView.findViewById(R.id.tv_sweep_time);
            notDisturbView = itemView.findViewById(R.id.tv_not_disturb_time);
            areaView = itemView.findViewById(R.id.tv_area_select);
            periodView = itemView.findViewById(R.id.tv_period);
        }
    }

    /**
     * Callbacks from the adapter to its owner: a row tap and a row long press, both with the bound
     * position, and a switch change reported after the appointment's unlock flag has been updated.
     */
    public interface OnClickListener{
        void onItemClick(int position);
        void onUnlockChanged();
        void onItemLongClick(int position);
    }
}
