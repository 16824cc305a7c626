/*
 * Shows the signed-in user's invite code and its image, and offers ways to pass the code on.
 * iniView binds the views and sets the title texts, and iniClick wires the rules link, the copy
 * button and four share buttons. iniData creates an InvitePresenter that fills tv_zcode and
 * iv_zcode from the server. The presenter is the only state the callbacks share, and onDestroy
 * calls its unRegister so a late image response is dropped.
 */
package com.belvodex.yichu.mine.invite;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.utils.CommonUtils;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.mine.share.ShareUtils;
import com.belvodex.yichu.webview.WebViewActivity;
import com.belvodex.yichu.wxapi.WxUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 邀请好友
 */
public class InviteFriendActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_right;
    private TextView tv_yaoqingma_x;//邀请码
    private TextView tv_zcode;//我的邀请码
    private TextView tv_copy;//复制
    private TextView tv_wx_friends;//微信好友
    private TextView tv_wx_quan;//微信朋友圈
    private TextView tv_qq;//QQ
    private TextView tv_weibo;//新浪微博
    /**
     * Launches this screen with no extras, so iniIntent has nothing to read.
     */
    public static void start(Context context){
        Intent it = new Intent(context,InviteFriendActivity.class);
        context.startActivity(it);
    }

    /**
     * Created in iniData and released in onDestroy; both the code text and the image are filled
     * through it.
     */
    private InvitePresenter invitePresenter;
    private ImageView iv_zcode;
    @Override
    public int setContentViewId() {
        return R.layout.activity_invite;
    }
    @Override
    public int setBackButton() {
        return R.id.iv_back;
    }
    @Override
    public void registerPresenter() {}
    @Override
    public void unRegisterPresenter() {}
    @Override
    public void iniView() {
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        tv_title.setText("邀请好友");
        tv_right.setText("详细规则？");
        iv_zcode = findViewById(R.id.iv_zcode);
        tv_yaoqingma_x  = findViewById(R.id.tv_yaoqingma_x );
        tv_zcode = findViewById(R.id.tv_zcode);
        tv_copy  = findViewById(R.id.tv_copy );
        tv_wx_friends = findViewById(R.id.tv_wx_friends);
        tv_wx_quan  = findViewById(R.id.tv_wx_quan );
        tv_qq = findViewById(R.id.tv_qq);
        tv_weibo  = findViewById(R.id.tv_weibo );
    }

    @Override
    public void iniClick() {
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detailed rules as a web page inside the app's own WebViewActivity.
                WebViewActivity.start(InviteFriendActivity.this,"https://h5.shop.example/express_page.html?pid=QJSM_YQHYXXGZ");
            }
        });
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever tv_zcode shows at click time, trimmed, so before getInviteCode
                // succeeds it copies the layout's initial text rather than a code.
                String zcode = tv_zcode.getText().toString().trim();
                CommonUtils.fuzhi(InviteFriendActivity.this,zcode);
            }
        });
        // Each share button follows one shape: check that the target app is installed, then call
        // ShareUtils.shareSingle with one SHARE_MEDIA value, else toast the matching is_installed
        // string; the shared content itself is built inside ShareUtils.
        tv_wx_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //安装微信的时候才能分享
                if(WxUtils.getInstance().isWXAppInstalledAndSupported()){
                    ShareUtils.getInstance(InviteFriendActivity.this).shareSingle(SHARE_MEDIA.WEIXIN);
                }else{
                    ToastUtils.showMessage(getString(R.string.is_installed_wx));
                }
            }
        });
        tv_wx_quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //安装微信的时候才能分享
                if(WxUtils.getInstance().isWXAppInstalledAndSupported()){
                    // Uses the same WxUtils check as the friend button; only the SHARE_MEDIA
                    // target differs.
                    ShareUtils.getInstance(InviteFriendActivity.this).shareSingle(SHARE_MEDIA.WEIXIN_CIRCLE);
                }else{
                    ToastUtils.showMessage(getString(R.string.is_installed_wx));
                }
            }
        });
        tv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //安装QQ的时候才能分享
                if(CommonUtils.isQQInstalled(InviteFriendActivity.this)){
                    ShareUtils.getInstance(InviteFriendActivity.this).shareSingle(SHARE_MEDIA.QQ);
                }else{
                    ToastUtils.showMessage(getString(R.string.is_installed_qq));
                }
            }
        });
        tv_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ and SINA are checked through CommonUtils against this Activity, not through
                // the WxUtils singleton.
                if(CommonUtils.isWeiboInstalled(InviteFriendActivity.this)){
                    ShareUtils.getInstance(InviteFriendActivity.this).shareSingle(SHARE_MEDIA.SINA);
                }else{
                    ToastUtils.showMessage(getString(R.string.is_installed_wb));
                }
            }
        });
    }

    @Override
    public void iniIntent(Intent it) {}
    @Override
    public void iniData() {
        // The code request starts at once, and the image request follows only after the code comes
        // back.
        invitePresenter = new InvitePresenter(this);
        invitePresenter.getInviteCode(tv_zcode,iv_zcode);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the presenter's activity reference after the base teardown; the presenter's image
        // callback checks that reference before loading.
        invitePresenter.unRegister();
    }
}
