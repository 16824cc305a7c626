/*
 * Fetches the user's invite code and then its image with two chained asynchronous GET requests,
 * each carrying the stored phone and token. On success the code is shown in the given TextView and
 * saved under USER_INVITE in AppSetting, and only then is the image requested and loaded with
 * Glide. The activity passed in is held until unRegister sets it to null, and the image callback
 * checks for that.
 */
package com.belvodex.yichu.mine.invite;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.AppSetting;
import com.belvodex.yichu.common.utils.ToastUtils;

/**
 * 邀请码
 */
public class InvitePresenter {
    private BaseActivity baseActivity;

    public InvitePresenter(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    //获取邀请码
    public void getInviteCode(final TextView tv_zcode, final ImageView iv_code) {
        // A failed code request shows a toast and a no-data result does nothing; in both cases the
        // image request is never sent.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/customerInfo/")
                .setUrlPath("geneInvitationCode")
                .setParams("phone", ConstantData.getUserPhone())
                .setParams("customerToken", ConstantData.getToken())
                .build();
        retrofitUtils.AsynGetQueryMap(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                ToastUtils.showMessage("获取邀请码失败，请稍后再试");
            }

            @Override
            public void onSuccess(String data) {
                tv_zcode.setText(data);
                AppSetting.putString("USER_INVITE", data);
                //获取图片
                getInviteCodeImage(iv_code);
            }

            @Override
            public void onNoData() {
            }
        });
    }

    //获取邀请码图片
    private void getInviteCodeImage(final ImageView iv_code) {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/customerInfo/getInvitationCodeImageUrl/")
                .setUrlPath("{phone}")
                .setParams("phone", ConstantData.getUserPhone())
                .setParams("customerToken", ConstantData.getToken())
                .build();
        // Failure and no-data are silent here, leaving iv_code with whatever it showed before.
        retrofitUtils.AsynGetQueryMap(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onSuccess(String data) {
                //页面已销毁时不再加载
                if (baseActivity == null) {
                    return;
                }
                // data is appended to a fixed image host prefix, so the server returns a relative
                // path; for data "x/y.png" Glide loads the prefix followed by "x/y.png".
                Glide.with(baseActivity).load("http://image.shop.example/"+data).into(iv_code);
            }

            @Override
            public void onNoData() {
            }
        });
    }
    public void unRegister() {
        baseActivity = null;
    }
}
