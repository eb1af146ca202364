/*
 * Renders device-user rows the same way as MyDeviceForUserAdapter: avatar, name, a label for user
 * type 1 and a delete icon shown only when the viewer is type 1. It takes no Context; the inflater
 * is created from the parent's context when the first row view is made. Delete taps go to the
 * public listener field, which callers assign directly.
 */
package com.zalrerix.tyw2concept.module.mydevice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.DeviceData;

import java.util.ArrayList;

public class MyDeviceForUserAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;

    private ArrayList<DeviceData> devices;
    private DeviceData currentUser;

    @Override
    public int getItemCount() {
        return (devices != null ? devices.size() : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder h = (ViewHolder) holder;

        // devices is read without a null check; while it is null getItemCount returns 0, so
        // RecyclerView has no rows to bind.
        DeviceData d = devices.get(position);

        if (d.getAvatar() != null && !d.getAvatar().isEmpty()) {
            h.avatar.setImageURI(d.getAvatar());
        } else {
            h.avatar.setImageResource(R.drawable.view_avatar);
        }
        h.userName.setText(d.getUserName());

        // Both visibilities are set in every branch because holders are reused. Example: a row of
        // type 1 always shows the label and hides delete, whatever the viewer's type.
        if (d.getUserType() == 1) { // 所有者
            h.typeLabel.setVisibility(View.VISIBLE);
            h.deleteButton.setVisibility(View.GONE);
        } else {
            h.typeLabel.setVisibility(View.GONE);
            if (currentUser != null && currentUser.getUserType() == 1) {
                h.deleteButton.setVisibility(View.VISIBLE);
            } else {
                h.deleteButton.setVisibility(View.GONE);
            }
        }
        // Captures the bind-time position and checks listener only when clicked, so a listener
        // assigned later still receives taps.
        h.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created on the first call and reused afterwards; every later row shares the same
        // inflater.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.recyclerview_item_device_for_user, parent, false);
        return new ViewHolder(view);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatar;
        TextView userName;
        TextView typeLabel;
        ImageView deleteButton;

        public ViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.iv_user);
            userName = v.findViewById(R.id.tv_user_name);
            typeLabel = v.findViewById(R.id.tv_user_type);
            deleteButton = v.findViewById(R.id.iv_delete);
        }
    }

    /* 点击监听事件：start */

    public OnClickListener listener;

    public interface OnClickListener {
        void onDelete(int position);
    }

    /* 点击监听事件：end */
}
