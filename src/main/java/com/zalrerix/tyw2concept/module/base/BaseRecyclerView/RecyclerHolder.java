/*
 * Row holder for a RecyclerView: it wraps one item view and keeps an integer-keyed sparse array of
 * views, sized for eight entries.
 */
package com.zalrerix.tyw2concept.module.base.BaseRecyclerView;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views;

    public RecyclerHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray<>(8);
    }
}
