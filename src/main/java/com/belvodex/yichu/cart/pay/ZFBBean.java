/*
 * Carries the single signStr value parsed from the sign response and has no behaviour beyond get
 * and set.
 */
package com.belvodex.yichu.cart.pay;

/**
 * 功能：支付宝签名接口返回参数，signStr 为签好名的完整订单串，原样交给支付宝
 */
public class ZFBBean {

    private String signStr;

    public String getSignStr() {
        return signStr;
    }

    public void setSignStr(String signStr) {
        this.signStr = signStr;
    }
}
