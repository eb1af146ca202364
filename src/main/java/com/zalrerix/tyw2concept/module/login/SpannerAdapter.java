/*
 * List adapter that shows one text row per string in items. Row views are reused through a holder
 * stored in the view's tag, and only the last row shows its bottom line.
 */
package com.zalrerix.tyw2concept.module.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrerix.tyw2concept.R;

class SpannerAdapter extends BaseAdapter {

    private String [] items;
    private Context context;

    public SpannerAdapter(String[] items,Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list shows no rows.
        if (items!=null){
            return items.length;
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int positions) {

        // With a null array the result is the boxed Integer 0, so it is a String only when items
        // is set.
        if (items!=null){
            return items[positions];
        }else {
            return 0;
        }
    }

    @Override
    public long getItemId(int positions) {
        // Ids are the positions themselves.
        return positions;
    }

    @Override
    public View getView(int positions, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // A new row is inflated and its two text views are cached in a holder set as the view's
        // tag; a recycled row gets the holder back from the tag and skips the lookups.
        if (convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_spanner,null);
            holder.languageTv = convertView.findViewById(R.id.langauge_tv);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set on both branches because a recycled row may arrive with the line
        // already shown; with three items only position 2 shows it.
        if (positions == items.length-1){
            holder.bottomLine.setVisibility(View.VISIBLE);
        }else {
            holder.bottomLine.setVisibility(View.GONE);
        }
        holder.languageTv.setText(items[positions]);

        return convertView;
    }
    static class ViewHolder{
        private TextView languageTv;
        private TextView bottomLine;
    }
}
