/*
 * Shows a list of strings in a popup that drops down under an anchor view. The popup's layout
 * holds a RecyclerView filled by a WiFiSelectAdapter. The constructor wires everything together.
 * Tapping a row passes its string to the OnSelectListener and then closes the popup. Any
 * dismissal, whether by that tap or by touching outside, reports onDismiss to the same listener.
 * The list is handed to the adapter once, so callers change the list they passed in and then call
 * refreshList.
 */
package com.zalrerix.tyw2concept.module.configure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrerix.tyw2concept.R;

import java.util.ArrayList;

public class WiFiSelectPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    private Context context;
    private WiFiSelectAdapter adapter;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    private ArrayList<String> items;
    private OnSelectListener selectListener;
    private View contentView;

    public WiFiSelectPopupWindow(Context context, ArrayList<String> items) {
        super(context);

        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // Inflated with a null parent because the view becomes the popup's content rather than
        // part of an existing hierarchy.
        contentView = inflater.inflate(R.layout.popupwindow_wifi_select, null);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        //1.实例化适配器
        this.adapter = new WiFiSelectAdapter(this.context);
        //2.传递数据
        this.adapter.setSsidList(items);
        //3.设置显示器的适配器
        recyclerView.setAdapter(this.adapter);

        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.view_input_background_white));
        // 点击PopupWindow之外部分，PopupWindow自动消失
        this.setOutsideTouchable(true);
        // Focusable lets the popup receive key and touch events ahead of the window underneath.
        this.setFocusable(true);
        this.setContentView(contentView);

        setOnDismissListener(this);

        adapter.setOnItemClickListener(new WiFiSelectAdapter.OnClickListener() {
            @Override
            public void onItemClick(String data) {

                // With no listener set, a tap does nothing and the popup stays open.
                if (selectListener != null) {

                    selectListener.onItemSelected(data);
                    // Dismissing here also triggers onDismiss below, so the listener always gets
                    // onItemSelected before onDismiss.
                    dismiss();
                }
            }
        });
    }

    /**
     * Passes no new data; it only tells the adapter that the list it already holds has changed.
     */
    public void refreshList() {

        this.adapter.notifyDataSetChanged();
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Places the popup's top-left corner at the anchor's bottom-left corner.
     */
    public void showBelow(View anchor) {
        super.showAsDropDown(anchor);
    }

    /**
     * Runs for every dismissal, whether it comes from a row tap, an outside touch or a direct
     * dismiss call.
     */
    @Override
    public void onDismiss() {

        if (selectListener != null) {

            selectListener.onDismiss();
        }
    }

    //暴露出去的一个点击选中的接口
    public interface OnSelectListener {
        void onItemSelected(String data);

        void onDismiss();
    }


}
