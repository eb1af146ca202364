/*
 * Lists product-guide topics as five rows, each of which opens WebViewActivity with a URL and a
 * title read from string resources. When the saved language setting equals 7, all five rows are
 * hidden, leaving none to tap.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.language.LanguageUtil;
import com.zalrerix.tyw2concept.module.web.WebViewActivity;

public class ProductionGuideActivityNew extends BaseActivity {
    @BindView(R.id.llayout_language)
    LinearLayout llayoutLanguage;
    @BindView(R.id.llayout_handle)
    LinearLayout llayoutHandle;
    @BindView(R.id.llayout_composition)
    LinearLayout llayoutComposition;
    @BindView(R.id.llayout_shooting)
    LinearLayout llayoutShooting;
    @BindView(R.id.llayout_maintenance)
    LinearLayout llayoutMaintenance;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        addContentView(R.layout.activity_production_guide_new);
        ButterKnife.bind(this);
        // Hidden rows stay bound and keep their click listeners, but a GONE view cannot be tapped.
        if (LanguageUtil.getSavedLanguage() == 7) {
            llayoutLanguage.setVisibility(View.GONE);
            llayoutHandle.setVisibility(View.GONE);
            llayoutComposition.setVisibility(View.GONE);
            llayoutShooting.setVisibility(View.GONE);
            llayoutMaintenance.setVisibility(View.GONE);
        }
    }

    /**
     * One handler serves all five rows; the view id selects which pair of URL and title resources
     * is sent.
     */
    @OnClick({R.id.llayout_language, R.id.llayout_handle, R.id.llayout_composition,R.id.llayout_shooting,R.id.llayout_maintenance})
    public void onClicked(View view) {
        // Both start empty, so an id outside the five cases would still open WebViewActivity, with
        // empty url and title extras.
        String url = "";
        String title = "";
        switch (view.getId()) {
            case R.id.llayout_language:
                // For example, tapping llayout_language opens the comonent_url page, titled with
                // product_component.
                url = getString(R.string.comonent_url);
                title = getString(R.string.product_component);
                break;
            case R.id.llayout_handle:
                url = getString(R.string.guideline_url);
                title = getString(R.string.product_handle);
                break;
            case R.id.llayout_composition:
                url = getString(R.string.composition_url);
                title = getString(R.string.product_composition);
                break;
            case R.id.llayout_shooting:
                url = getString(R.string.shooting_url);
                title = getString(R.string.product_shooting);
                break;
            case R.id.llayout_maintenance:
                url = getString(R.string.maintenance_url);
                title = getString(R.string.product_routine);
                break;
        }
        // A new WebViewActivity is started on every tap, and this screen stays on the back stack
        // beneath it.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
