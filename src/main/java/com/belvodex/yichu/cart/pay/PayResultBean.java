/*
 * Holds two payment-result values, a final amount as a double and a total order number as a
 * string, with plain getters and setters and no other logic.
 */
package com.belvodex.yichu.cart.pay;

/**
 * 功能：支付接口返回参数
 */

public class PayResultBean {

    private double finalPayAmount;
    private String totalOrdersNo;

    public double getFinalPayAmount() {
        return finalPayAmount;
    }

    public void setFinalPayAmount(double finalPayAmount) {
        this.finalPayAmount = finalPayAmount;
    }

    public String getTotalOrdersNo() {
        return totalOrdersNo;
    }

    public void setTotalOrdersNo(String totalOrdersNo) {
        this.totalOrdersNo = totalOrdersNo;
    }
}
