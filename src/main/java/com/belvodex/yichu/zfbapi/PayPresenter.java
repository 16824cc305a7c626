/*
 * Asks the server for WeChat app-payment parameters for an order and passes the reply to WxUtils
 * to launch payment. confirmPayByWx posts the token and order id asynchronously, and only the
 * success callback acts; failure and no-data replies do nothing.
 */
package com.belvodex.yichu.zfbapi;

import com.belvodex.yichu.common.base.BasePresenter;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.retrofithttp.RetrofitUtils;
import com.belvodex.yichu.wxapi.WxUtils;

import org.json.JSONException;

public class PayPresenter extends BasePresenter {
    public void confirmPayByWx(String oid) {

        // Posts to WxAppPay/appCall with the current login token and the given order id.
        RetrofitUtils wxPay = new RetrofitUtils.Builder()
                .setUrl("WxAppPay/")
                .setUrlPath("appCall")
                .setParams("token", ConstantData.getToken())
                .setParams("oid", oid).build();
        wxPay.AsynPost(new RetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String data) {
                WxUtils wxUtils = WxUtils.getInstance();
                try {
                    // Hands the raw response string to WXPay, which can throw JSONException. That
                    // exception is only printed, so a malformed response ends with no payment
                    // screen and no message to the user.
                    wxUtils.WXPay(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onNoData() {

            }
        });
    }
}
