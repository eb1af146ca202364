package com.zalrerix.tyw2concept.module.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. The view is a plain container: initView puts the layout into it
 * (setContentLayout) and binds it, then initData fills it.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private FrameLayout rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new FrameLayout(inflater.getContext());
        initView(rootView, savedInstanceState);
        initData(rootView, savedInstanceState);
        return rootView;
    }

    protected void initView(View root, Bundle savedInstanceState) {
    }

    protected void initData(View root, Bundle savedInstanceState) {
    }

    /**
     * Inflates the fragment's layout into its container.
     */
    protected void setContentLayout(int layoutResId) {
        View view = LayoutInflater.from(rootView.getContext()).inflate(layoutResId, rootView, false);
        rootView.addView(view);
    }

    /**
     * Data of a successful request, with the request's tag.
     */
    protected <T> void onDataReceived(T data, String tag) {
    }

    @Override
    public void onClick(View v) {
    }
}
