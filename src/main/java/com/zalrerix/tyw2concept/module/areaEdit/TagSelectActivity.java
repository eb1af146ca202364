/*
 * Shows a dialog-sized window for choosing an area tag, with layout and behaviour set by the
 * intent extras "isCreatArea" and "hasTitle". When hasTitle is set, a grid of SweepArea tags
 * allows several choices. Otherwise preset tags allow one choice, and a text field can appear
 * beside them or replace the grid. onCreate reads the extras before initViews builds the
 * TagSelectAdapter. The adapter passes single taps back into selectedTag and keeps multi-select
 * flags in an int array. onViewClicked reads these on confirm and returns result code 101 or 100,
 * or 102 on cancel when areas exist.
 */
package com.zalrerix.tyw2concept.module.areaEdit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.SweepAppointment;
import com.zalrerix.tyw2concept.javabean.SweepArea;

import java.util.ArrayList;

/**
 * 自定义标签，作为自定义分区和预约时选择分区名的界面
 */

public class TagSelectActivity extends Activity {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tag_name_et)
    EditText tagNameEt;
    //是否是分区新建界面使用
    private boolean createArea;
    //是否为区域预约的标签选择（多选）
    private boolean hasTitle;
    @BindView(R.id.cancleTv)
    TextView cancleTv;
    @BindView(R.id.confirmTv)
    TextView confirmTv;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.tag_ll)
    LinearLayout tagLl;

    /**
     * Preset tag passed in as "area_tag"; it is read only when hasTitle is false and is null
     * otherwise.
     */
    private String areaTag;//当前使用标签
    private TagSelectAdapter adapter;
    /**
     * Filled only in multi-select mode, so being non-null also marks that mode in onViewClicked.
     */
    private ArrayList<SweepArea> areas;
    /**
     * Appointment whose tag ids decide which areas start out selected in the multi-select grid.
     */
    private SweepAppointment appointment;
    /**
     * Tag returned on confirm when the text field is blank; starts as the select_init string and
     * is replaced by each single-select tap.
     */
    public String selectedTag;

    /**
     * Must run after ButterKnife.bind and after createArea, hasTitle and appointment are read,
     * because it uses all of them.
     */
    private void initViews() {
        if (hasTitle) {
            areas = getIntent().getExtras().getParcelableArrayList("area_data") ;
        } else {
            areaTag = getIntent().getStringExtra("area_tag");
        }
        if (createArea) {
            if(hasTitle) {
                titleTv.setText(getString(R.string.repointmanet_area));
                titleTv.setTextColor(getResources().getColor(R.color.font_black));
                recycleView.setVisibility(View.VISIBLE);
                tagNameEt.setVisibility(View.GONE);
                tagLl.setBackgroundResource(R.drawable.dialog_back_shape_white);
                cancleTv.setText(getResources().getString(R.string.dialog_cancel));
                confirmTv.setText(getResources().getString(R.string.dialog_confirm));
                cancleTv.setTextColor(getResources().getColor(R.color.font_black));
                confirmTv.setTextColor(getResources().getColor(R.color.font_black));
            } else {
                titleTv.setText(getString(R.string.map_area_edit_tag));
                recycleView.setVisibility(View.VISIBLE);
                tagNameEt.setVisibility(View.VISIBLE);
                tagLl.setBackgroundResource(R.drawable.dialog_back_shape_white);
                cancleTv.setText(getResources().getString(R.string.dialog_no));
                confirmTv.setText(getResources().getString(R.string.dialog_yes));
            }
        } else {
            titleTv.setText(getString(R.string.map_area_edit_tag1));
            recycleView.setVisibility(View.GONE);
        }
        // The four-argument constructor takes its tags from areas and ignores the preset list, and
        // its clicks toggle flags instead of calling the listener.
        adapter = (hasTitle? new TagSelectAdapter(this,areaTag,areas,appointment):new TagSelectAdapter(this, areaTag));
        // Lays the tags out in four columns, so 9 tags fill rows of 4, 4 and 1.
        recycleView.setLayoutManager(new GridLayoutManager(this, 4));
        recycleView.setAdapter(adapter);
        // The adapter calls this listener only when it holds no areas, so selectedTag changes only
        // in single-select mode.
        adapter.setOnClickAdapterListener(new TagSelectAdapter.OnClickAdapterListener() {
            @Override
            public void onTagSelected(String name) {
                selectedTag = name;
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to full width and lets its height follow the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.activity_area_tag_select);
        ButterKnife.bind(this);
        // If nothing is typed and no tag is tapped, confirm returns this default.
        selectedTag = getResources().getString(R.string.select_init);
        // The key is spelled "isCreatArea", and callers must use that exact spelling.
        createArea = getIntent().getBooleanExtra("isCreatArea", false);
        hasTitle = getIntent().getBooleanExtra("hasTitle",false);
        appointment = getIntent().getParcelableExtra("appoint");
        initViews();
    }

    @OnClick({R.id.cancleTv, R.id.confirmTv})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.cancleTv:
                // Without areas, cancel sets no result, and the caller gets Android's default
                // canceled result after finish.
                if (areas != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("area_data",areas);
                    setResult(102);
                }
                break;
            case R.id.confirmTv:
                if (hasTitle) {//区域预约的标签选择
                    if (areas != null) {
                        // This is the adapter's own array, not a copy; index i matches areas index
                        // i because the adapter built its tags in list order.
                        int[] selecteds = adapter.getSelected();
                        for(int i = 0; i < selecteds.length; i++) {
                            // A flag of 1 selects the area and 0 clears it; for example {1,0,1}
                            // selects areas 0 and 2.
                            if(selecteds[i] == 1)
                                areas.get(i).setSelected(true);
                            else
                                areas.get(i).setSelected(false);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("area_data",areas);
                        // The same flags also go back under "mtype" so the caller can read them
                        // without scanning areas.
                        bundle.putIntArray("mtype", selecteds);
                        intent.putExtras(bundle);
                        setResult(101, intent);
                    }
                } else {
                    // Typed text wins over a tapped tag; text that is blank after trimming falls
                    // back to selectedTag.
                    String tag = tagNameEt.getText().toString().trim();
                    if (tag == null || "".equals(tag)) {
                        tag = selectedTag;
                    }

                    intent.putExtra("area_tag", tag);
                    setResult(100, intent);
                }
                break;
            default:
                // Clicks from any other view return without closing the window.
                return;
        }

        // Both buttons close the window, even in multi-select mode when areas is null and no
        // result was set.
        finish();
    }
}
