/*
 * A frame that stacks a loading view and an empty view, both inflated from layouts looked up by
 * name, and keeps one of them visible. Callers switch between them with showLoadingView and
 * showEmptyView, and a click listener on the empty view lets the user retry.
 */
package com.z012.citynews.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import z012lib.z012Tools.z012MyAndoridTools;

public class LoadPager extends FrameLayout {

    private View mLoadingView;
    private View mEmptyView;

    public LoadPager(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        mLoadingView = View.inflate(getContext(), z012MyAndoridTools.getRid(getContext(), "citynews_loading_view", "layout"), null);
        mEmptyView = View.inflate(getContext(), z012MyAndoridTools.getRid(getContext(), "citynews_empty_view", "layout"), null);
        addView(mLoadingView);
        addView(mEmptyView);
        // The loading view starts as the visible one, so a new pager shows the loading state.
        mEmptyView.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
    }

    public void setOnEmptyReloadListener(OnClickListener onClickListener) {
        mEmptyView.setOnClickListener(onClickListener);
    }
}
