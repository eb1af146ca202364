/*
 * Binds a list of DeviceData into an expandable RecyclerView: each device is a group row, and each
 * entry in its member list is a child row. setDeviceList swaps in the whole list and refreshes the
 * view, and the count and bind methods then index into that list by group and child position. Taps
 * on rows, on the device menu and on the member edit icon become calls on the optional
 * OnClickListener. These calls pass only positions, so the host must resolve them against the same
 * list. The logged-in user's data, read once when the adapter is built, is compared with each
 * device's SN. Each device's userType decides which menu items and member actions appear.
 */
package com.zalrerix.tyw2concept.module.mydevice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.DeviceData;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.util.DensityUtil;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.ToastUtil;

import java.util.ArrayList;

//自定义RecyclerView的Adapter，继承扩展库提供的AbstractExpandableItemAdapter
public class DeviceAdapter2
        extends
        AbstractExpandableItemAdapter<DeviceAdapter2.DeviceViewHolder, DeviceAdapter2.MemberViewHolder> {

    private LayoutInflater inflater;
    /**
     * The member menu dialog now showing, if any. A new one dismisses the old one before replacing
     * it, and the field is reset to null on dismissal, so at most one member menu from this
     * adapter is open at a time.
     */
    Dialog currentDialog;
    private ArrayList<DeviceData> deviceList;
    /**
     * Read once at construction from the application singleton; its current SN is compared with
     * each device during binding.
     */
    private UserData userData = MyApplication.getInstance().getUserData();
    /**
     * Optional receiver of every row and menu action. Each callback site checks it for null, so
     * actions are dropped until setListener supplies one.
     */
    public OnClickListener listener;
    Context context;

    public DeviceAdapter2(Context context) {
        // Stable ids let RecyclerView match rows across updates using the values from getGroupId
        // and getChildId, which here are just positions.
        setHasStableIds(true);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list reference as is and redraws everything. Later edits the caller
     * makes to that same list only show after another notify call.
     */
    public void setDeviceList(ArrayList<DeviceData> deviceList) {
        this.deviceList = deviceList;
        notifyDataSetChanged();
    }

    // 实现getGroupId()和getChildId()以提供每个父项和子项的唯一ID。
    @Override
    public long getGroupId(int groupPosition) {
        // The id equals the position, so after reordering an id follows the slot rather than the
        // device.
        return groupPosition;
    }


    @Override
    public int getGroupCount() {
        // A null list, as before setDeviceList is called, gives an empty adapter.
        if (deviceList != null) {
            return deviceList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Out-of-range positions and devices without a member list give zero children instead of
        // throwing. For example, a device whose member list holds 3 entries yields 3 child rows.
        if (deviceList != null && groupPosition < deviceList.size()) {
            DeviceData deviceData = deviceList
                    .get(groupPosition);
            ArrayList<DeviceData> members = deviceData.getMemberArrayList();
            if (members != null) {
                return members.size();
            }
        }
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups: child 0 of every device gets id 0.
        return childPosition;
    }

    @Override
    public DeviceViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.recyclerview_item_device_custom, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public MemberViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.recyclerview_item_device_member, parent, false);
        return new MemberViewHolder(view);
    }

    /**
     * Defers to the base behaviour unchanged.
     */
    @Override
    public boolean onHookGroupExpand(int groupPosition, boolean expand) {
        return super.onHookGroupExpand(groupPosition, expand);
    }

    @Override
    public void onBindGroupViewHolder(DeviceViewHolder vh, final int position, int viewType) {
        // Assumes deviceList has been set and that position is below getGroupCount, since there is
        // no bounds or null check here.
        final DeviceData device = deviceList.get(position);
        vh.name.setText(device.getMachineName());
        // isOnline is an int flag. A value of 1 shows white online text; any other value shows
        // deep-gray offline text.
        if (device.getIsOnline() == 1) {
            vh.status.setTextColor(context.getResources()
                    .getColor(R.color.white));
            vh.status.setText(R.string.homepage_robot_status_online);
        } else {
            vh.status.setTextColor(context.getResources().getColor(
                    R.color.font_gray_deep));
            vh.status.setText(R.string.homepage_robot_status_offline);
        }
        vh.sn.setText("SN:" + device.getSn());


        // Every property is set again on each bind because holders are recycled between devices.
        // The block below compares the user's current SN with this device's SN and applies the
        // same white styling, including the status colour, to the current device.
        vh.layout.setBackgroundColor(context.getResources().getColor(
                R.color.home_bottom_color));
        vh.icon.setImageResource(R.drawable.my_device_white);
        vh.name.setTextColor(context.getResources().getColor(R.color.white));
        vh.sn.setTextColor(context.getResources().getColor(R.color.white));
        vh.operation.setImageResource(R.drawable.device_edit);
        if (userData.getNowSn().equals(device.getSn())) {
            vh.layout.setBackgroundColor(context.getResources().getColor(
                    R.color.home_bottom_color));
            vh.icon.setImageResource(R.drawable.my_device_white);
            vh.name.setTextColor(context.getResources().getColor(R.color.white));
            vh.sn.setTextColor(context.getResources().getColor(R.color.white));
            vh.status.setTextColor(context.getResources().getColor(R.color.white));
            vh.operation.setImageResource(R.drawable.device_edit);
        }
        // The captured position is the one at bind time, and the listener receives only that
        // position, not the device object.
        vh.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeviceClick(position);
                }
            }
        });

        vh.operation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Dialog dialog = null;
                // userType 1 marks the logged-in user as a manager of this device and gives four
                // menu items; anyone else gets two.
                if (device.getUserType() == 1) { //管理员
                    String[] items = {context.getString(R.string.device_change_device), context.getString(R.string.configure_share_device), context.getString(R.string.dialog_delete),
                            context.getString(R.string.dialog_change_name)};
                    dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                            .setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which is the index into items, so for a manager 0 is change,
                                    // 1 share, 2 delete and 3 rename.
                                    switch (which) {
                                        case 0:
                                            if (listener != null) {
                                                listener.onChangeDevice(position);
                                            }
                                            break;
                                        case 1:
                                            if (listener != null) {
                                                listener.onShareDevice(position);
                                            }
                                            break;
                                        case 2:
                                            if (listener != null) {
                                                listener.onDeleteDevice(position);
                                            }
                                            break;
                                        case 3:
                                            if (listener != null) {
                                                listener.onRenameDevice(position);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }).create();
                } else {
                    // With only two items the indices shift: here 1 means delete, while in the
                    // manager menu 1 means share. Each switch must therefore stay in step with its
                    // own item array.
                    String[] items = {context.getString(R.string.device_change_device), context.getString(R.string.dialog_delete)};
                    dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                            .setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            if (listener != null) {
                                                listener.onChangeDevice(position);
                                            }
                                            break;
                                        case 1:
                                            if (listener != null) {
                                                listener.onDeleteDevice(position);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }).create();
                }
                // Each tap builds a fresh device dialog that is not kept in a field, unlike the
                // member menu.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });

    }


    @Override
    public void onBindChildViewHolder(MemberViewHolder vh, final int groupPosition, final int childPosition, int viewType) {
        // Child binding assumes the group has a non-null member list, which holds whenever
        // getChildCount reported this child.
        final DeviceData device = deviceList.get(groupPosition);
        final DeviceData member = device.getMemberArrayList().get(
                childPosition);
        Logutils.log("share==" + device.toString());
        // A null or empty avatar URL falls back to the bundled placeholder, so a recycled holder
        // never keeps another member's picture.
        if (member.getAvatar() != null && !member.getAvatar().isEmpty()) {
            vh.avatar.setImageURI(member.getAvatar());
        } else {
            vh.avatar.setImageResource(R.drawable.view_avatar);
        }
        vh.name.setText(member.getUserName());
        // Members with userType 1 get the manager badge. Others get empty text and background 0,
        // which removes any badge background left by a recycled holder.
        if (member.getUserType() == 1) {
            vh.type.setText(R.string.device_manager);
            vh.type.setBackgroundResource(R.drawable.view_device_user_manager_background);
            vh.type.setGravity(Gravity.CENTER);
            // 1.5 * 4 gives 6, which dip2px turns into the pixel value used as padding on all four
            // sides.
            int padding = DensityUtil
                    .dip2px((float) 1.5 * 4);
            vh.type.setPadding(padding, padding, padding,
                    padding);
            vh.type.setTextColor(context.getResources().getColor(R.color.skin_color));
        } else {
            vh.type.setText("");
            vh.type.setBackgroundResource(0);
        }
        vh.note.setText(member.getNoteName());
        // Visibility depends on the group device's userType, not the member's: only a manager of
        // the device sees the icon. INVISIBLE keeps the icon's space in the layout so the row does
        // not shift.
        if (device.getUserType() == 1) {
            vh.edit.setVisibility(View.VISIBLE);
        } else {
            vh.edit.setVisibility(View.INVISIBLE);
        }

        vh.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the viewer manages the device and the member is also a manager, the tap
                // goes straight to note editing with no menu. This offers no delete option for
                // manager members.
                if (device.getUserType() == 1 && member.getUserType() == 1) {
                    if (listener != null) {
                        listener.onEditMemberNote(groupPosition, childPosition);
                    }
                } else {

                    String[] items = {context.getString(R.string.dialog_delete), context.getString(R.string.dialog_note)};
                    // Closing any earlier member menu first keeps repeated taps from stacking
                    // dialogs.
                    if (currentDialog != null) {
                        if (currentDialog.isShowing()) {
                            currentDialog.dismiss();
                        }
                        currentDialog = null;
                    }
                    currentDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                            .setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The permission check runs again when an item is chosen. If
                                    // the device's userType is not 1, a no-permission toast is
                                    // shown instead of a callback; otherwise item 0 deletes the
                                    // member and item 1 edits the note.
                                    if (device.getUserType() == 1) {
                                        switch (which) {
                                            case 0:
                                                if (listener != null) {
                                                    listener.onDeleteMember(groupPosition,childPosition);
                                                }
                                                break;
                                            case 1:
                                                if (listener != null) {
                                                    listener.onEditMemberNote(groupPosition, childPosition);
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        ToastUtil.showToast(context, R.string.device_no_permission);
                                    }
                                }

                            }).create();
                    currentDialog.setCanceledOnTouchOutside(true);
                    currentDialog.show();
                    // Clearing the field on dismissal means the next tap does not try to dismiss a
                    // dialog that is already closed.
                    currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                          @Override
                          public void onDismiss(DialogInterface dialog) {
                            currentDialog = null;
                        }
                    });
                }
            }
        });
    }


    @Override
    public boolean onCheckCanExpandOrCollapseGroup(DeviceViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Returning false stops a tap on a group row from expanding or collapsing it; the row's
        // own click listener handles the tap instead.
        return false;
    }

    /**
     * Caches the views of one device row, looked up once per holder so that binding avoids
     * repeated findViewById calls.
     */
    static class DeviceViewHolder extends
            AbstractExpandableItemViewHolder {
        ImageView icon;
        TextView name;
        TextView status;
        TextView sn;
        RelativeLayout layout;
        ImageButton operation;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.rlayout_device);
            icon = itemView.findViewById(R.id.iv_device);
            name = itemView.findViewById(R.id.tv_device_name);
            sn = itemView.findViewById(R.id.tv_device_sn);
            status = itemView.findViewById(R.id.tv_device_status);
            operation = itemView.findViewById(R.id.iv_device_operation);
        }
    }

    /**
     * Holds the views of one member row. The avatar is a Fresco view so binding can hand it the
     * avatar URL directly.
     */
    static class MemberViewHolder extends
            AbstractExpandableItemViewHolder {
        RelativeLayout layout;
        SimpleDraweeView avatar;
        TextView name;
        TextView type;
        TextView note;
        ImageView edit;

        public MemberViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.rlayout_user);
            avatar = itemView.findViewById(R.id.iv_user);
            name = itemView.findViewById(R.id.tv_user_name);
            note = itemView.findViewById(R.id.tv_user_note);
            type = itemView.findViewById(R.id.tv_user_type);
            edit = itemView.findViewById(R.id.iv_edit);
        }
    }

    /**
     * Replaces any previous listener; passing null turns all callbacks off.
     */
    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks receive positions into the list given to setDeviceList; member callbacks also
     * receive the child position within that device's member list.
     */
    public interface OnClickListener {
        void onDeviceClick(int position);

        void onChangeDevice(int position);

        void onShareDevice(int position);

        void onEditMemberNote(int groupPosition, int childPosition);

        void onDeleteMember(int groupPosition, int childPosition);

        void onRenameDevice(int position);

        void onDeleteDevice(int position);
    }
}
