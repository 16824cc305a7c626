/*
 * Holds one group of cart items as parsed from the cart response; its only content is the list of
 * ProductListBean rows.
 */
package com.belvodex.yichu.cart.cart;

import java.util.List;

/**
 * 功能：购物车接口返回的一组商品（getShoppingCartData 的数组元素，只用第一个）
 */
public class CartProductBean {

    private List<ProductListBean> productList;

    public List<ProductListBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductListBean> productList) {
        this.productList = productList;
    }
}
