/*
 * Wraps a single WeChat IWXAPI for the app. It is created on first use with the application
 * context and registered with APP_ID, then used to check whether WeChat is installed and to send
 * payment requests built from server JSON.
 */
package com.belvodex.yichu.wxapi;

import com.belvodex.yichu.common.application.CustomApplication;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：微信（是否安装、支付）
 * 单例，用应用的Context创建 IWXAPI 并注册 APP_ID。
 */
public class WxUtils {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static WxUtils instance;
    private IWXAPI api;

    private WxUtils() {
        // The application context, not an Activity, so this long-lived singleton keeps no screen
        // alive.
        api = WXAPIFactory.createWXAPI(CustomApplication.getContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * synchronized, so two threads calling at the same time still build only one instance.
     */
    public static synchronized WxUtils getInstance() {
        if (instance == null) {
            instance = new WxUtils();
        }
        return instance;
    }

    /**
     * 是否安装了微信
     */
    public boolean isWXAppInstalledAndSupported() {
        return api.isWXAppInstalled();
    }

    /**
     * 微信支付
     *
     * @param json 服务端返回的支付参数：appid, partnerid, prepayid, package, noncestr, timestamp, sign
     */
    public void WXPay(String json) throws JSONException {
        // Each getString throws JSONException if its key is missing, before anything is sent. The
        // lowercase keys from the server map onto PayReq's camelCase fields.
        JSONObject object = new JSONObject(json);
        PayReq req = new PayReq();
        req.appId = object.getString("appid");
        req.partnerId = object.getString("partnerid");
        req.prepayId = object.getString("prepayid");
        req.packageValue = object.getString("package");
        req.nonceStr = object.getString("noncestr");
        req.timeStamp = object.getString("timestamp");
        req.sign = object.getString("sign");
        // sendReq only hands the request to WeChat, and the payment result arrives later, not from
        // this call.
        api.sendReq(req);
    }
}
