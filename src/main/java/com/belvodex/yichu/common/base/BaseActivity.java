/*
 * Gives every screen a fixed onCreate sequence of abstract hooks and one shared progress dialog.
 * onCreate inflates the layout from setContentViewId, runs registerPresenter, iniView, iniIntent,
 * iniClick and iniData in that order, and then wires the optional back view. onDestroy calls
 * unRegisterPresenter. Only one dialog exists at a time, because showing a new one first dismisses
 * the old one.
 */
package com.belvodex.yichu.common.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Activity基类：onCreate里按顺序调用各个初始化方法
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * At most one dialog per activity; it is null when none has been shown or after a dismiss.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DownLoadActivity returns 0 and has no layout.
        int layout = setContentViewId();
        if (layout != 0) {
            setContentView(layout);
        }
        // The presenter exists before iniIntent and iniData use it; views are bound before the
        // intent is read, and the intent before the click handlers and the requests.
        registerPresenter();
        iniView();
        iniIntent(getIntent());
        iniClick();
        iniData();
        // 0 means the activity installs its own back listener.
        int back = setBackButton();
        if (back != 0) {
            // Runs after iniView, so the id must already exist in the content view at this point,
            // because findViewById is used directly on it.
            findViewById(back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the subclass release its presenter at the end of the activity's life, matching
        // registerPresenter in onCreate.
        unRegisterPresenter();
    }

    //显示进度框，可以取消
    public void showprogressDialog(String msg) {
        // Dismisses any current dialog first, so repeated calls never leave an older dialog on
        // screen without a reference to it.
        dismissProgressdialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    //显示进度框，不能取消，每个回调里都要关闭
    public void showprogressDialogCanNotCancel(String msg) {
        showprogressDialog(msg);
        // Applied after show(), so the dialog is already visible; from here on, back presses and
        // outside taps no longer dismiss it.
        progressDialog.setCancelable(false);
    }

    //关闭进度框，网络回调在页面结束后也会调用
    public void dismissProgressdialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when nothing was showing, so a second dismiss does nothing and the closed
        // dialog is no longer held.
        progressDialog = null;
    }

    public abstract int setContentViewId();

    /**
     * Id of the view that finishes the activity, or 0.
     */
    public abstract int setBackButton();

    public abstract void registerPresenter();

    public abstract void unRegisterPresenter();

    public abstract void iniView();

    public abstract void iniClick();

    public abstract void iniIntent(Intent it);

    public abstract void iniData();
}
