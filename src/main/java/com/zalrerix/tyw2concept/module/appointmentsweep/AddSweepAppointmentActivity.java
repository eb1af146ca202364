/*
 * A screen that creates or edits one scheduled entry of one of two kinds and hands it back to the
 * screen that opened it. The kind comes from sweepType. Type 1 has a start time, a set of days and
 * optional areas; type 2 has a start and an end time and always covers all seven days. initViews
 * binds the views and sends a serial-number request, and initData fills the wheels and the shared
 * state from the intent extras. The day switches, the area buttons and the child screens
 * (returning through onActivityResult) all rewrite the shared periods and areaList fields. btn_add
 * then packs them into a new SweepAppointment, sets result 10 for a new entry or 20 for an edited
 * one, and finishes.
 */
package com.zalrerix.tyw2concept.module.appointmentsweep;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kyleduo.switchbutton.SwitchButton;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.SweepAppointment;
import com.zalrerix.tyw2concept.javabean.SweepArea;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.areaEdit.AreaEditActivity;
import com.zalrerix.tyw2concept.module.areaEdit.TagSelectActivity;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.widget.WheelView.WheelView;
import com.zalrerix.tyw2concept.widget.WheelView.adapters.NumericWheelAdapter;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;

import java.util.ArrayList;

public class AddSweepAppointmentActivity extends BaseActivity {

    @BindView(R.id.btn_total)
    Button btnTotal;
    @BindView(R.id.btn_area)
    Button btnArea;
    @BindView(R.id.btn_add)
    Button btnAdd;
    @BindView(R.id.tv_everyday)
    TextView tvEveryday;
    @BindView(R.id.btn_everyday)
    SwitchButton btnEveryday;
    @BindView(R.id.tv_weekday)
    TextView tvWeekday;
    @BindView(R.id.btn_weekday)
    SwitchButton btnWeekday;
    @BindView(R.id.tv_custom)
    TextView tvCustom;
    @BindView(R.id.hour_sweep)
    WheelView hourSweep;
    @BindView(R.id.min_sweep)
    WheelView minSweep;
    @BindView(R.id.hour_start)
    WheelView hourStart;
    @BindView(R.id.min_start)
    WheelView minStart;
    @BindView(R.id.hour_end)
    WheelView hourEnd;
    @BindView(R.id.min_end)
    WheelView minEnd;
    @BindView(R.id.everyday_ll)
    LinearLayout everydayLl;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.weekday_ll)
    LinearLayout weekdayLl;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.llayout_area_select)
    LinearLayout llayoutAreaSelect;
    @BindView(R.id.llayout_custom)
    LinearLayout llayoutCustom;


    @BindView(R.id.line3)
    View line3;

    @BindView(R.id.llayout_sweep)
    LinearLayout llayoutSweep;
    @BindView(R.id.llayout_not_disturb)
    LinearLayout llayoutNotDisturb;
    /**
     * Read from the intent extra "1", defaulting to 1. Only 1 and 2 are handled, both in initData
     * for layout and in btn_add for which fields are filled.
     */
    private int sweepType;
    /**
     * Candidate areas, whose selected flag marks the chosen ones. It can be replaced by the intent
     * extra "10", by the edited appointment, by a type 21004 socket response or by the area-select
     * result, so a later source overwrites any earlier selection.
     */
    private ArrayList<SweepArea> areaList;
    /**
     * Starts false. btn_total and chooseArea set it true, and it is never set back to false here.
     * In btn_add, true means the areas are collected from areaList's selected flags; false means
     * they are copied from the edited appointment.
     */
    private boolean allAreaSelected;
    /**
     * The entry being edited, or null when adding. btn_add checks it to choose result 20 (edit) or
     * 10 (add) and to carry over its unlock flag.
     */
    private SweepAppointment appointment;
    private NumericWheelAdapter hourAdapter;
    private NumericWheelAdapter minuteAdapter;
    /**
     * Day indices 0 to 6. The weekday preset is exactly 1 to 5, without 0 or 6. In btn_add an
     * empty list is filled with all seven, so no chosen day means every day.
     */
    private ArrayList<Integer> periods;
    private UserData userData;
    private MyPopUpDialog tipDialog;
    /**
     * Returned by the area-select screen with one entry per areaList item in the same order; 1
     * marks that item as selected.
     */
    private int[] selectedTypes;
    /**
     * Only info type 21004 is handled here. All other responses are left to the base class.
     */
    @Override
    protected void onSocketResponse(SocketResponse response) {
        super.onSocketResponse(response);
        switch (response.getInfoType()) {
            case 21004: {
                // A null extraction leaves areaList as an empty list rather than null, so
                // chooseArea then shows the tip dialog instead of doing nothing.
                ArrayList<SweepArea> sweepAreas = SocketPackageManager.extractSweepAreas(response.getData());
                //把所有的没有禁闭的区域显示出来
                ArrayList<SweepArea> sweepAreaList = new ArrayList<>();
                if (sweepAreas != null) {
                    for (SweepArea area : sweepAreas) {
                        if (!"forbid".equals(area.getActive())) {
                            sweepAreaList.add(area);
                        }
                    }
                }
                // Replaces the whole list, dropping any selected flags set before this response
                // arrived.
                areaList = sweepAreaList;
            }
            break;
        }
    }
    /**
     * Clears every selected flag so a later btn_add with allAreaSelected true collects no areas.
     * It does nothing while areaList is still null.
     */
    private void deselectAreas() {
        if (areaList == null) {
            return;
        }
        for (SweepArea area : areaList) {
            area.setSelected(false);
        }
    }
    /**
     * Handles the three child screens by request code: 10 (day picker), 100 (area select) and 105
     * (area edit). Any other combination of request and result codes is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 10 from the day picker replaces periods and restyles the switches. Size 7 means
        // every day. [1,2,3,4,5] means weekdays. A non-empty list such as [0,6] highlights custom.
        // An empty or missing list highlights nothing.
        if (requestCode == 10 && resultCode == 10) {
            ArrayList<Integer> packages = data.getIntegerArrayListExtra("extra_period");
            if (packages != null) {
                this.periods = packages;
                if (periods.size() == 7) {
                    tvEveryday.setTextColor(getResources().getColor(R.color.skin_color));
                    btnEveryday.setChecked(true);
                    btnEveryday.setBackColor(getResources().getColorStateList(R.color.skin_color));
                    tvWeekday.setTextColor(getResources().getColor(R.color.font_black));
                    btnWeekday.setChecked(false);
                    btnWeekday.setBackColor(getResources().getColorStateList(R.color.press_color));
                    tvCustom.setTextColor(getResources().getColor(R.color.font_black));
                } else if (periods.contains(1) && periods.contains(2) && periods.contains(3) && periods.contains(4) && periods.contains(5)
                        && !periods.contains(0) && !periods.contains(6)) {
                    tvEveryday.setTextColor(getResources().getColor(R.color.font_black));
                    btnEveryday.setChecked(false);
                    btnEveryday.setBackColor(getResources().getColorStateList(R.color.press_color));
                    tvWeekday.setTextColor(getResources().getColor(R.color.skin_color));
                    btnWeekday.setChecked(true);
                    btnWeekday.setBackColor(getResources().getColorStateList(R.color.skin_color));
                    tvCustom.setTextColor(getResources().getColor(R.color.font_black));
                } else if (periods.size() > 0) {
                    tvEveryday.setTextColor(getResources().getColor(R.color.font_black));
                    btnEveryday.setChecked(false);
                    btnEveryday.setBackColor(getResources().getColorStateList(R.color.press_color));
                    tvWeekday.setTextColor(getResources().getColor(R.color.font_black));
                    btnWeekday.setChecked(false);
                    btnWeekday.setBackColor(getResources().getColorStateList(R.color.press_color));
                    tvCustom.setTextColor(getResources().getColor(R.color.skin_color));
                } else {
                    tvEveryday.setTextColor(getResources().getColor(R.color.font_black));
                    btnEveryday.setChecked(false);
                    btnEveryday.setBackColor(getResources().getColorStateList(R.color.press_color));
                    tvWeekday.setTextColor(getResources().getColor(R.color.font_black));
                    btnWeekday.setChecked(false);
                    btnWeekday.setBackColor(getResources().getColorStateList(R.color.press_color));
                    tvCustom.setTextColor(getResources().getColor(R.color.font_black));
                }
            } else {
                tvEveryday.setTextColor(getResources().getColor(R.color.font_black));
                btnEveryday.setChecked(false);
                btnEveryday.setBackColor(getResources().getColorStateList(R.color.press_color));
                tvWeekday.setTextColor(getResources().getColor(R.color.font_black));
                btnWeekday.setChecked(false);
                btnWeekday.setBackColor(getResources().getColorStateList(R.color.press_color));
                tvCustom.setTextColor(getResources().getColor(R.color.font_black));
            }
        } else if (requestCode == 100) {
            // With no data intent, areaList and selectedTypes keep their previous values.
            if (data != null) {
                Bundle bundle = data.getExtras();
                areaList = bundle.getParcelableArrayList("area_data");
                selectedTypes = bundle.getIntArray("mtype");
            }
            // Result 101 applies selectedTypes by index. Entry i sets the flag of areaList item i,
            // so both must have the same order and selectedTypes must not be longer than areaList.
            if (resultCode==101){
                for (int i = 0; i < selectedTypes.length; i++) {
                    if (selectedTypes[i] == 1){
                        //被选中
                        areaList.get(i).setSelected(true);
                    }else {
                        areaList.get(i).setSelected(false);
                    }
                }
            }
            // Result 102 goes back to the whole-area style and clears every selection, the same as
            // pressing btn_total except that allAreaSelected is not touched.
            if (resultCode == 102) {
                btnTotal.setTextColor(getResources().getColor(R.color.white));
                btnTotal.setBackgroundResource(R.drawable.button_background_skin_color_15);
                btnArea.setTextColor(getResources().getColor(R.color.skin_color));
                btnArea.setBackgroundResource(R.drawable.button_background_skin_color_stroke_15);
                deselectAreas();
            }
        }
        else if (requestCode == 105 && resultCode == 90) {
            if (userData != null) {
                sendDeviceCommand("", SocketPackageManager.buildSnRequest(userData.getNowSn()));
            }

            btnTotal.setTextColor(getResources().getColor(R.color.white));
            btnTotal.setBackgroundResource(R.drawable.button_background_skin_color_15);
            btnArea.setTextColor(getResources().getColor(R.color.skin_color));
            btnArea.setBackgroundResource(R.drawable.button_background_skin_color_stroke_15);
        }
    }

    /**
     * Called from btn_area after its style has already switched. A non-empty list opens the area
     * picker, an empty list shows a tip, and a null list (no areas received yet) does nothing.
     */
    private void chooseArea() {
        if (areaList != null && areaList.size() > 0) {
            Intent intent = new Intent(AddSweepAppointmentActivity.this, TagSelectActivity.class);
            // Set before launching so that btn_add reads the picker's selection from areaList's
            // flags, not from the edited appointment.
            allAreaSelected = true;
            intent.putExtra("isCreatArea", true);
            intent.putExtra("hasTitle", true);//是否有标题

            intent.putExtra("appoint",appointment);
            Bundle bundle=new Bundle();
            bundle.putParcelableArrayList("area_data", areaList);
            intent.putExtras(bundle);
            startActivityForResult(intent, 100);
        } else if (areaList != null && areaList.size() == 0) {
            // tipDialog is created in initViews, so this relies on that having run. The listener
            // is set again on each call and replaces the previous one.
            tipDialog.show();
            tipDialog.setTitle(R.string.select_area_tip);
            tipDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(AddSweepAppointmentActivity.this, AreaEditActivity.class);
                    intent.putExtra("from", "appoint");
                    // Request 105 is answered in onActivityResult, which re-requests the areas
                    // when the editor returns result 90.
                    startActivityForResult(intent, 105);
                    tipDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    // Reuses the btn_total branch of onClick to restore the whole-area style, set
                    // allAreaSelected and clear every selection.
                    onClick(btnTotal);
                    tipDialog.dismiss();
                }
            });
        }
    }
    /**
     * One click handler for every bound button. The day switches also reach checkedListener, so
     * both can run for one tap.
     */
    @Override
    @OnClick({R.id.btn_total, R.id.btn_area, R.id.btn_add, R.id.btn_everyday, R.id.btn_weekday, R.id.llayout_custom})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_total:
                btnTotal.setTextColor(getResources().getColor(R.color.white));
                btnTotal.setBackgroundResource(R.drawable.button_background_skin_color_15);
                btnArea.setTextColor(getResources().getColor(R.color.skin_color));
                btnArea.setBackgroundResource(R.drawable.button_background_skin_color_stroke_15);
                // With allAreaSelected true and every flag cleared, btn_add collects no selected
                // areas and stores empty area and tag lists.
                allAreaSelected = true;
                deselectAreas();
                break;
            case R.id.btn_area:
                btnTotal.setTextColor(getResources().getColor(R.color.skin_color));
                btnTotal.setBackgroundResource(R.drawable.button_background_skin_color_stroke_15);
                btnArea.setTextColor(getResources().getColor(R.color.white));
                btnArea.setBackgroundResource(R.drawable.button_background_skin_color_15);
                chooseArea();
                break;
            case R.id.btn_add:
                // This local shadows the field, so this.appointment below always means the entry
                // being edited.
                SweepAppointment appointment = new SweepAppointment();
                appointment.setPeriod(periods);
                // Both switches off leaves periods empty, and this loop turns it into
                // [0,1,2,3,4,5,6]. A null periods list is skipped here.
                if (periods != null && periods.size() == 0) {
                    for (int i = 0; i < 7; i++) {
                        periods.add(i);
                    }
                }
                switch (sweepType) {
                    case 1:
                        appointment.setActive(true);
                        // The start time is stored as seconds since midnight. The wheel adapters
                        // start at 0, so the item index equals the hour or minute, e.g. 8:30 gives
                        // 8*3600 + 30*60 = 30600.
                        appointment.setStartTime(hourSweep.getCurrentItem() * 3600 + minSweep.getCurrentItem() * 60);
                        if (areaList != null) {
                            if (allAreaSelected) {
                                ArrayList<String> tagList = new ArrayList<>();
                                ArrayList<SweepArea> sweepAreas = new ArrayList<>();
                                // Only areas flagged as selected go into both lists, and tags are
                                // kept in the same order as their areas.
                                for (SweepArea area : areaList) {
                                    if (area.isSelected()) {
                                        tagList.add(area.getTag());
                                        sweepAreas.add(area);
                                    }
                                }

                                appointment.setSweepAreaArrayList(sweepAreas);
                                appointment.setTagIds(tagList);
                            } else {
                                // When not in area-select mode, the areas and the tags of the
                                // chosen ones are taken from the appointment being edited. For a
                                // new appointment, no areas are set at all.
                                if (this.appointment != null) {
                                    ArrayList<SweepArea> sweepAreas = this.appointment.getSweepAreaArrayList();
                                    if (sweepAreas != null) {
                                        appointment.setSweepAreaArrayList(sweepAreas);
                                        ArrayList<String> tagList = new ArrayList<>();
                                        for (SweepArea area : sweepAreas) {
                                            if (area.isSelected()) tagList.add(area.getTag());
                                        }
                                        appointment.setTagIds(tagList);
                                    }
                                }
                            }
                        }
                        break;
                    case 2:
                        appointment.setActive(false);
                        // Type 2 hides the day rows in initData, so its day list is always
                        // rewritten to all seven days.
                        this.periods.clear();
                        for (int i = 0; i < 7; i++) {
                            periods.add(i);
                        }
                        appointment.setStartTime(hourStart.getCurrentItem() * 3600 + minStart.getCurrentItem() * 60);
                        // The end time is encoded the same way as the start time. The code here
                        // does not check that the end comes after the start.
                        appointment.setEndTime(hourEnd.getCurrentItem() * 3600 + minEnd.getCurrentItem() * 60);
                        break;
                }
                // When editing, the unlock flag is kept, and the position extra from the launching
                // intent is echoed back (-1 if it was absent) with result 20. A new entry is
                // unlocked and returned with result 10 and no position.
                if (this.appointment != null) {
                    appointment.setUnlock(this.appointment.isUnlock());
                    Intent intent = new Intent();
                    intent.putExtra("intent_extra_appointment", appointment);
                    intent.putExtra("intent_extra_appointment_position", getIntent().getIntExtra("intent_extra_appointment_position", -1));
                    setResult(20, intent);
                } else {
                    appointment.setUnlock(true);
                    Intent intent = new Intent();
                    intent.putExtra("intent_extra_appointment", appointment);
                    setResult(10, intent);
                }
                finish();
                break;
            case R.id.btn_everyday:
                // The switch's current state decides the branch. Turning it on sets periods to all
                // seven days and turns the weekday switch off.
                if (btnEveryday.isChecked()) {
                    tvEveryday.setTextColor(getResources().getColor(R.color.skin_color));
                    btnEveryday.setChecked(true);
                    btnEveryday.setBackColor(getResources().getColorStateList(R.color.skin_color));
                    tvWeekday.setTextColor(getResources().getColor(R.color.font_black));
                    btnWeekday.setChecked(false);
                    btnWeekday.setBackColor(getResources().getColorStateList(R.color.press_color));
                    tvCustom.setTextColor(getResources().getColor(R.color.font_black));
                    periods.clear();
                    for (int i = 0; i < 7; i++) {
                        periods.add(i);
                    }
                } else {
                    tvEveryday.setTextColor(getResources().getColor(R.color.font_black));
                    btnEveryday.setChecked(false);
                    btnEveryday.setBackColor(getResources().getColorStateList(R.color.press_color));
                    // Turning everyday off empties periods, which btn_add later turns back into
                    // all seven days.
                    periods.clear();
                }
                break;
            case R.id.btn_weekday:
                if (btnWeekday.isChecked()) {
                    tvEveryday.setTextColor(getResources().getColor(R.color.font_black));
                    btnEveryday.setChecked(false);
                    btnEveryday.setBackColor(getResources().getColorStateList(R.color.press_color));
                    tvWeekday.setTextColor(getResources().getColor(R.color.skin_color));
                    btnWeekday.setChecked(true);
                    btnWeekday.setBackColor(getResources().getColorStateList(R.color.skin_color));
                    tvCustom.setTextColor(getResources().getColor(R.color.font_black));
                    periods.clear();
                    // The weekday preset is 1 to 5, the same set that initData and
                    // onActivityResult recognise as weekdays.
                    for (int i = 1; i < 6; i++) {
                        periods.add(i);
                    }
                } else {
                    tvWeekday.setTextColor(getResources().getColor(R.color.font_black));
                    btnWeekday.setChecked(false);
                    btnWeekday.setBackColor(getResources().getColorStateList(R.color.press_color));
                    periods.clear();
                }
                break;
            // Hands the current periods to the day picker. Its answer comes back in
            // onActivityResult under request and result 10.
            case R.id.llayout_custom:
                Intent intent = new Intent(this, AppointmentSelectActivity.class);
                intent.putExtra("extra_type", 1);
                intent.putExtra("extra_period", periods);
                startActivityForResult(intent, 10);
                break;
        }
    }

    /**
     * Keeps the two day switches exclusive whenever one is checked. Unlike onClick, unchecking
     * here only restyles and leaves periods as it was; the clearing is done in onClick.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.btn_everyday:
                    // Turning everyday on also rewrites periods to all seven days, so periods must
                    // already exist whenever this switch can change.
                    if (isChecked) {
                        tvEveryday.setTextColor(getResources().getColor(R.color.skin_color));
                        btnEveryday.setChecked(true);
                        btnEveryday.setBackColor(getResources().getColorStateList(R.color.skin_color));
                        tvWeekday.setTextColor(getResources().getColor(R.color.font_black));
                        btnWeekday.setChecked(false);
                        btnWeekday.setBackColor(getResources().getColorStateList(R.color.press_color));
                        periods.clear();
                        for (int i = 0; i < 7; i++) {
                            periods.add(i);
                        }
                    } else {
                        tvEveryday.setTextColor(getResources().getColor(R.color.font_black));
                        btnEveryday.setChecked(false);
                        btnEveryday.setBackColor(getResources().getColorStateList(R.color.press_color));
                    }
                    break;
                case R.id.btn_weekday:
                    // Turning weekday on sets periods to 1 to 5 and turns everyday off, mirroring
                    // the btn_weekday branch of onClick.
                    if (isChecked) {
                        tvWeekday.setTextColor(getResources().getColor(R.color.skin_color));
                        btnWeekday.setChecked(true);
                        btnWeekday.setBackColor(getResources().getColorStateList(R.color.skin_color));
                        tvEveryday.setTextColor(getResources().getColor(R.color.font_black));
                        btnEveryday.setChecked(false);
                        btnEveryday.setBackColor(getResources().getColorStateList(R.color.press_color));
                        periods.clear();
                        for (int i = 1; i < 6; i++) {
                            periods.add(i);
                        }
                    } else {
                        tvWeekday.setTextColor(getResources().getColor(R.color.font_black));
                        btnWeekday.setChecked(false);
                        btnWeekday.setBackColor(getResources().getColorStateList(R.color.press_color));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Uses the bound views, so it depends on ButterKnife.bind in initViews having run first. The
     * two adapters are shared by every hour wheel and every minute wheel.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        hourAdapter = new NumericWheelAdapter(this, 0, 23);
        minuteAdapter = new NumericWheelAdapter(this, 0, 59);
        btnEveryday.setOnCheckedChangeListener(checkedListener);
        btnWeekday.setOnCheckedChangeListener(checkedListener);

        sweepType = getIntent().getIntExtra("1", 1);
        // A non-null extra means edit mode. For type 1 the areas and days come from it; for type 2
        // only the times and days.
        appointment = getIntent().getParcelableExtra("intent_extra_appointment");
        switch (sweepType) {
            case 1:
                setTitleResId(R.string.appointment_sweep_add);
                llayoutSweep.setVisibility(View.VISIBLE);
                llayoutNotDisturb.setVisibility(View.GONE);
                hourSweep.setCyclic(true);
                hourSweep.setViewAdapter(hourAdapter);
                minSweep.setCyclic(true);
                minSweep.setViewAdapter(minuteAdapter);
                llayoutAreaSelect.setVisibility(View.VISIBLE);
                if (appointment == null) {
                     // A new entry starts with the areas passed in extra "10", all deselected, so
                     // the whole-area choice is the default.
                     areaList = getIntent().getParcelableArrayListExtra("10");
                    if (areaList != null) {
                        for (SweepArea area : areaList) {
                            area.setSelected(false);
                        }
                    } else {
                        btnTotal.setVisibility(View.VISIBLE);
                    }
                    // periods is created before the switches are set below, because
                    // checkedListener, attached above, writes into periods when a switch turns on.
                    periods = new ArrayList<>();
                    tvEveryday.setTextColor(getResources().getColor(R.color.skin_color));
                    btnEveryday.setChecked(true);
                    btnEveryday.setBackColor(getResources().getColorStateList(R.color.skin_color));
                    tvWeekday.setTextColor(getResources().getColor(R.color.font_black));
                    btnWeekday.setChecked(false);
                    btnWeekday.setBackColor(getResources().getColorStateList(R.color.press_color));
                    tvCustom.setTextColor(getResources().getColor(R.color.font_black));
                    periods.clear();
                    for (int i = 0; i < 7; i++) {
                        periods.add(i);
                    }
                    btnEveryday.setChecked(true);
                } else {
                    setTitleResId(R.string.appointment_sweep_edit);
                    btnAdd.setText(R.string.titlebar_save);
                    // Splits seconds since midnight back into wheel positions, e.g. 30600 gives
                    // hour 30600/3600 = 8 and minute (30600/60) % 60 = 510 % 60 = 30.
                    int dailySeconds = appointment.getStartTime();
                    hourSweep.setCurrentItem(dailySeconds / 3600);
                    minSweep.setCurrentItem((dailySeconds / 60) % 60);
                    areaList = appointment.getSweepAreaArrayList();
                    if (areaList != null) {
                        for (SweepArea area : areaList) {
                            // Any selected area switches the buttons to the area style.
                            // allAreaSelected stays false, so btn_add copies these areas from the
                            // edited entry unless the user picks again.
                            if (area.isSelected()) {
                                btnTotal.setTextColor(getResources().getColor(R.color.skin_color));
                                btnTotal.setBackgroundResource(R.drawable.button_background_skin_color_stroke_15);
                                btnArea.setTextColor(getResources().getColor(R.color.white));
                                btnArea.setBackgroundResource(R.drawable.button_background_skin_color_15);
                            }
                        }
                    } else {
                        btnTotal.setVisibility(View.VISIBLE);
                    }
                    // Edited days are classified with the same rules as the day picker result:
                    // seven days, exactly 1 to 5, other non-empty, or empty.
                    if (appointment.getPeriod() == null) {
                        periods = new ArrayList<>();
                    } else {
                        periods = appointment.getPeriod();
                        if (periods.size() == 7) {
                            tvEveryday.setTextColor(getResources().getColor(R.color.skin_color));
                            btnEveryday.setChecked(true);
                            btnEveryday.setBackColor(getResources().getColorStateList(R.color.skin_color));
                            tvWeekday.setTextColor(getResources().getColor(R.color.font_black));
                            btnWeekday.setChecked(false);
                            btnWeekday.setBackColor(getResources().getColorStateList(R.color.press_color));
                            tvCustom.setTextColor(getResources().getColor(R.color.font_black));
                        } else if (periods.contains(1) && periods.contains(2) && periods.contains(3) && periods.contains(4) && periods.contains(5)
                                && !periods.contains(0) && !periods.contains(6)) {
                            tvEveryday.setTextColor(getResources().getColor(R.color.font_black));
                            btnEveryday.setChecked(false);
                            btnEveryday.setBackColor(getResources().getColorStateList(R.color.press_color));
                            tvWeekday.setTextColor(getResources().getColor(R.color.skin_color));
                            btnWeekday.setChecked(true);
                            btnWeekday.setBackColor(getResources().getColorStateList(R.color.skin_color));
                            tvCustom.setTextColor(getResources().getColor(R.color.font_black));
                        } else if (periods.size() > 0) {
                            tvEveryday.setTextColor(getResources().getColor(R.color.font_black));
                            btnEveryday.setChecked(false);
                            btnEveryday.setBackColor(getResources().getColorStateList(R.color.press_color));
                            tvWeekday.setTextColor(getResources().getColor(R.color.font_black));
                            btnWeekday.setChecked(false);
                            btnWeekday.setBackColor(getResources().getColorStateList(R.color.press_color));
                            tvCustom.setTextColor(getResources().getColor(R.color.skin_color));
                        } else {
                            tvEveryday.setTextColor(getResources().getColor(R.color.font_black));
                            btnEveryday.setChecked(false);
                            btnEveryday.setBackColor(getResources().getColorStateList(R.color.press_color));
                            tvWeekday.setTextColor(getResources().getColor(R.color.font_black));
                            btnWeekday.setChecked(false);
                            btnWeekday.setBackColor(getResources().getColorStateList(R.color.press_color));
                            tvCustom.setTextColor(getResources().getColor(R.color.font_black));
                        }
                    }
                }
                break;
            // Type 2 hides the area and day rows and uses the start and end wheels. Any day
            // styling below lands on hidden views.
            case 2:
                setTitleResId(R.string.appointment_sweep_not_disturb_add);
                llayoutSweep.setVisibility(View.GONE);
                llayoutNotDisturb.setVisibility(View.VISIBLE);

                hourStart.setCyclic(true);
                hourStart.setViewAdapter(hourAdapter);
                minStart.setCyclic(true);
                minStart.setViewAdapter(minuteAdapter);
                hourEnd.setCyclic(true);
                hourEnd.setViewAdapter(hourAdapter);
                minEnd.setCyclic(true);
                minEnd.setViewAdapter(minuteAdapter);
                llayoutAreaSelect.setVisibility(View.GONE);
                everydayLl.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
                weekdayLl.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                llayoutCustom.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                if (appointment == null) {
                    periods = new ArrayList<>();
                } else {
                    setTitleResId(R.string.appointment_sweep_not_disturb_edit);
                    btnAdd.setText(R.string.titlebar_save);
                    // Both stored times are split with the same seconds-to-hour-and-minute rule as
                    // the type 1 start time.
                    int startSeconds = appointment.getStartTime();
                    hourStart.setCurrentItem(startSeconds / 3600);
                    minStart.setCurrentItem((startSeconds / 60) % 60);
                    int endSeconds = appointment.getEndTime();
                    hourEnd.setCurrentItem(endSeconds / 3600);
                    minEnd.setCurrentItem((endSeconds / 60) % 60);
                    if (appointment.getPeriod() == null) {
                        periods = new ArrayList<>();
                    } else {
                        periods = appointment.getPeriod();
                        if (periods.size() == 7) {
                            tvEveryday.setTextColor(getResources().getColor(R.color.skin_color));
                            btnEveryday.setChecked(true);
                            btnEveryday.setBackColor(getResources().getColorStateList(R.color.skin_color));
                            tvWeekday.setTextColor(getResources().getColor(R.color.font_black));
                            btnWeekday.setChecked(false);
                            btnWeekday.setBackColor(getResources().getColorStateList(R.color.press_color));
                            tvCustom.setTextColor(getResources().getColor(R.color.font_black));
                        } else if (periods.contains(1) && periods.contains(2) && periods.contains(3) && periods.contains(4) && periods.contains(5)
                                && !periods.contains(0) && !periods.contains(6)) {
                            tvEveryday.setTextColor(getResources().getColor(R.color.font_black));
                            btnEveryday.setChecked(false);
                            btnEveryday.setBackColor(getResources().getColorStateList(R.color.press_color));
                            tvWeekday.setTextColor(getResources().getColor(R.color.skin_color));
                            btnWeekday.setChecked(true);
                            btnWeekday.setBackColor(getResources().getColorStateList(R.color.skin_color));
                            tvCustom.setTextColor(getResources().getColor(R.color.font_black));
                        } else if (periods.size() > 0) {
                            tvEveryday.setTextColor(getResources().getColor(R.color.font_black));
                            btnEveryday.setChecked(false);
                            btnEveryday.setBackColor(getResources().getColorStateList(R.color.press_color));
                            tvWeekday.setTextColor(getResources().getColor(R.color.font_black));
                            btnWeekday.setChecked(false);
                            btnWeekday.setBackColor(getResources().getColorStateList(R.color.press_color));
                            tvCustom.setTextColor(getResources().getColor(R.color.skin_color));
                        } else {
                            tvEveryday.setTextColor(getResources().getColor(R.color.font_black));
                            btnEveryday.setChecked(false);
                            btnEveryday.setBackColor(getResources().getColorStateList(R.color.press_color));
                            tvWeekday.setTextColor(getResources().getColor(R.color.font_black));
                            btnWeekday.setChecked(false);
                            btnWeekday.setBackColor(getResources().getColorStateList(R.color.press_color));
                            tvCustom.setTextColor(getResources().getColor(R.color.font_black));
                        }
                    }
                }
                break;
        }

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // ButterKnife.bind must run after the layout is added, and before any bound view is used
        // in this class.
        addContentView(R.layout.activity_add_sweep_appointment);
        ButterKnife.bind(this);
        userData = MyApplication.getInstance().getUserData();
        if (userData != null) {
            // Sends a request with the current serial number. areaList is filled only when a
            // response of info type 21004 later reaches onSocketResponse.
            sendDeviceCommand("", SocketPackageManager.buildSnRequest(userData.getNowSn()));
        }
        // Created here and reused by chooseArea each time the area list turns out to be empty.
        tipDialog = new MyPopUpDialog(this);
    }
}
