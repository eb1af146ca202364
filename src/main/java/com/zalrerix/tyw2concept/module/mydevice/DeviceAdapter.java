/*
 * Lists devices in a RecyclerView, with each row showing the name, the SN and an online or offline
 * label. One row, selectedPosition, is drawn with inverted colors. A tap moves that highlight. A
 * long press opens a two-item dialog: "delete" is forwarded to OnClickListener.onDeleteClick, and
 * "rename" goes to onRenameClick only when the device's user type is 1, with a no-permission toast
 * otherwise. The list is supplied through setDeviceList.
 */
package com.zalrerix.tyw2concept.module.mydevice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.DeviceData;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.util.ToastUtil;

import java.util.ArrayList;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private UserData userData;
    /**
     * Starts at 0, so the first row is highlighted until a tap or setSelectedPosition changes it.
     */
    private int selectedPosition = 0;
    private LayoutInflater inflater;
    Context context;
    private ArrayList<DeviceData> deviceList;
    public OnClickListener onClickListener;

    public DeviceAdapter(Context context) {
        this.userData = MyApplication.getInstance().getUserData();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A list that has not been set yet shows zero rows.
        if (deviceList == null) {
            return 0;
        }
        return deviceList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final DeviceData data = deviceList.get(position);
        holder.nameText.setText(data.getMachineName());
        // getIsOnline() of 1 shows online in the skin color, and any other value shows offline in
        // dark gray.
        if (data.getIsOnline() == 1) {
            holder.statusText.setTextColor(context.getResources().getColor((R.color.skin_color)));
            holder.statusText.setText(R.string.homepage_robot_status_online);
        }else {
            holder.statusText.setTextColor(context.getResources().getColor((R.color.font_gray_deep)));
            holder.statusText.setText(R.string.homepage_robot_status_offline);
        }
        holder.snText.setText("SN:" + data.getSn());

        // Recycled rows keep their previous styling, so the unselected colors are reset here
        // before the selected row overrides them.
        holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        holder.deviceImage.setImageResource(R.drawable.button_homepage_device);
        holder.nameText.setTextColor(context.getResources().getColor(R.color.skin_color));
        holder.snText.setTextColor(context.getResources().getColor(R.color.skin_color));
        if (position == selectedPosition) {
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.skin_color));
            holder.deviceImage.setImageResource(R.drawable.view_device_selected);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
            holder.snText.setTextColor(context.getResources().getColor(R.color.white));
            // The status text also turns white on the selected row, whatever its online state.
            holder.statusText.setTextColor(context.getResources().getColor(R.color.white));
        }
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, and a full notifyDataSetChanged rebinds
                // every row so the old highlight is cleared and the new one is drawn.
                selectedPosition = position;
                DeviceAdapter.this.notifyDataSetChanged();
            }
        });
        // 长按弹出删除/重命名菜单
        holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final String[] items = {context.getString(R.string.dialog_delete),
                        context.getString(R.string.dialog_change_name),
                };
                AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom)).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Dialog item 0 is delete and item 1 is rename, matching the order of
                            // the items array.
                            case 0:
                                if (onClickListener != null) {
                                    onClickListener.onDeleteClick(position);
                                }
                                break;
                            case 1:
                                // Renaming is forwarded only for devices whose user type is 1.
                                // Other devices get a no-permission toast.
                                if (data.getUserType() == 1) {
                                    if (onClickListener != null) {
                                        onClickListener.onRenameClick(position);
                                    }
                                } else {
                                    ToastUtil.showToast(context, R.string.device_no_permission);
                                }
                                break;
                        }
                    }
                });
                AlertDialog mAlertDialog = dialog.create();
                mAlertDialog.setCanceledOnTouchOutside(true);
                mAlertDialog.show();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.recyclerview_item_device, parent, false));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setDeviceList(ArrayList<DeviceData> deviceList) {
        this.deviceList = deviceList;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Unlike setDeviceList, this does not notify, so the caller must refresh the list for the
     * highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public interface OnClickListener {
        void onDeleteClick(int position);

        void onRenameClick(int position);
    }

    /**
     * Caches the row's subviews once per inflated item so onBindViewHolder avoids repeated
     * findViewById lookups.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        ImageView deviceImage;
        TextView nameText;
        TextView snText;
        TextView statusText;

        public ViewHolder(View v) {
            super(v);
            rootLayout = v.findViewById(R.id.rlayout_device);
            deviceImage = v.findViewById(R.id.iv_device);
            nameText = v.findViewById(R.id.tv_device_name);
            snText = v.findViewById(R.id.tv_device_sn);
            statusText = v.findViewById(R.id.tv_device_status);
        }
    }
}
