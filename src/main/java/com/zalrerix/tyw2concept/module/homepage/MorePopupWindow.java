/*
 * Fills a grid popup with twelve icon buttons whose labels come from the homepage_button string
 * array. The icon list and that array are passed together to the inherited adapter, and entries
 * are paired by position. Index n of the icons goes with index n of the labels, so both must stay
 * in the same order.
 */
package com.zalrerix.tyw2concept.module.homepage;

import android.content.Context;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.widget.BasePopupWindow.GridPopupWindow;

public class MorePopupWindow extends GridPopupWindow {

    private String[] buttonTexts;
    private int[] buttonIcons =
            { R.drawable.home_pop_map,
                    R.drawable.home_pop_application,
                    R.drawable.home_pop_device,
                    R.drawable.homepage_light,
                    R.drawable.home_pop_record,
                    R.drawable.home_pop_wastage,
                    R.drawable.home_pop_check,
                    R.drawable.home_pop_account,
                    R.drawable.button_homepage_control_normal,
                    R.drawable.production_guide,
                    R.drawable.homepage_btn_find_robot,
                    R.drawable.home_pop_setting
            };

    public MorePopupWindow(Context context) {
        super(context);
        buttonTexts = context.getResources().getStringArray(R.array.homepage_button);
        adapter.setData(buttonIcons, buttonTexts);
        adapter.notifyDataSetChanged();
    }
}
