/*
 * Backs the country ListView with the caller's list without copying it, so changes the owner makes
 * appear after notifyDataSetChanged. getView reuses convertView, fills the name and the code, and
 * shows the letter header only on the first row of each run of equal first letters. The grouping
 * is therefore right only when the list is ordered by name.
 */
package com.zalrerix.tyw2concept.widget.SelectCountry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrerix.tyw2concept.R;

import java.util.List;

/**
 * Country rows: a letter header where the first letter of the name changes, the name and "+code".
 */
public class SortAdapter extends BaseAdapter {

    private final Context context;
    private final List<SortModel> models;

    public SortAdapter(Context context, List<SortModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public SortModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same country gets a different id once the list is filtered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_country, parent, false);
        }
        SortModel model = models.get(position);
        String letter = letterOf(model);
        TextView catalog = convertView.findViewById(R.id.catalog);
        // Visibility is set in both branches because convertView may be a reused row that still
        // shows its header.
        catalog.setText(letter);
        // Each row is compared with the one above: for "Albania", "Algeria", "Bahamas", only rows
        // 0 and 2 show a header.
        catalog.setVisibility(position == 0 || !letter.equals(letterOf(models.get(position - 1)))
                ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.title)).setText(model.getEnName());
        ((TextView) convertView.findViewById(R.id.num)).setText("+" + model.getPhoneCode());
        return convertView;
    }

    private static String letterOf(SortModel model) {
        String name = model.getEnName();
        // A null or empty name groups under "#". Otherwise the first character is upper-cased with
        // the default locale.
        return name == null || name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase();
    }
}
