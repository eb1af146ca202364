/*
 * Shows a list of NotificationServer items in a RecyclerView, one row per item from a single row
 * layout. The list arrives through setServers and is read by position in onBindViewHolder. Each
 * row shows the message content as its title and the creation time, with the content line hidden.
 */
package com.zalrerix.tyw2concept.module.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.NotificationServer;

import java.util.ArrayList;

public class NotificationServerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private LayoutInflater inflater;
    /**
     * setServers stores the list it is given, not a copy. A null list counts as empty.
     */
    private ArrayList<NotificationServer> servers;

    public NotificationServerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        if (servers != null) {
            return servers.size();
        } else {
            return 0;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        NotificationServer server = servers.get(position);
        viewHolder.titleView.setText(server.getMessageContent());
        // Rows are recycled, so the content view is hidden on every bind rather than once.
        viewHolder.contentView.setVisibility(View.GONE);
        viewHolder.timeView.setText(server.getCreateTime());

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(inflater.inflate(R.layout.recyclerview_item_notification, viewGroup, false));
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView contentView;
        TextView timeView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
            timeView = itemView.findViewById(R.id.tv_time);
        }
    }

    public void setServers(ArrayList<NotificationServer> servers) {
        this.servers = servers;
        // Every row is redrawn, since the whole list may have been replaced.
        notifyDataSetChanged();
    }
}
