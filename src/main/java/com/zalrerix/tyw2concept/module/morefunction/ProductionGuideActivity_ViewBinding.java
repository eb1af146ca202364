/*
 * Binds the production-guide activity's single WebView field from its layout and clears it again
 * on unbind; no listeners are involved, so unbind only has to null the field.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrerix.tyw2concept.R;

public class ProductionGuideActivity_ViewBinding implements Unbinder {
    private ProductionGuideActivity target;

    @UiThread
    public ProductionGuideActivity_ViewBinding(ProductionGuideActivity target, View source) {
        this.target = target;

        // Throws IllegalStateException if the layout lacks R.id.webView or that view is not a
        // WebView.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductionGuideActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
    }
}
