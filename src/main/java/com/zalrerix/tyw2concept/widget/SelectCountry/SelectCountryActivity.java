/*
 * Loads the country list once into allModels and shows shownModels through a SortAdapter that
 * holds that same list object. Each text change rebuilds shownModels in place from allModels and
 * notifies the adapter. A row tap reads the model from shownModels at the tapped position, so what
 * is shown and what is returned stay in step.
 */
package com.zalrerix.tyw2concept.widget.SelectCountry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Country picker for the calling code. The typed keyword filters by name or code; a tap returns
 * the code (digits, no "+") as extra "ccode".
 */
public class SelectCountryActivity extends Activity {

    private final List<SortModel> allModels = new ArrayList<>();
    private final List<SortModel> shownModels = new ArrayList<>();
    private SortAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectcountry);
        List<SortModel> models = LanguageUtil.loadSortModels(this);
        // A null result leaves both lists empty, so the screen still opens with no rows.
        if (models != null) {
            allModels.addAll(models);
        }
        // The adapter keeps this list reference, so filtering must clear and refill it and never
        // assign a new list.
        shownModels.addAll(allModels);
        adapter = new SortAdapter(this, shownModels);
        ListView listView = findViewById(R.id.country_lvcountry);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The position indexes the filtered list, which is the same list the adapter
                // draws.
                data.putExtra("ccode", shownModels.get(position).getPhoneCode());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        EditText filterEdit = findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed and lower-cased with the root locale to match the
                // lower-cased names. An empty keyword matches every model, because every string
                // contains and starts with the empty string.
                filter(s.toString().trim().toLowerCase(Locale.ROOT));
            }
        });
    }

    private void filter(String keyword) {
        shownModels.clear();
        for (SortModel model : allModels) {
            // A missing name or code becomes an empty string, so that model can still match on its
            // other field.
            String name = model.getEnName() == null ? "" : model.getEnName().toLowerCase(Locale.ROOT);
            String code = model.getPhoneCode() == null ? "" : model.getPhoneCode();
            // Names match anywhere, codes only as a prefix with plus signs removed from the
            // keyword. "+44" and "44" both match code "44" and also "440", and "ind" matches
            // "India" and "Indonesia".
            if (name.contains(keyword) || code.startsWith(keyword.replace("+", ""))) {
                shownModels.add(model);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
