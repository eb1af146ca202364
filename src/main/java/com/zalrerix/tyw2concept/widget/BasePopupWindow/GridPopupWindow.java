/*
 * Shows a four-column grid of icon and label cells in a focusable popup, filled through the
 * adapter's setData. Every cell click goes through onItemClick, which also calls dismiss, and
 * dismiss clears loadFinished. So each time the popup is shown again, the caller must call
 * setLoadFinished(true) before taps do anything. setFirmwareUpdate writes the adapter's badge flag
 * and rebinds all cells.
 */
package com.zalrerix.tyw2concept.widget.BasePopupWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrerix.tyw2concept.R;

/**
 * Popup grid of icon + text entries. Clicks count only after setLoadFinished(true); a click
 * closes the popup and reports the position. The firmware badge sits on the last entry.
 */
public class GridPopupWindow extends PopupWindow {

    protected GridAdapter adapter;
    private OnClickAdapterListener onClickAdapterListener;
    private boolean loadFinished;

    public GridPopupWindow(Context context) {
        // The content view is inflated with no parent and sized full width by wrapped height; the
        // last argument makes the popup focusable.
        super(LayoutInflater.from(context).inflate(R.layout.popupwindow_grid_base, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Lets the popup see touches outside its bounds, so a tap outside closes it.
        setOutsideTouchable(true);
        RecyclerView recyclerView = getContentView().findViewById(R.id.recyclerView);
        // Four columns: eight entries fill two rows, and a ninth starts a third row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new GridAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setLoadFinished(boolean loadFinished) {
        this.loadFinished = loadFinished;
    }

    public void setFirmwareUpdate(boolean firmwareUpdate) {
        adapter.badge = firmwareUpdate;
        // The badge depends on the last position, so all cells are rebound rather than one.
        adapter.notifyDataSetChanged();
    }

    public void setOnClickAdapterListener(OnClickAdapterListener listener) {
        this.onClickAdapterListener = listener;
    }

    @Override
    public void dismiss() {
        // Cleared before the real dismiss, so a tap that lands while the popup closes is ignored.
        // Any later showing also stays inert until loading is marked finished again.
        loadFinished = false;
        super.dismiss();
    }

    private void onItemClick(int position) {
        if (!loadFinished) {
            return;
        }
        // Dismissing first clears loadFinished, so a second quick tap is dropped and the listener
        // runs at most once per enabled showing.
        dismiss();
        if (onClickAdapterListener != null) {
            onClickAdapterListener.onAdapterClick(position);
        }
    }

    public interface OnClickAdapterListener {
        void onAdapterClick(int position);
    }

    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.Holder> {
        /**
         * Empty arrays by default, so before setData the grid has zero cells instead of failing on
         * null.
         */
        private int[] icons = new int[0];
        private String[] texts = new String[0];
        private boolean badge;

        /**
         * Keeps the arrays as given and does not notify the RecyclerView. The cells change only
         * when the adapter is next notified, for example by setFirmwareUpdate.
         */
        public void setData(int[] icons, String[] texts) {
            this.icons = icons;
            this.texts = texts;
        }

        @Override
        public int getItemCount() {
            // The shorter array sets the count: 5 icons with 4 texts give 4 cells, so the extra
            // icon is never read.
            return Math.min(icons.length, texts.length);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recyclerview_item_grid_popupwindow, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            holder.icon.setImageResource(icons[position]);
            holder.text.setText(texts[position]);
            // With 4 cells only position 3 can show the badge, and only while badge is true. Other
            // cells get GONE explicitly because holders are reused.
            holder.badge.setVisibility(badge && position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time,
                    // because the holder may have been rebound to another position since.
                    onItemClick(holder.getAdapterPosition());
                }
            });
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView text;
            final View badge;

            Holder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.icon);
                text = itemView.findViewById(R.id.textview);
                badge = itemView.findViewById(R.id.noifity_iv);
            }
        }
    }
}
