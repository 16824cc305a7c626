/*
 * Caches its inflated root view, so the subclass hooks iniView, iniClick and iniData run only the
 * first time onCreateView is called for an instance. Later calls detach the cached view from its
 * old parent and return it. Progress dialogs are delegated to the host BaseActivity that was
 * remembered on the last show call.
 */
package com.belvodex.yichu.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Kept so the hooks run once per instance: subclasses register EventBus in iniView.
     */
    private View rootView;
    private BaseActivity baseActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(setContentViewId(), container, false);
            iniView(rootView);
            iniClick();
            iniData();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // A View can have only one parent, which is why the else branch removes the cached view
        // from its previous container before it is returned again.
        return rootView;
    }

    //显示宿主activity的进度框
    public void showprogressDialog(BaseActivity activity, String msg) {
        // Remembered so that dismissProgressdialog, which takes no activity, can reach the same
        // dialog; before any show, dismiss does nothing.
        baseActivity = activity;
        baseActivity.showprogressDialog(msg);
    }

    public void dismissProgressdialog() {
        if (baseActivity != null) {
            baseActivity.dismissProgressdialog();
        }
    }

    public abstract int setContentViewId();

    public abstract void iniView(View view);

    public abstract void iniClick();

    public abstract void iniData();
}
