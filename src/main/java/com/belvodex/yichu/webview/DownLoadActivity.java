/*
 * Activity whose BaseActivity hooks are all empty: it returns 0 for both the content view id and
 * the back button id, and it sets up no presenter, views, clicks, intent handling or data.
 */
package com.belvodex.yichu.webview;

import android.content.Intent;

import com.belvodex.yichu.common.base.BaseActivity;

public class DownLoadActivity extends BaseActivity {
    @Override
    public int setContentViewId() {
        return 0;
    }

    @Override
    public int setBackButton() {
        return 0;
    }

    @Override
    public void registerPresenter() {

    }

    @Override
    public void unRegisterPresenter() {

    }

    @Override
    public void iniView() {

    }

    @Override
    public void iniClick() {

    }

    @Override
    public void iniIntent(Intent it) {

    }

    @Override
    public void iniData() {

    }
}
