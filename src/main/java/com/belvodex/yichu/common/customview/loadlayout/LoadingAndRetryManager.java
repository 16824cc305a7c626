/*
 * Wraps a content view so that loading, retry and empty layouts can be shown over it. The
 * constructor swaps the content view in its parent for a FrameLayout at the same index with the
 * same layout params, puts the content back inside it and stacks the three overlays on top. It
 * then lets the listener wire the retry view and starts with all overlays hidden. Each show method
 * makes one overlay visible and hides the other two.
 */
package com.belvodex.yichu.common.customview.loadlayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvodex.yichu.R;

/**
 * 在内容view上叠加加载中/重试/空数据界面。
 * 内容view在它的父布局中被一个FrameLayout替换，内容view本身的显示状态由调用者管理。
 */
public class LoadingAndRetryManager {
    private View loadingView;
    private View retryView;
    private View emptyView;

    public static LoadingAndRetryManager generate(View contentView, OnLoadingAndRetryListener listener) {
        return new LoadingAndRetryManager(contentView, listener);
    }

    private LoadingAndRetryManager(View contentView, OnLoadingAndRetryListener listener) {
        // The content view must already have a ViewGroup parent, because the swap depends on it.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        // Index and params are read before removal, so the FrameLayout takes exactly the content's
        // slot and size in the parent.
        int index = parent.indexOfChild(contentView);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        parent.removeView(contentView);
        FrameLayout layout = new FrameLayout(contentView.getContext());
        parent.addView(layout, index, lp);
        layout.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LayoutInflater inflater = LayoutInflater.from(contentView.getContext());
        // Inflated with the FrameLayout as root but not attached, so the layout params from their
        // XML apply when they are added below.
        loadingView = inflater.inflate(R.layout.base_loading, layout, false);
        retryView = inflater.inflate(R.layout.base_retry, layout, false);
        emptyView = inflater.inflate(R.layout.base_empty, layout, false);
        // Added after the content, so they draw above it.
        layout.addView(loadingView);
        layout.addView(retryView);
        layout.addView(emptyView);
        // The listener receives the retry view only once, here, to attach its click handler.
        listener.setRetryEvent(retryView);
        showContent();
    }

    private void show(View view) {
        // Passing null hides all three overlays, which is how showContent works.
        loadingView.setVisibility(view == loadingView ? View.VISIBLE : View.GONE);
        retryView.setVisibility(view == retryView ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(view == emptyView ? View.VISIBLE : View.GONE);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showRetry() {
        show(retryView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    //只隐藏叠加的界面
    public void showContent() {
        show(null);
    }
}
