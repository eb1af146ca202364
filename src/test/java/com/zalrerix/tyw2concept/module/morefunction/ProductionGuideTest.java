package com.zalrerix.tyw2concept.module.morefunction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.Screens9;
import com.zalrerix.tyw2concept.module.language.LanguageUtil;
import com.zalrerix.tyw2concept.module.web.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductionGuideTest {
    private final LoopbackStandIns standIns = new LoopbackStandIns();

    @Before
    public void setUp() throws Exception {
        standIns.start();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void guideRowsOpenTheirPagesAndTheGuideScreenLoadsTheServersUrl() throws Exception {
        ProductionGuideActivityNew guide = Screens9.open(Screens9.home(standIns), 9, ProductionGuideActivityNew.class);
        int[][] rows = {{R.id.llayout_language, R.string.comonent_url, R.string.product_component},
                {R.id.llayout_handle, R.string.guideline_url, R.string.product_handle},
                {R.id.llayout_composition, R.string.composition_url, R.string.product_composition},
                {R.id.llayout_shooting, R.string.shooting_url, R.string.product_shooting},
                {R.id.llayout_maintenance, R.string.maintenance_url, R.string.product_routine}};
        for (int[] row : rows) {
            Screens9.click(guide.findViewById(row[0]));
            Intent page = shadowOf(guide).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(guide.getString(row[1]), page.getStringExtra("url"));
            assertEquals(guide.getString(row[2]), page.getStringExtra("title"));
        }

        final WebView web = Robolectric.buildActivity(ProductionGuideActivity.class).setup().get().findViewById(R.id.webView);
        final String url = standIns.api.baseUrl().replace("api/", "page/guide?companyId=57");
        LoopbackStandIns.waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void languageSevenHasNoGuideRows() {
        LanguageUtil.saveLanguage(7);
        try {
            ProductionGuideActivityNew guide = Robolectric.buildActivity(ProductionGuideActivityNew.class).setup().get();
            for (int row : new int[]{R.id.llayout_language, R.id.llayout_handle, R.id.llayout_composition, R.id.llayout_shooting, R.id.llayout_maintenance}) {
                assertEquals(View.GONE, guide.findViewById(row).getVisibility());
            }
        } finally {
            LanguageUtil.saveLanguage(0);
        }
    }
}
