/*
 * Receives WeChat SDK callbacks and shows the outcome of a share on a waiting screen. The API
 * object is created in onCreate and is handed each incoming intent, both on creation and in
 * onNewIntent, so that the SDK can dispatch it to onReq or onResp. A request launches the main
 * activity, while a response sets the status text according to its error code. The back image
 * simply finishes the activity.
 */
package com.belvodex.yichu.common.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.utils.ApplicationUtil;
import com.belvodex.yichu.common.utils.DebugLog;
import com.belvodex.yichu.main.activity.MainActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI api;
    private TextView tv_wait_wx;
    private ImageView iv_back_wx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.handleIntent(getIntent(), this);
        tv_wait_wx = findViewById(R.id.tv_wait_wx);
        iv_back_wx = findViewById(R.id.iv_back_wx);
        iv_back_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the intent that was just
        // handled.
        setIntent(intent);
        api.handleIntent(intent, this);

    }


    @Override
    public void onReq(BaseReq baseReq) {
        Intent intent = null;
        try {
            // The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is added
            // before starting the main activity.
            intent = new Intent(ApplicationUtil.getAppContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationUtil.getAppContext().startActivity(intent);
        } catch (Exception e) {

        }
    }


    @Override
    public void onResp(BaseResp baseResp) {
        // The text view is looked up again here because onResp can run inside handleIntent during
        // onCreate, before tv_wait_wx has been assigned.
        tv_wait_wx = findViewById(R.id.tv_wait_wx);
        DebugLog.i("log", "errCode" + baseResp.errCode);
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            tv_wait_wx.setText("分享成功");
            Share();
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            tv_wait_wx.setText("取消分享");
        } else if (baseResp.errCode == 2) {
            tv_wait_wx.setText("取消分享");
        } else {
            tv_wait_wx.setText("分享失败");
        }
    }

    public void Share() {
    }


}
