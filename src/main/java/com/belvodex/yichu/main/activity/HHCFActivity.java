/*
 * Shows a screen with a back button and sets its title TextView to a fixed string when the views
 * are set up. The static start method launches it from any Context, and the other lifecycle hooks
 * do nothing.
 */
package com.belvodex.yichu.main.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;

public class HHCFActivity extends BaseActivity {
    private TextView tv_title;
    public static void start(Context context) {
        Intent it=new Intent(context, HHCFActivity.class);
        context.startActivity(it);
    }
    @Override
    public int setContentViewId() {
        return R.layout.activity_hhcf;
    }

    @Override
    public int setBackButton() {
        return R.id.iv_back;
    }

    @Override
    public void registerPresenter() {

    }

    @Override
    public void unRegisterPresenter() {

    }

    @Override
    public void iniView() {
        // The title view is looked up from the inflated layout each time the views are set up,
        // before its text is replaced.
        tv_title= findViewById(R.id.tv_title);
        tv_title.setText("儿童专区");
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
