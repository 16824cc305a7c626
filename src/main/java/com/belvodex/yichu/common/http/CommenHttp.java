/*
 * Drives the image-captcha step before an SMS code is sent. showImageDialog builds the dialog and
 * loads a captcha image for the phone number. Tapping the image reloads it, and confirming posts
 * the phone plus the typed captcha to the server. The dialog closes whatever the reply; on success
 * the caller's button label becomes a countdown, otherwise it is reset to its request text.
 */
package com.belvodex.yichu.common.http;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.application.CustomApplication;
import com.belvodex.yichu.common.constants.ConstantUrl;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.CommonUtils;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XStringUtils;
import com.orhanobut.logger.Logger;

public class CommenHttp {

    AppCompatActivity appCompatActivity;

    public CommenHttp(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }


    /**
     * 显示验证码弹出对话框
     */
    public void showImageDialog(String phone, TextView tv_getyanzhengma) {
        AlertDialog.Builder imbuilder = new AlertDialog.Builder(appCompatActivity);
        // The dialog is created before its content is built so the confirm listener can capture it
        // and dismiss it after the request.
        AlertDialog alertImage = imbuilder.create();
        View imageView = LayoutInflater.from(appCompatActivity).inflate(R.layout.dialog_get_imagecode, null, false);
        EditText et_image_code = imageView.findViewById(R.id.et_image_code);
        ImageView iv_image_code = imageView.findViewById(R.id.iv_image_code);
        TextView tv_ok = imageView.findViewById(R.id.tv_ok);

        loadImageCode(iv_image_code, phone);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imageCode = et_image_code.getText().toString();
                // An empty entry only shows a toast and leaves the dialog open, and no request is
                // sent.
                if (XStringUtils.isEmpty(imageCode)) {
                    ToastUtils.showMessage("图片验证码不能为空");
                } else {
                    //获取验证码
                    getVerCode(phone, imageCode, alertImage, tv_getyanzhengma);
                }
            }
        });

        iv_image_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImageCode(iv_image_code, phone);
            }
        });
        alertImage.setView(imageView);
        alertImage.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hiding the keyboard on every dismissal covers both request outcomes and the user
                // cancelling.
                CommonUtils.hideSoft(appCompatActivity, et_image_code);
            }
        });
        alertImage.show();

        // Called after show so the dialog's EditText is attached when the keyboard is requested.
        CommonUtils.showSoft(appCompatActivity, et_image_code);
    }

    //加载验证码
    private void loadImageCode(ImageView iv_image_code, String phone) {
        // The image URL is the same for each phone number, so both Glide caches are skipped.
        // Otherwise a tap would redisplay the old captcha instead of fetching a new one.
        Glide.with(CustomApplication.getContext())
                .load(ConstantUrl.url + "securityCode/getSecurityCodeImage/" + phone)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iv_image_code);
        Logger.i(ConstantUrl.url + "securityCode/getSecurityCodeImage/" + phone);
    }

    //从网络获取验证码
    private void getVerCode(String phone, String imageCode, AlertDialog alertImage, TextView tv_getyanzhengma) {
        // Uses url "securityCode/" and path "getMessagesSecurityCode", sending phone and
        // securityCodeImage as the request parameters.
        XRetrofitUtils xRetrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("securityCode/")
                .setUrlPath("getMessagesSecurityCode")
                .setParams("phone", phone)
                .setParams("securityCodeImage", imageCode)
                .build();

        xRetrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String msg) {
                alertImage.dismiss();
                tv_getyanzhengma.setText("获取验证码");
            }

            @Override
            public void onSuccess(String s) {
                alertImage.dismiss();
                CommonUtils.showCountDownTimer(tv_getyanzhengma, appCompatActivity.getString(R.string.str_s));
            }

            @Override
            public void onNoData() {
                alertImage.dismiss();
                tv_getyanzhengma.setText("获取验证码");
            }
        });
    }
}
