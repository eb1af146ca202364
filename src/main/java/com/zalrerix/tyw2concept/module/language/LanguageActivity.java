/*
 * Shows the languages from R.array.language as a list, marks the row at the saved index with a
 * check image, and lets the user move that mark by tapping rows. Taps only change selectedIndex in
 * memory. The title-bar button opens a confirm dialog whose texts come from three parallel arrays
 * at the same index. Confirming stores the index through LanguageUtil.saveLanguage, disconnects
 * the main client, starts HomepageActivity and ends the process.
 */
package com.zalrerix.tyw2concept.module.language;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;

import java.util.ArrayList;

public class LanguageActivity extends BaseActivity {

    private LayoutInflater inflater;
    /**
     * getView appends a row's check image each time it binds one, so a recycled row can appear
     * here more than once; the list is only used to hide every mark on the first tap.
     */
    private ArrayList<ImageView> checkImages = new ArrayList<>();

    private ListView listView;
    private MyListViewAdapter adapter;
    private String[] languages, titles, yesTexts, noTexts;
    /**
     * Index into languages and the three dialog text arrays; it starts as the saved language and
     * then follows the last tapped row.
     */
    private int selectedIndex;
    /**
     * Row view tapped last; it stays null until the first tap, which tells the click handler that
     * the visible mark came from selectedIndex rather than from a tap.
     */
    private View selectedView = null;
    private MyPopUpDialog popUpDialog;

    @Override
    protected void initData(Bundle savedInstanceState) {
        languages = getResources().getStringArray(R.array.language);
        titles = getResources().getStringArray(R.array.language_title);
        yesTexts = getResources().getStringArray(R.array.language_yes);
        noTexts = getResources().getStringArray(R.array.language_no);

        selectedIndex = LanguageUtil.getSavedLanguage();

        // listView is found in initViews, so this relies on initViews having run first.
        adapter = new MyListViewAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        addContentView(R.layout.activity_general_language);
        setRightTextResId(R.string.language_change);
        setTitleResId(R.string.language);
        listView = findViewById(R.id.languageListView);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popUpDialog = new MyPopUpDialog(this);
    }

    @Override
    protected void onTitleBarRightClick(View v) {
        super.onTitleBarRightClick(v);
        popUpDialog.show();
        // The dialog is worded in the selected language, not the one in use, because all three
        // text arrays are read at selectedIndex; they need at least as many entries as languages.
        popUpDialog.titleView.setText(titles[selectedIndex]);
        popUpDialog.confirmView.setText(yesTexts[selectedIndex]);
        popUpDialog.cancelView.setText(noTexts[selectedIndex]);
        popUpDialog.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUpDialog.dismiss();
                // saveLanguage writes with commit, which returns only once the value is stored;
                // this matters because the process is killed a few lines below.
                LanguageUtil.saveLanguage(selectedIndex);
                MyApplication.getInstance().disconnectMainClient();
                Intent it = new Intent(LanguageActivity.this,
                        HomepageActivity.class);
                // CLEAR_TOP together with SINGLE_TOP reuses a running HomepageActivity and removes
                // the activities above it, instead of stacking a new instance.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(it);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        popUpDialog.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUpDialog.dismiss();
            }
        });
    }

    class MyListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return languages.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyListViewHolder holder;
            if (convertView == null) {
                holder = new MyListViewHolder();
                convertView = inflater.inflate(R.layout.recyclerview_item_general_language, null);
                holder.titleView = convertView.findViewById(R.id.languageTextView);
                holder.checkImage = convertView.findViewById(R.id.confrimImageView);
                holder.lineLayout = convertView.findViewById(R.id.lineLinearLayout);
                convertView.setTag(holder);
            } else {
                holder = (MyListViewHolder) convertView.getTag();
            }
            checkImages.add(holder.checkImage);
            holder.titleView.setText(languages[position]);
            // Reset first, because a recycled row may still show the mark it had at another
            // position.
            holder.checkImage.setVisibility(View.INVISIBLE);
            if (selectedIndex == position) {
                holder.checkImage.setVisibility(View.VISIBLE);
            }
            // The divider is hidden only on the last row; with five languages, position 4 gets
            // GONE and positions 0 to 3 keep it.
            if (position != languages.length - 1) {
                holder.lineLayout.setVisibility(View.VISIBLE);
            } else {
                holder.lineLayout.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Three cases: a different row was tapped before, so only its mark is hidden;
                    // no row has been tapped yet, so every collected mark is hidden; the same row
                    // is tapped again, so nothing is hidden.
                    if (selectedView != null && selectedView != view) {
                        ((MyListViewHolder) selectedView.getTag()).checkImage.setVisibility(View.INVISIBLE);
                    } else if (selectedView == null) {
                        for (ImageView checkImage : checkImages) {
                            checkImage.setVisibility(View.INVISIBLE);
                        }
                    }

                    ((MyListViewHolder) view.getTag()).checkImage.setVisibility(View.VISIBLE);
                    selectedIndex = position;
                    selectedView = view;
                }
            });

            return convertView;
        }

        public class MyListViewHolder {
            private TextView titleView;
            private ImageView checkImage;
            private LinearLayout lineLayout;
        }
    }
}
