/*
 * Plain data holder for an immediate order request, with no checks or logic: a customer id and
 * token, a coupon id, a score count and a list of nested item records, all reached through
 * getters, setters and two constructors. The list is kept by reference, so changes the caller
 * makes to it after construction or after setBuyNowProductBoList show up in the bean. The nested
 * item record is also the element type that OrderCommitByNowBean2 uses for its own item list.
 */
package com.belvodex.yichu.cart.confirmorder.buynow;

import java.util.List;

public class OrderCommitByNowBean {

    private int customerDisCountCouponId;
    private String customerToken;
    private int customerId;
    private int scoreUseCount;
    private List<BuyNowProductBoListBean> buyNowProductBoList;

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

    public int getScoreUseCount() {
        return scoreUseCount;
    }

    public void setScoreUseCount(int scoreUseCount) {
        this.scoreUseCount = scoreUseCount;
    }

    public List<BuyNowProductBoListBean> getBuyNowProductBoList() {
        return buyNowProductBoList;
    }

    public void setBuyNowProductBoList(List<BuyNowProductBoListBean> buyNowProductBoList) {
        this.buyNowProductBoList = buyNowProductBoList;
    }

    /**
     * customerToken is the last parameter although it is the second field, so positional callers
     * pass it after the item list; nothing here rejects a null token or a null list.
     */
    public OrderCommitByNowBean(int customerDisCountCouponId, int customerId, int scoreUseCount, List<BuyNowProductBoListBean> buyNowProductBoList, String customerToken) {
        this.customerDisCountCouponId = customerDisCountCouponId;
        this.customerId = customerId;
        this.scoreUseCount = scoreUseCount;
        this.buyNowProductBoList = buyNowProductBoList;
        this.customerToken=customerToken;
    }

    /**
     * Leaves every int at 0 and the token and list null until the setters run.
     */
    public OrderCommitByNowBean() {
    }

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

        @Override
        public String toString() {
            // Prints the four fields in braces. For example, productId 3, quality 2, sku "a1" and
            // panicProduct 0 give {productId=3, quality=2, sku='a1', panicProduct=0}; a null sku
            // prints as sku='null'.
            return "{" +
                    "productId=" + productId +
                    ", quality=" + quality +
                    ", sku='" + sku + '\'' +
                    ", panicProduct=" + panicProduct +
                    '}';
        }
    }
}
