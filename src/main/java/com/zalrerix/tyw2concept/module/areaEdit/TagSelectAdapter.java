/*
 * Supplies a RecyclerView grid of tag labels, with a parallel int array in which 1 marks a
 * selected tag and 0 an unselected one. The constructor used sets the mode. With two arguments, it
 * loads preset tags from the map_area_tag resource and selects the first. With four, it takes each
 * SweepArea's tag and preselects those matching the appointment's tag ids. A click in
 * single-select mode selects only the tapped tag and notifies the listener, while in multi-select
 * mode it toggles one flag. The activity reads the flags through getSelected.
 */
package com.zalrerix.tyw2concept.module.areaEdit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.SweepAppointment;
import com.zalrerix.tyw2concept.javabean.SweepArea;

import java.util.ArrayList;

public class TagSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnClickAdapterListener listener;
    private String[] tags;
    private ArrayList<SweepArea> areas;
    private String areaTag;
    private Context context;

    /**
     * Same length and order as tags, with one 0 or 1 flag per tag.
     */
    private int[] selected;

    private LayoutInflater inflater;

    public TagSelectAdapter(Context context, String areaTag) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tags = context.getResources().getStringArray(R.array.map_area_tag);
        selected = new int[tags.length];
        // The first preset tag is highlighted from the start.
        selected[0] = 1;
        this.areaTag = areaTag;
    }

    public TagSelectAdapter(Context context, String areaTag, ArrayList<SweepArea> areas, SweepAppointment sweepAppointment) {
        this.areas = areas;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        tags = new String[areas.size()];
        for(int i = 0; i < areas.size(); i++) {
            tags[i] = areas.get(i).getTag();
        }

        selected = new int[tags.length];
        // Tags are compared to the appointment's tag ids as strings; for example, tags ["a","b"]
        // with ids ["b"] give flags {0,1}.
        for (int i = 0; i < tags.length; i++) {
            if(sweepAppointment != null) {
                ArrayList<String> ids = sweepAppointment.getTagIds();
                if (ids != null) {
                    for (int j = 0; j < ids.size(); j++) {
                        if (tags[i].equals(ids.get(j))) {
                            selected[i] = 1;
                            break;
                        }
                    }
                }
            }
        }
        this.areaTag = areaTag;
    }

    @Override
    public int getItemCount() {
        return tags.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final String tag = tags[position];
        viewHolder.label.setText(tag);

        // The label's background and text colour are taken from the flag on every bind, so a
        // recycled row always shows its current state.
        if (selected[position] == 0) {
            viewHolder.label.setBackgroundResource(R.drawable.view_area_tag_unselected);
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.font_black));
        } else {
            viewHolder.label.setBackgroundResource(R.drawable.view_area_tag_selected);
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.btn_skin_color));
        }

        viewHolder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null areas means single-select mode from the two-argument constructor.
                if(areas == null) {
                    for (int i = 0; i < selected.length; i++) {
                        if (i == position) {
                            selected[i] = 1;
                        } else {
                            selected[i] = 0;
                        }
                    }

                    if (listener != null)
                        listener.onTagSelected(tag);
                } else {
                    int code = selected[position];
                    // Subtracting from 1 flips 0 to 1 and 1 to 0.
                    selected[position] = 1 - code;
                }
                // The whole list is redrawn because a single-select tap also changes other rows.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.recyclerview_item_area_tag_select, parent, false));
        return viewHolder;
    }

    /**
     * Returns the live array, so clicks made later still change what the caller holds.
     */
    public int[] getSelected() {
        return selected;
    }

    public void setOnClickAdapterListener(OnClickAdapterListener listener) {
        this.listener = listener;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public ViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.tv_name);
        }
    }

    public interface OnClickAdapterListener {
        void onTagSelected(String name);
    }
}
