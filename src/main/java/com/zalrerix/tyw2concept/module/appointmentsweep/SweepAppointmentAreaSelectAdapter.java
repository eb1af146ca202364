/*
 * RecyclerView adapter for choosing sweep areas, with an "all areas" row at position 0 followed by
 * one row per SweepArea. Selection lives in each SweepArea's selected flag, and the anySelected
 * field caches whether any of them is set so that row 0 is highlighted only when none is. When
 * selectable is on, tapping row 0 clears every area and tapping another row toggles that area,
 * after which the whole list is redrawn. setAreas installs the list, recomputes the cache and
 * redraws.
 */
package com.zalrerix.tyw2concept.module.appointmentsweep;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.SweepArea;

import java.util.ArrayList;

/**
 * 功能:预约分区Adapter
 */

public class SweepAppointmentAreaSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    private ArrayList<SweepArea> areas;
    /**
     * True when at least one area is selected; row 0 shows the selected background only while this
     * is false.
     */
    private boolean anySelected;
    private boolean selectable;

    public SweepAppointmentAreaSelectAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // There is one row more than the number of areas because of the leading all-areas row, so
        // 3 areas give 4 rows. A null or empty list still shows that row alone.
        return (areas != null && areas.size() > 0) ? (1 + areas.size()) : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        if(position == 0){
            holder.nameView.setText(R.string.appointment_sweep_area_select_all);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
            if(!anySelected){
                holder.nameView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.view_sweep_appointment_selected));
            } else {
                holder.nameView.setBackgroundDrawable(null);
            }
        } else {            // 其它区域
            // Rows after the first are shifted by one, so row 3 shows areas.get(2).
            SweepArea area = areas.get(position - 1);
            holder.nameView.setText(area.getTag());
            holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
            if(area.isSelected()){
                holder.nameView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.view_sweep_appointment_selected));
            } else {
                holder.nameView.setBackgroundDrawable(null);
            }
        }

        // When selectable is false no listener is attached here, so the rows only display the
        // state they were given.
        if(selectable){
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(position == 0){        // 全区域(取消其它已选区域)
                        clearSelection();
                    } else {
                        SweepArea area = areas.get(position - 1);
                        if(area.isSelected()){          // 取消已选区域
                            area.setSelected(false);
                            updateAnySelected();
                        } else {                        // 选中区域
                            area.setSelected(true);
                            // Selecting an area can only make the cache true, so it is set
                            // directly; unselecting needs the full scan in updateAnySelected.
                            anySelected = true;
                        }
                    }
                    // Row 0's highlight depends on every other row, so refreshing a single row
                    // would not be enough.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setAreas(ArrayList<SweepArea> areas, boolean selectable){
        this.areas = areas;
        this.selectable = selectable;
        updateAnySelected();
        notifyDataSetChanged();
    }

    /**
     * 更新是否有选中区域
     */
    private void updateAnySelected(){
        // With a null list the cached flag keeps its previous value.
        if(areas != null){
            for(int i = 0; i < areas.size(); i++){
                if(areas.get(i).isSelected()){
                    anySelected = true;
                    return;
                }
            }
            anySelected = false;
        }
    }

    /**
     * 清空区域的选择
     */
    private void clearSelection(){
        if(areas != null){
            for(int i = 0; i < areas.size(); i++){
                areas.get(i).setSelected(false);
            }
            anySelected = false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.recyclerview_item_sweep_appointment_area_select, viewGroup, false));
    }

    private static class ViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
