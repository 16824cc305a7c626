/*
 * Holds the data for one cart checkout submission: a discount coupon id, the customer id, a count
 * of points to use, the customer token and the ids of the chosen cart entries. It can be filled
 * through the full constructor or through the empty constructor and setters. It has no checks or
 * logic of its own.
 */
package com.belvodex.yichu.cart.cart;

import java.util.List;

public class CartCommitBean {

    private int customerDisCountCouponId;
    private int customerId;

    private int scoreUseCount;
    private String customerToken;

    public String getCustomerToken() {
        return customerToken;
    }

    public void setCustomerToken(String customerToken) {
        this.customerToken = customerToken;
    }

    public int getScoreUseCount() {
        return scoreUseCount;
    }

    public void setScoreUseCount(int scoreUseCount) {
        this.scoreUseCount = scoreUseCount;
    }

    /**
     * The list reference is stored and returned as given, so changes a caller makes to it later
     * show through here.
     */
    private List<Integer> shoppingCartIds;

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

    public List<Integer> getShoppingCartIds() {
        return shoppingCartIds;
    }

    public void setShoppingCartIds(List<Integer> shoppingCartIds) {
        this.shoppingCartIds = shoppingCartIds;
    }

    /**
     * Argument order differs from field order, and the two leading ints share a type, so swapping
     * coupon id and customer id still compiles.
     */
    public CartCommitBean(int customerDisCountCouponId, int customerId, List<Integer> shoppingCartIds, int scoreUseCount, String customerToken) {
        this.customerDisCountCouponId = customerDisCountCouponId;
        this.customerId = customerId;
        this.shoppingCartIds = shoppingCartIds;
        this.scoreUseCount = scoreUseCount;
        this.customerToken = customerToken;
    }

    /**
     * Int fields stay 0, and the token and list stay null, until their setters run.
     */
    public CartCommitBean() {
    }

    @Override
    public String toString() {
        // Prints every field, including the token text, with the cart id list last.
        return "CartCommitBean{" +
                "customerDisCountCouponId=" + customerDisCountCouponId +
                ", customerId=" + customerId +
                ", scoreUseCount=" + scoreUseCount +
                ", customerToken='" + customerToken + '\'' +
                ", shoppingCartIds=" + shoppingCartIds +
                '}';
    }
}
