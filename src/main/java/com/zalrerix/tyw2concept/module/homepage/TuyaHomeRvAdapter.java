/*
 * Shows one row per home with the home's name. Tapping a row loads that home's detail from the SDK
 * and logs how many devices it has, plus each device's id and name. setHomes replaces the whole
 * list and redraws every row, and a null list gives zero rows.
 */
package com.zalrerix.tyw2concept.module.homepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.util.Logutils;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.List;

/**
 * 家庭列表适配器
 */

public class TuyaHomeRvAdapter extends RecyclerView.Adapter<TuyaHomeRvAdapter.ViewHolder> {
    private Context context;
    /**
     * Assigned only through setHomes, which keeps the caller's list itself rather than a copy of
     * it.
     */
    private List<HomeBean> homes;

    public TuyaHomeRvAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return homes != null ? homes.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position is always below getItemCount, which returns 0 for a null list, so homes is
        // non-null whenever a row is bound.
        HomeBean home = homes.get(position);
        holder.nameView.setText(home.getName());
        // A new listener is set on every bind, replacing the one for the row's previous home, so a
        // recycled row acts on the home it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThingHomeSdk.newHomeInstance(home.getHomeId()).getHomeDetail(new IThingHomeResultCallback() {
                    @Override
                    public void onSuccess(HomeBean bean) {
                        List<DeviceBean> deviceBeans = ThingHomeSdk.getDataInstance().getHomeDeviceList(bean.getHomeId());
                        Logutils.log("hahah===devId=== "+deviceBeans.size());
                        for (DeviceBean item:deviceBeans){
                            String devId = item.getDevId();
                            String name = item.getName();
                            Logutils.log("hahah=devId = "+devId);
                            Logutils.log("hahah"+name);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {

                    }
                });
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_tuya_home, null));
    }

    public void setHomes(List<HomeBean> homes) {
        this.homes = homes;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        /**
         * Looks up the name view once per holder, so each bind only has to set its text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_home_name);
        }
    }
}
