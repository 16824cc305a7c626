/*
 * Result page shared by withdrawal and card adding: an int extra picks the title and tip text, and
 * leaving by the on-screen back icon or the back key posts a finish event so the matching earlier
 * page closes as well.
 */
package com.belvodex.yichu.weichu.tixian;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.bean.EventBusBundle;

import de.greenrobot.event.EventBus;

public class TiXianSuccessActivity extends BaseActivity {
    public static final String TYPE_SUCCESS = "TYPE_SUCCESS";
    public static final int TYPE_TIXIAN = 1;
    public static final int TYPE_YINAHNGKA = 2;
    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_tip;
    /**
     * Stays 0 unless iniIntent reads a non-zero extra; any value other than TYPE_YINAHNGKA, 0
     * included, is handled as a withdrawal.
     */
    private int successType = 0;
    public static final String FINISH_PAGE_TIXIAN = "FINISH_PAGE_TIXIAN";
    public static final String FINISH_PAGE_YIHANGKA = "FINISH_PAGE_YIHANGKA";

    public static void start(Context context, int successType) {
        Intent it = new Intent(context, TiXianSuccessActivity.class);
        it.putExtra(TYPE_SUCCESS, successType);
        context.startActivity(it);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_wixian_success;
    }

    @Override
    public int setBackButton() {
        // iv_back gets its own listener in iniClick, which posts the finish event before closing.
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
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        tv_tip = findViewById(R.id.tv_tip);
    }

    @Override
    public void iniClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FINISH_PAGE_TIXIAN is the key TiXianActivity's finish(EventBusBundle) waits for.
                if (successType == TYPE_YINAHNGKA) {
                    EventBus.getDefault().post(new EventBusBundle(FINISH_PAGE_YIHANGKA, ""));
                } else {
                    EventBus.getDefault().post(new EventBusBundle(FINISH_PAGE_TIXIAN, ""));
                }
                finish();
            }
        });
    }

    @Override
    public void iniIntent(Intent it) {
        // A missing or zero extra leaves successType at 0 and the layout's own text unchanged.
        if (it.getIntExtra(TYPE_SUCCESS, 0) != 0) {
            successType = it.getIntExtra(TYPE_SUCCESS, 0);
            if (successType == TYPE_YINAHNGKA) {
                tv_title.setText("添加银行卡成功");
                tv_tip.setText("添加银行卡成功");
            } else {
                tv_title.setText("提现成功");
                tv_tip.setText("提现成功");
            }
        }
    }

    @Override
    public void iniData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Posts the same event as the back icon, so both ways out close the earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (successType == TYPE_YINAHNGKA) {
                EventBus.getDefault().post(new EventBusBundle(FINISH_PAGE_YIHANGKA, ""));
            } else {
                EventBus.getDefault().post(new EventBusBundle(FINISH_PAGE_TIXIAN, ""));
            }
            finish();
        }

        return false;
    }
}
