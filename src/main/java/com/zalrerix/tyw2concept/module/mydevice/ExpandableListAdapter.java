/*
 * Backs an ExpandableListView with one group row per entry of the devices list and no child rows.
 * getGroupCount treats a null list as empty, getChildrenCount returns 0 for every group, and each
 * group row is a newly inflated device item layout.
 */
package com.zalrerix.tyw2concept.module.mydevice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.DeviceData;

import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private List<DeviceData> devices;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns an empty string rather than a device for every position.
        return "";
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return "";
    }

    @Override
    public int getGroupCount() {
        return (devices == null ? 0 : devices.size());
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the position itself; with hasStableIds true, these ids only stay
        // meaningful while the list order does not change.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int position, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates a new row on every call without reusing convertView; attachToRoot is false, so
        // parent is used only for layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_device_custom, parent, false);

        RelativeLayout rlayout_device = view.findViewById(R.id.rlayout_device);
        ImageView iv_device = view.findViewById(R.id.iv_device);
        TextView tv_device_name = view.findViewById(R.id.tv_device_name);
        TextView tv_device_sn = view.findViewById(R.id.tv_device_sn);
        TextView tv_device_status = view.findViewById(R.id.tv_device_status);
        ImageButton ibtn_operation = view.findViewById(R.id.iv_device_operation);

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
