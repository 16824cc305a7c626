/*
 * Plain data holder pairing a customer token with a verification value, exposed through getters
 * and setters with no validation; both fields start null.
 */
package com.belvodex.yichu.common.http;

public class VerCodeBean {

    private String customerToken;
    private String verification;

    public String getCustomerToken() {
        return customerToken;
    }

    public void setCustomerToken(String customerToken) {
        this.customerToken = customerToken;
    }

    public String getVerification() {
        return verification;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }


}
