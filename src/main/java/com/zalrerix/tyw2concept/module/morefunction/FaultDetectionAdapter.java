/*
 * Lists one row for each entry of the fault string array. Once a FaultCode is set, each of the
 * first five rows gets either a tick or a fault icon. Positions 0 to 4 read the communication,
 * charge, motor, sensor and clean-module code arrays. A non-empty array is turned into text
 * through ErrorCodeUtil and passed to the OnListener. setFaultCode only stores the value, so the
 * caller must trigger a rebind before the result shows.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.FaultCode;
import com.zalrerix.tyw2concept.module.notification.ErrorCodeUtil;

public class FaultDetectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int[] iconResIds = {

            R.drawable.view_fault_detection_communication,
            R.drawable.view_fault_detection_charge,
            R.drawable.view_fault_detection_motor,
            R.drawable.view_fault_detection_sensor,
            R.drawable.view_fault_detection_clean
    };

    /**
     * Loaded from R.array.fault in the constructor, and its length sets the row count. Positions
     * past 4 get a title but no status icon.
     */
    private String[] titles;

    private LayoutInflater inflater;
    private OnRecyclerViewItemClick itemClickListener;
    private Context context;
    /**
     * Null until setFaultCode is called. While it is null, rows show only their titles and get no
     * click listener.
     */
    private FaultCode faultCode;

    /**
     * Stores the value without notifying the RecyclerView. The activity calls notifyDataSetChanged
     * at the end of its run so the rows redraw.
     */
    public void setFaultCode(FaultCode faultCode) {

        this.faultCode = faultCode;

    }

    public FaultDetectionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        titles = context.getResources().getStringArray(R.array.fault);
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.titleView.setText(titles[position]);

        // Every case applies the same rule to its own array: null or empty shows the tick, and
        // anything else shows the fault icon plus a joined message.
        if (faultCode != null) {
            switch (position) {
                case 4:

                    // A null array and an empty one both mean no fault for this category. The icon
                    // is shown with the layout's status image.
                    if (faultCode.getCleanModuleState() == null || faultCode.getCleanModuleState().length == 0) {

                        vh.statusView.setVisibility(View.VISIBLE);
                        vh.statusView.setImageResource(R.drawable.view_fault_detection_tick);

                    } else {

                        vh.statusView.setVisibility(View.VISIBLE);
                        vh.statusView.setImageResource(R.drawable.view_fault_detection_tick_fault);

                        String message = "";

                        // Joins the messages with newlines, adding the separator only once message
                        // is non-empty. For two codes the result is the first message, a newline,
                        // then the second, with no trailing newline.
                        for (int code : faultCode.getCleanModuleState()) {
                            if (!message.isEmpty()) {
                                message += "\n";
                            }
                            message += ErrorCodeUtil.getErrorMessage(code);
                        }
                        // This fires on every bind of a faulted row, so each rebind reports the
                        // same category again.
                        if (listener != null) {
                            listener.onFaultDetected(position, message);
                        }

                    }

                    break;

                case 3:

                    // Sensor array, using the same tick-or-fault logic as position 4.
                    if (faultCode.getSensorState() == null || faultCode.getSensorState().length == 0) {

                        vh.statusView.setVisibility(View.VISIBLE);
                        vh.statusView.setImageResource(R.drawable.view_fault_detection_tick);

                    } else {

                        vh.statusView.setVisibility(View.VISIBLE);
                        vh.statusView.setImageResource(R.drawable.view_fault_detection_tick_fault);

                        String message = "";

                        for (int code : faultCode.getSensorState()) {
                            if (!message.isEmpty()) {
                                message += "\n";
                            }
                            message += ErrorCodeUtil.getErrorMessage(code);
                        }
                        if (listener != null) {
                            listener.onFaultDetected(position, message);
                        }

                    }
                    break;

                case 2:

                    // Motor array, using the same logic.
                    if (faultCode.getMotorState() == null || faultCode.getMotorState().length == 0) {

                        vh.statusView.setVisibility(View.VISIBLE);
                        vh.statusView.setImageResource(R.drawable.view_fault_detection_tick);

                    } else {

                        vh.statusView.setVisibility(View.VISIBLE);
                        vh.statusView.setImageResource(R.drawable.view_fault_detection_tick_fault);

                        String message = "";

                        for (int code : faultCode.getMotorState()) {
                            if (!message.isEmpty()) {
                                message += "\n";
                            }
                            message += ErrorCodeUtil.getErrorMessage(code);
                        }

                        if (listener != null) {
                            listener.onFaultDetected(position, message);
                        }

                    }
                    break;

                case 1:

                    // Charge array, using the same logic.
                    if (faultCode.getChargeState() == null || faultCode.getChargeState().length == 0) {

                        vh.statusView.setVisibility(View.VISIBLE);
                        vh.statusView.setImageResource(R.drawable.view_fault_detection_tick);

                    } else {

                        vh.statusView.setVisibility(View.VISIBLE);
                        vh.statusView.setImageResource(R.drawable.view_fault_detection_tick_fault);
                        String message = "";
                        for (int code : faultCode.getChargeState()) {
                            if (!message.isEmpty()) {
                                message += "\n";
                            }
                            message += ErrorCodeUtil.getErrorMessage(code);
                        }

                        if (listener != null) {
                            listener.onFaultDetected(position, message);
                        }

                    }
                    break;
                case 0:

                    // Communication array, read through getConmunicationState, using the same
                    // logic.
                    if (faultCode.getConmunicationState() == null || faultCode.getConmunicationState().length == 0) {

                        vh.statusView.setVisibility(View.VISIBLE);
                        vh.statusView.setImageResource(R.drawable.view_fault_detection_tick);

                    } else {

                        vh.statusView.setVisibility(View.VISIBLE);
                        vh.statusView.setImageResource(R.drawable.view_fault_detection_tick_fault);
                        String message = "";
                        for (int code : faultCode.getConmunicationState()) {
                            if (!message.isEmpty()) {
                                message += "\n";
                            }
                            message += ErrorCodeUtil.getErrorMessage(code);
                        }

                        if (listener != null) {
                            listener.onFaultDetected(position, message);
                        }

                    }
                    break;
            }


            // Attached only once a FaultCode is set. onItemClick carries no position or data.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, because RecyclerView adds the row itself.
        return new ViewHolder(inflater.inflate(R.layout.recyclerview_item_fault_detection, viewGroup, false));
    }

    /**
     * Caches the title and status views of each row layout, so binding avoids repeated lookups.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView statusView;


        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_fault);
            statusView = itemView.findViewById(R.id.iv_status);

        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClick listener) {
        this.itemClickListener = listener;
    }


    public interface OnRecyclerViewItemClick {
        void onItemClick();
    }

    public interface OnListener {
        void onFaultDetected(int position, String message);
    }

    /**
     * Public as well as settable. While it is null, faults show only as icons.
     */
    public OnListener listener;

    public void setOnListener(OnListener listener) {
        this.listener = listener;
    }
}
