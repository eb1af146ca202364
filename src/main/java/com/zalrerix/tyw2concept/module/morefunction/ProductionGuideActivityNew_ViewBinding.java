/*
 * Connects the product-guide topic screen's five row layouts to its activity: the constructor
 * finds each required row by id, stores it in the matching activity field, and sends every tap to
 * the activity's onClicked. The same views are kept here so that unbind can remove their
 * listeners, and unbind clears both those references and the activity's fields. The binding must
 * be built after the layout exists and unbound at most once, since a second unbind throws.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class ProductionGuideActivityNew_ViewBinding implements Unbinder {
    /**
     * Set to null on unbind; that null is the marker a repeated unbind checks.
     */
    private ProductionGuideActivityNew target;
    /**
     * Kept only for unbind; the activity's own fields are cleared separately there.
     */
    private View compositionView;
    private View handleView;
    private View maintenanceView;
    private View shootingView;
    private View languageView;

    @UiThread
    public ProductionGuideActivityNew_ViewBinding(final ProductionGuideActivityNew target, View source) {
        this.target = target;

        View view;
        // The description string goes into the exception message thrown when llayout_language is
        // absent; castView then checks that the view is a LinearLayout.
        view = Utils.findRequiredView(source, R.id.llayout_language, "field 'llayoutLanguage' and method 'onClicked'");
        target.llayoutLanguage = Utils.castView(view, R.id.llayout_language, "field 'llayoutLanguage'", LinearLayout.class);
        languageView = view;
        // All five listeners forward to the same onClicked, which switches on v.getId();
        // debouncing collapses rapid repeated taps into one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llayout_handle, "field 'llayoutHandle' and method 'onClicked'");
        target.llayoutHandle = Utils.castView(view, R.id.llayout_handle, "field 'llayoutHandle'", LinearLayout.class);
        handleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llayout_composition, "field 'llayoutComposition' and method 'onClicked'");
        target.llayoutComposition = Utils.castView(view, R.id.llayout_composition, "field 'llayoutComposition'", LinearLayout.class);
        compositionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llayout_shooting, "field 'llayoutShooting' and method 'onClicked'");
        target.llayoutShooting = Utils.castView(view, R.id.llayout_shooting, "field 'llayoutShooting'", LinearLayout.class);
        shootingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llayout_maintenance, "field 'llayoutMaintenance' and method 'onClicked'");
        target.llayoutMaintenance = Utils.castView(view, R.id.llayout_maintenance, "field 'llayoutMaintenance'", LinearLayout.class);
        maintenanceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        ProductionGuideActivityNew target = this.target;
        // Calling unbind twice fails here instead of dereferencing views that are already set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llayoutLanguage = null;
        target.llayoutHandle = null;
        target.llayoutComposition = null;
        target.llayoutShooting = null;
        target.llayoutMaintenance = null;

        // Removing each listener breaks the link from view to activity that the anonymous listener
        // holds through target.
        languageView.setOnClickListener(null);
        languageView = null;
        handleView.setOnClickListener(null);
        handleView = null;
        compositionView.setOnClickListener(null);
        compositionView = null;
        shootingView.setOnClickListener(null);
        shootingView = null;
        maintenanceView.setOnClickListener(null);
        maintenanceView = null;
    }
}
