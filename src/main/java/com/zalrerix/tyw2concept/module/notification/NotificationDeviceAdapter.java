/*
 * Shows MessageBean messages in a RecyclerView, one row per message, with its content text in the
 * title view and its date-time text in the time view. setMessages swaps in a new list and redraws
 * everything; until it is called, the adapter reports zero rows.
 */
package com.zalrerix.tyw2concept.module.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrerix.tyw2concept.R;
import com.calverex.smart.sdk.bean.message.MessageBean;

import java.util.List;

public class NotificationDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    private List<MessageBean> messages;

    public NotificationDeviceAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return (messages != null ? messages.size() : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;

        MessageBean d = messages.get(position);
        // The row's tv_title gets getMsgContent(), and tv_time gets getDateTime().
        h.titleView.setText(d.getMsgContent());
        h.timeView.setText(d.getDateTime());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recyclerview_item_notification, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Keeps the caller's list reference; changes made to that list later show only after another
     * notifyDataSetChanged.
     */
    public void setMessages(List<MessageBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView contentView;
        TextView timeView;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            contentView = view.findViewById(R.id.tv_content);
            timeView = view.findViewById(R.id.tv_time);
        }
    }
}
