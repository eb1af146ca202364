/*
 * Shows one list of cleaning appointments: timed sweeps for type 1 and do-not-disturb periods for
 * type 2, chosen by the "type" argument read in initData. The hosting activity supplies data
 * through setAppointments and, for type 1 only, setAreas. Each of these calls runs
 * syncAreaSelection, which gives every appointment its own copy of the map areas with its chosen
 * ones marked. Adding, editing and deleting go through AddSweepAppointmentActivity or a delete
 * dialog and change the appointments list in place. They then fire
 * OnFragmentListener.onDataChanged so the host can send the new set to the device.
 */
package com.zalrerix.tyw2concept.module.appointmentsweep;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.SweepAppointment;
import com.zalrerix.tyw2concept.javabean.SweepArea;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseFragment;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.ToastUtil;

import java.util.ArrayList;

/**
 * 定时清扫
 */
public class SweepAppointmentFragment extends BaseFragment {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.btn_add)
    Button btnAdd;
    @BindView(R.id.progressLayout)
    RelativeLayout progressLayout;

    private SweepAppointmentAdapter adapter;

    /**
     * Map areas from the host, stored only for type 1. It stays null until setAreas runs, and
     * while it is null syncAreaSelection does nothing.
     */
    private ArrayList<SweepArea> areas;
    /**
     * The list the host reads back through getAppointments; add, edit and delete change it in
     * place. It is null until setAppointments runs, and onClick refuses to add while it is null.
     */
    private ArrayList<SweepAppointment> appointments;


    /**
     * 1 for timed sweeps and 2 for do-not-disturb, read from the "type" argument. It stays 0 when
     * no arguments are given, which matches neither branch in initData and falls into the one-item
     * limit in onClick.
     */
    private int type;
    private UserData userData;

    /**
     * Notified after each local add, edit, delete or unlock change; when null, changes stay local.
     */
    public OnFragmentListener listener;

    /**
     * Keeps one area per non-empty tag, taking the first one seen. It then gives every appointment
     * fresh clones of those areas and marks as selected each clone whose tag is in the
     * appointment's tag ids. Cloning keeps one appointment's selection from leaking into another.
     * Example: area tags A, B, A, "" give [A, B], and an appointment with tag ids [B] gets A as
     * cloned and B selected. It returns at once until both lists exist, so either setter may call
     * it first.
     */
    private synchronized void syncAreaSelection() {
        if (areas == null || appointments == null){
            return;
        }

        //按 tag 去重，只保留 tag 不为空的区域
        ArrayList<SweepArea> allArea = new ArrayList<>();
        for (SweepArea sweepArea : areas) {
            if (sweepArea.getTag() == null || sweepArea.getTag().equals("")){
                continue;
            }
            boolean needToRemove = false;
            for (SweepArea area : allArea) {
                if (area.getTag().equals(sweepArea.getTag())){
                    needToRemove = true;
                    break;
                }
            }
            if (!needToRemove) {
                allArea.add(sweepArea);
            }
        }


        if (appointments != null) {
            for (int i = 0; i < appointments.size(); i++) {
                SweepAppointment appointment = appointments.get(i);
                ArrayList<SweepArea> sweepAreas = new ArrayList<>();
                for (SweepArea area : allArea) {
                    if (area.getTag() == null || area.getTag().equals("")) {
                        continue;
                    }
                    // The clone is added before tag matching, so an appointment with null tag ids
                    // still gets every area, just none newly selected.
                    SweepArea newArea = area.clone();
                    sweepAreas.add(newArea);
                    if (appointment.getTagIds() == null) {
                        continue;
                    }
                    // Null tag ids are skipped, and the first match marks the area and ends the
                    // scan.
                    for (String localTag : appointment.getTagIds()) {
                        if (localTag != null) {
                            if (localTag.equals(newArea.getTag())) {
                                newArea.setSelected(true);
                                break;
                            }
                        }
                    }
                }
                // Replaces any earlier list, so a later call with new areas rebuilds the
                // selections from the current tag ids.
                appointment.setSweepAreaArrayList(sweepAreas);
            }
        }

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Redraws the whole list from what the adapter holds; the host calls it after each socket
     * update.
     */
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    public ArrayList<SweepAppointment> getAppointments() {
        return appointments;
    }

    public void setOnFragmentListener(OnFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the spinner, stores the list, pairs it with any known areas and hands it to the
     * adapter. The host passes isOnce as false for sweeps and true for do-not-disturb.
     */
    public void setAppointments(ArrayList<SweepAppointment> data, boolean isOnce) {
        progressLayout.setVisibility(View.GONE);
        this.appointments = data;
        syncAreaSelection();
        adapter.setAppointments(this.appointments, isOnce);
        Logutils.log("notifyDataSetChanged setSweepAppointmentArrayList");
    }


    /**
     * Ignored unless this is the type 1 list, so the do-not-disturb page never stores areas or
     * hides its spinner here.
     */
    public void setAreas(ArrayList<SweepArea> data) {
        if (type == 1) {
            progressLayout.setVisibility(View.GONE);
            this.areas = data;
            syncAreaSelection();
            adapter.notifyDataSetChanged();
            Logutils.log("notifyDataSetChanged setSweepAreaArrayList");
        }
    }

    /**
     * Binds views, reads the type and installs the adapter before any data arrives, so the adapter
     * first receives whatever appointments holds, null until setAppointments runs.
     */
    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        setContentLayout(R.layout.fragment_appointment_sweep);
        ButterKnife.bind(this, rootView);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        userData = MyApplication.getInstance().getUserData();

        // Both list types show the spinner until data is delivered; when the robot is offline, it
        // is hidden again at the end of this method.
        if (type == 1) {
            btnAdd.setText(R.string.appointment_sweep_add);
            progressLayout.setVisibility(View.VISIBLE);

        } else if (type == 2) {
            btnAdd.setText(R.string.appointment_sweep_not_disturb_add);
            progressLayout.setVisibility(View.VISIBLE);

        }

        adapter = new SweepAppointmentAdapter(getContext(), type);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleView.setAdapter(adapter);
        adapter.setAppointments(appointments, true);
        adapter.setListener(new SweepAppointmentAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the editor with request code 20 and the row position, so onActivityResult
                // can put the edited appointment back at the same index. Taps beyond the list are
                // ignored.
                if (appointments != null && position < appointments.size()) {
                    Intent intent = new Intent(getContext(), AddSweepAppointmentActivity.class);
                    intent.putExtra("1", type);
                    intent.putExtra("intent_extra_appointment", (Parcelable) appointments.get(position));
                    intent.putExtra("intent_extra_appointment_position", (int) position);
                    startActivityForResult(intent, 20);
                }
            }

            // Offers a single Delete item; choosing it (which 0) removes the row at that index,
            // redraws the list and tells the host.
            @Override
            public void onItemLongClick(int a) {
                String[] consts = {getString(R.string.dialog_delete)};
                final Dialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogCustom)).setItems(consts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            appointments.remove(a);
                            adapter.notifyDataSetChanged();
                            if (listener != null) {
                                listener.onDataChanged();
                            }
                        }
                    }
                }).create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }

            // Unlock changes reported by rows count as data changes and are passed on to the host.
            @Override
            public void onUnlockChanged() {
                if (listener != null) {
                    listener.onDataChanged();
                }
            }
        });
        if (!userData.isOnline()){
            progressLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Request 10 with result 10 is a new appointment, appended at the end. Request 20 with result
     * 20 replaces the item at the returned position. Any other pair, or a null list, leaves the
     * data unchanged and the host is not told.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logutils.log(" onActivityResult");
        if (requestCode == 10 && resultCode == 10) {
            if (appointments == null) {
                return;
            }
            SweepAppointment appointment = data.getParcelableExtra("intent_extra_appointment");
            appointments.add(appointment);

            adapter.notifyDataSetChanged();
            Logutils.log("notifyDataSetChanged onActivityResult");
            if (listener != null) {
                listener.onDataChanged();
            }
        } else if (requestCode == 20 && resultCode == 20) {
            // -1 is the default when the extra is absent; with the size check it keeps an
            // out-of-range index, such as 3 in a 3-item list, away from set.
            int position = data.getIntExtra("intent_extra_appointment_position", -1);

            if (appointments == null || position == -1 || position >= appointments.size()) {
                return;
            }
            SweepAppointment appointment = data.getParcelableExtra("intent_extra_appointment");
            appointments.set(position, appointment);

            adapter.notifyDataSetChanged();
            Logutils.log("notifyDataSetChanged onActivityResult123");
            if (listener != null) {
                listener.onDataChanged();
            }
        }
    }


    /**
     * Adding needs a device id, an online robot and a loaded list. Type 1 allows up to 10
     * appointments and every other type only 1. With 10 timed sweeps, count 10 reaches the limit
     * and shows a toast instead of opening the editor.
     */
    @OnClick(R.id.btn_add)
    public void onClick() {

        if (userData.getDevId() == null || "".equals(userData.getDevId())) {
            ToastUtil.showToastById(getContext(), R.string.homepage_no_device);
            return;
        }
        if (!userData.isOnline()) {
            ToastUtil.showToast(getContext(), R.string.homepage_robot_offline);
            return;
        }

        if (this.appointments == null)
            return;
        int count = appointments.size();
        if (type == 1) {
            if (count >= 10) {
                ToastUtil.showToast(getContext(), R.string.appointment_sweep_add_too_much);
                return;
            }
        } else {
            if (count >= 1) {
                ToastUtil.showToast(getContext(), R.string.appointment_sweep_not_disturb_add_too_much);
                return;
            }
        }
        Intent intent = new Intent(getContext(), AddSweepAppointmentActivity.class);
        intent.putExtra("1", type);
        // Only the sweep editor gets the map areas, under key "10".
        if (type == 1)
            intent.putParcelableArrayListExtra("10", areas);
        startActivityForResult(intent, 10);
    }

    /**
     * Host callback fired after the list changes locally.
     */
    public interface OnFragmentListener {
        void onDataChanged();
    }
}
