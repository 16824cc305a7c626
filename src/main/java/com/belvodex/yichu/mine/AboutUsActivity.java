/*
 * Shows the about-us screen and fills its four contact rows with text from a server reply.
 * BaseActivity drives the hooks: setContentViewId supplies the layout, iniView binds the views and
 * iniData starts the request. The request's callback writes into the row fields set in iniView, so
 * those fields must be bound before a reply is handled. The reply is a JSON array of items, and
 * each item's value code picks which row receives that item's name.
 */
package com.belvodex.yichu.mine;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.customview.ArrorText;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;

import java.util.List;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    private TextView tv_title;
    private ImageView iv_icon;
    private TextView iv_guanggaoyu;
    private ArrorText at_gongzhonghao;
    private ArrorText at_weibo;
    private ArrorText at_youxiandzhi;
    private ArrorText at_kefudianhua;
    /**
     * These codes are matched against each item's value with String.equals, so the match is exact
     * text: a value of "01" would not select the row for "1".
     */
    private static final String ABOUT_US_WECHAT_PUBLICER_NUMBER = "1";//公众号
    private static final String ABOUT_US_SINA_NUMBER = "2";//微博
    private static final String ABOUT_US_EMAIL = "3";//邮箱
    private static final String ABOUT_US_PHONE = "4";//电话

    /**
     * The Intent carries no extras, which fits iniIntent ignoring its argument.
     */
    public static void start(Context context) {
        Intent it = new Intent(context, AboutUsActivity.class);
        context.startActivity(it);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_about;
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
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("关于我们");
        iv_icon = findViewById(R.id.iv_icon);
        iv_guanggaoyu = findViewById(R.id.iv_guanggaoyu);
        at_gongzhonghao = findViewById(R.id.at_gongzhonghao);
        at_weibo = findViewById(R.id.at_weibo);
        at_youxiandzhi = findViewById(R.id.at_youxiandzhi);
        at_kefudianhua = findViewById(R.id.at_kefudianhua);
    }

    @Override
    public void iniClick() {

    }

    @Override
    public void iniIntent(Intent it) {

    }

    @Override
    public void iniData() {
        getAboutUs();
    }

    /**
     * 获取关于我们相关信息
     */
    private void getAboutUs() {
        // The request is a POST to keyBook/getKeyBookByType with type aboutUs, an empty value and
        // the current token from ConstantData.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("keyBook/")
                .setUrlPath("getKeyBookByType")
                .setParams("type", "aboutUs")
                .setParams("value", "")
                .setParams("customerToken", ConstantData.getToken())
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String data) {
                // Example: a reply of [{"value":"2","name":"x"}] sets only at_weibo's title to x.
                // Items with an unlisted code are skipped. Items are applied in array order, so a
                // later item with the same code overwrites the earlier title.
                List<AboutBean> aboutBeens = JSON.parseArray(data, AboutBean.class);
                for (AboutBean aboutBean : aboutBeens) {
                    String value = aboutBean.getValue();
                    String name = aboutBean.getName();
                    if (value.equals(ABOUT_US_WECHAT_PUBLICER_NUMBER)) {
                        at_gongzhonghao.setGreenTitle(name);
                    } else if (value.equals(ABOUT_US_SINA_NUMBER)) {
                        at_weibo.setGreenTitle(name);
                    } else if (value.equals(ABOUT_US_EMAIL)) {
                        at_youxiandzhi.setGreenTitle(name);
                    } else if (value.equals(ABOUT_US_PHONE)) {
                        at_kefudianhua.setGreenTitle(name);
                    }
                }

            }

            // On failure or no data the rows keep whatever text the layout gave them.
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onNoData() {

            }
        });
    }
}
