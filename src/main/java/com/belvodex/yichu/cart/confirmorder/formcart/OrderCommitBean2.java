/*
 * Holds the fields of an order-commit request: address, coupon, customer id and token, invoice
 * details, payment mode, points used, delivery type and the cart entry ids to order. It is a plain
 * mutable bean, built either empty and filled through setters or all at once through the full
 * constructor. No method checks or derives any value.
 */
package com.belvodex.yichu.cart.confirmorder.formcart;

import java.util.List;

public class OrderCommitBean2 {

    private int customerAddressId;
    private int customerDisCountCouponId;
    private int customerId;
    private InvoiceInfoBean invoiceInfo;
    private int payMode;
    private int scoreUseCount;
    private int sendType;
    /**
     * Stored by reference in both the constructor and the setter, so later changes to the caller's
     * list show through the getter. It is null when the no-arg constructor is used and no setter
     * call follows.
     */
    private List<Integer> shoppingCartIds;
    private String customerToken;

    /**
     * Has no members, so an instance carries no invoice data of its own.
     */
    public static class InvoiceInfoBean {

    }

    /**
     * Leaves every int field at 0 and the list, token and invoice at null until setters run.
     */
    public OrderCommitBean2() {
    }

    /**
     * Assigns each argument as given, with no range or null checks.
     */
    public OrderCommitBean2(int customerAddressId, int customerDisCountCouponId, int customerId, InvoiceInfoBean invoiceInfo, int payMode, int scoreUseCount, int sendType, List<Integer> shoppingCartIds, String customerToken) {
        this.customerAddressId = customerAddressId;
        this.customerDisCountCouponId = customerDisCountCouponId;
        this.customerId = customerId;
        this.invoiceInfo = invoiceInfo;
        this.payMode = payMode;
        this.scoreUseCount = scoreUseCount;
        this.sendType = sendType;
        this.shoppingCartIds = shoppingCartIds;
        this.customerToken = customerToken;
    }

    public String getCustomerToken() {
        return customerToken;
    }

    public void setCustomerToken(String customerToken) {
        this.customerToken = customerToken;
    }

    public int getCustomerAddressId() {
        return customerAddressId;
    }

    public void setCustomerAddressId(int customerAddressId) {
        this.customerAddressId = customerAddressId;
    }

    public int getCustomerDisCountCouponId() {
        return customerDisCountCouponId;
    }

    public void setCustomerDisCountCouponId(int customerDisCountCouponId) {
        this.customerDisCountCouponId = customerDisCountCouponId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public InvoiceInfoBean getInvoiceInfo() {
        return invoiceInfo;
    }

    public void setInvoiceInfo(InvoiceInfoBean invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public int getScoreUseCount() {
        return scoreUseCount;
    }

    public void setScoreUseCount(int scoreUseCount) {
        this.scoreUseCount = scoreUseCount;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public List<Integer> getShoppingCartIds() {
        return shoppingCartIds;
    }

    public void setShoppingCartIds(List<Integer> shoppingCartIds) {
        this.shoppingCartIds = shoppingCartIds;
    }
}
