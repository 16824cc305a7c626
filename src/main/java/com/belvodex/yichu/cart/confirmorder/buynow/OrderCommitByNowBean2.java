/*
 * Wider variant of the immediate order request: it has the same customer, coupon, score and item
 * fields as OrderCommitByNowBean, plus an address id, an invoice object, a pay mode and a send
 * type, all plain getters and setters with no validation. Its item list is typed with
 * OrderCommitByNowBean.BuyNowProductBoListBean, so a list built for one request can be set on the
 * other unchanged. Unset ints stay 0 and unset references stay null.
 */
package com.belvodex.yichu.cart.confirmorder.buynow;

import java.util.List;

public class OrderCommitByNowBean2 {

    private int customerAddressId;
    private int customerDisCountCouponId;
    private int customerId;
    private InvoiceInfoBean invoiceInfo;
    private int payMode;
    private int scoreUseCount;
    private int sendType;
    /**
     * The element type comes from OrderCommitByNowBean, not from this file's own nested class of
     * the same name; the two are distinct types, so instances of the local one cannot be added to
     * this list.
     */
    private List<OrderCommitByNowBean.BuyNowProductBoListBean> buyNowProductBoList;
    private String customerToken;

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

    public String getCustomerToken() {
        return customerToken;
    }

    public void setCustomerToken(String customerToken) {
        this.customerToken = customerToken;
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

    public List<OrderCommitByNowBean.BuyNowProductBoListBean> getBuyNowProductBoList() {
        return buyNowProductBoList;
    }

    public void setBuyNowProductBoList(List<OrderCommitByNowBean.BuyNowProductBoListBean> buyNowProductBoList) {
        this.buyNowProductBoList = buyNowProductBoList;
    }

    /**
     * Parameters follow the field declaration order with customerToken last; invoiceInfo and the
     * list are stored by reference and may be null.
     */
    public OrderCommitByNowBean2(int customerAddressId, int customerDisCountCouponId, int customerId, InvoiceInfoBean invoiceInfo, int payMode, int scoreUseCount, int sendType, List<OrderCommitByNowBean.BuyNowProductBoListBean> buyNowProductBoList, String customerToken) {
        this.customerAddressId = customerAddressId;
        this.customerDisCountCouponId = customerDisCountCouponId;
        this.customerId = customerId;
        this.invoiceInfo = invoiceInfo;
        this.payMode = payMode;
        this.scoreUseCount = scoreUseCount;
        this.sendType = sendType;
        this.buyNowProductBoList = buyNowProductBoList;
        this.customerToken = customerToken;
    }

    /**
     * Every int stays 0, and invoiceInfo, the list and the token stay null until set.
     */
    public OrderCommitByNowBean2() {

    }

    public static class InvoiceInfoBean {
    }

    /**
     * Holds the same four fields as OrderCommitByNowBean.BuyNowProductBoListBean but has no
     * toString, so printing one gives the default class-name-and-hash form rather than the brace
     * format.
     */
    public static class BuyNowProductBoListBean {
        private int productId;
        private int quality;
        private String sku;
        private int panicProduct;

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public int getQuality() {
            return quality;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public int getPanicProduct() {
            return panicProduct;
        }

        public void setPanicProduct(int panicProduct) {
            this.panicProduct = panicProduct;
        }
    }
}
