/*
 * Single callback that the manager invokes once with its inflated retry view, so the caller can
 * attach a retry click handler.
 */
package com.belvodex.yichu.common.customview.loadlayout;

import android.view.View;

/**
 * 重试界面创建后回调，在retryView上设置重试的点击事件
 */
public abstract class OnLoadingAndRetryListener {
    public abstract void setRetryEvent(View retryView);
}
