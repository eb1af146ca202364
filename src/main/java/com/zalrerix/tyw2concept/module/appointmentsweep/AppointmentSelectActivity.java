/*
 * Screen that shows a checklist and returns the checked items to its caller. The list is either
 * the seven weekdays, or an "all areas" row followed by one row per SweepArea name. initData reads
 * the type, the earlier selection and the areas from the Intent, then builds the adapter's labels
 * and checked states. saveResult turns the adapter's checked states back into a list and sets the
 * result; it runs before the screen finishes, whether left by the back key or by goBack.
 */
package com.zalrerix.tyw2concept.module.appointmentsweep;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.SweepArea;
import com.zalrerix.tyw2concept.module.base.BaseActivity;

import java.util.ArrayList;

public class AppointmentSelectActivity extends BaseActivity {

    @BindView(R.id.recyclerView_devices)
    RecyclerView recyclerViewDevices;

    /**
     * These values have to match the extra_type sent by the caller and the mode that the adapter's
     * setSelectMode expects.
     */
    private static final int SELECT_TYPE_PERIOD = 1;
    private static final int SELECT_TYPE_CLEAN_AREA = 2;
    private int selectType = SELECT_TYPE_PERIOD;

    private AppointmentSelectAdapter adapter;

    private ArrayList<SweepArea> sweepAreas;
    /**
     * Weekday codes: the first six rows map to 1 to 6, and the last row maps to 0.
     */
    private ArrayList<Integer> periodDays;       //选择星期几
    private ArrayList<Integer> cleanAreaIds;     //选中的区域

    protected void saveResult() {
        Intent intent = new Intent();
        // One entry per row, in the same order as the arrays passed to setItems.
        boolean[] selectArr = adapter.getCheckedStates();
        switch (selectType) {
            case SELECT_TYPE_PERIOD:
                if(periodDays == null){
                    periodDays = new ArrayList<>();
                }else {
                    periodDays.clear();
                }
                // Example: if rows 0, 2 and 6 are checked, the result is [1, 3, 0].
                for (int i = 0; i < selectArr.length ; i++) {
                    if(i == selectArr.length - 1){
                        if(selectArr[i]){
                            periodDays.add(0);
                        }
                    }else {
                        if(selectArr[i]){
                            periodDays.add(i+1);
                        }
                    }
                }
                intent.putExtra("extra_period",periodDays);
                // The result code is 10 for weekdays and 20 for areas, so the caller has to check
                // both the code and the extra name.
                setResult(10,intent);   //设置结果
                break;
            case SELECT_TYPE_CLEAN_AREA:
                if(cleanAreaIds == null){
                    cleanAreaIds = new ArrayList<>();
                }else {
                    cleanAreaIds.clear();
                }
                // When row 0 ("all") is checked, the list is left empty and the other rows are
                // ignored; otherwise row i maps to the id of sweepAreas.get(i - 1).
                if(!selectArr[0]){
                    for (int i = 1; i < selectArr.length ; i++) {
                        if(selectArr[i]){
                            cleanAreaIds.add(sweepAreas.get(i - 1).getId());
                        }
                    }
                }
                intent.putExtra("extra_cleanAreas",cleanAreaIds);
                setResult(20,intent);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is saved before finish so that the caller receives the selection.
            saveResult();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        addContentView(R.layout.activity_appointment_select);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Falls back to the weekday mode when no type extra is sent.
        selectType = getIntent().getIntExtra("extra_type",1);
        periodDays = getIntent().getIntegerArrayListExtra("extra_period");
        cleanAreaIds = getIntent().getIntegerArrayListExtra("extra_cleanAreas");
        sweepAreas = getIntent().getParcelableArrayListExtra("extra_area");
        recyclerViewDevices.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppointmentSelectAdapter(this);
        recyclerViewDevices.setAdapter(adapter);
        adapter.setSelectMode(selectType);
        switch (selectType) {
            case SELECT_TYPE_PERIOD://周期选择
                setTitleResId(R.string.appointment_sweep_period);
                String [] periodStrs = new String[7];
                periodStrs[0] = getResources().getText(R.string.appointment_sweep_period_1).toString();
                periodStrs[1] = getResources().getText(R.string.appointment_sweep_period_2).toString();
                periodStrs[2] = getResources().getText(R.string.appointment_sweep_period_3).toString();
                periodStrs[3] = getResources().getText(R.string.appointment_sweep_period_4).toString();
                periodStrs[4] = getResources().getText(R.string.appointment_sweep_period_5).toString();
                periodStrs[5] = getResources().getText(R.string.appointment_sweep_period_6).toString();
                // The last row uses the period_0 label, which matches code 0 in saveResult.
                periodStrs[6] = getResources().getText(R.string.appointment_sweep_period_0).toString();
                boolean[] isChoose = new boolean[periodStrs.length];
                for (int i = 0; i < isChoose.length; i++) {
                    isChoose[i] = false;
                }
                if(periodDays != null){
                    for (Integer day : periodDays) {
                        if(day == 0){
                            isChoose[isChoose.length - 1] = true;
                        }else {
                            // This expects day values from 0 to 6; a value of 1 to 6 lands on row
                            // day - 1.
                            isChoose[day - 1] = true;
                        }
                    }
                }
                adapter.setItems(periodStrs,isChoose);
                break;
            case SELECT_TYPE_CLEAN_AREA:
                setTitleResId(R.string.appointment_sweep_area_select);
                if(sweepAreas == null){
                    // With no areas, only the title is set; no items are given to the adapter and
                    // notifyDataSetChanged is skipped.
                    return;
                }
                String [] cleanAreaStrs = new String[sweepAreas.size() + 1];
                cleanAreaStrs[0] = getResources().getText(R.string.appointment_sweep_area_select_all).toString();
                for (int i = 0; i < sweepAreas.size(); i++) {
                    cleanAreaStrs[i + 1] = sweepAreas.get(i).getName();
                }
                boolean[] isSelectCleanAreas = new boolean[cleanAreaStrs.length];
                for (int i = 0; i < isSelectCleanAreas.length ; i++) {
                    isSelectCleanAreas[i] = false;
                }
                // Example: with area ids [5, 8] and a selection of [8], the states are [false,
                // false, true]; a null or empty selection checks only "all".
                if(cleanAreaIds != null && cleanAreaIds.size() > 0){
                    isSelectCleanAreas[0] = false;
                    //0:全屋清扫
                    for (int i = 0; i < sweepAreas.size(); i++) {
                        for (Integer selectId : cleanAreaIds) {
                            if(selectId == sweepAreas.get(i).getId()){
                                isSelectCleanAreas[i + 1] = true;
                                break;
                            }
                        }
                    }
                }else {
                    isSelectCleanAreas[0] = true;
                }
                adapter.setItems(cleanAreaStrs,isSelectCleanAreas);
                break;
                default:
                    return;
        }

        // Refreshes the list once the items for either mode have been set.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void goBack() {
        // Does the same as the back key: saves the result, then finishes.
        saveResult();
        finish();
    }
}
