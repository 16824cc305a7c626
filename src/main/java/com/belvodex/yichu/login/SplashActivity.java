/*
 * Shows the splash layout, then after a 1200 ms delay opens MainActivity if the HAS_INTO_APP flag
 * is set, or GuideActivity if not. It then finishes, so going back does not return to the splash
 * screen.
 */
package com.belvodex.yichu.login;

import android.content.Intent;
import android.os.Handler;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.utils.AppSetting;
import com.belvodex.yichu.main.activity.MainActivity;

public class SplashActivity extends BaseActivity {
    private boolean isFirst = false;

    @Override
    public int setContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    public int setBackButton() {
        return 0;
    }

    @Override
    public void iniView() {
    }


    @Override
    public void registerPresenter() {

    }

    @Override
    public void unRegisterPresenter() {

    }

    @Override
    public void iniClick() {
    }

    @Override
    public void iniIntent(Intent it) {

    }

    @Override
    public void iniData() {
        // The Handler is bound to the main thread's looper, so the redirect and finish run on the
        // UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppSetting.getBoolean("HAS_INTO_APP")) {
                    MainActivity.start(SplashActivity.this);
                } else {
                    GuideActivity.start(SplashActivity.this);
                }
                finish();
            }
        }, 1200);

    }
}
