/*
 * Immutable pair of a drawable resource id and a display name for one payment option; both are set
 * only in the constructor and have no setters.
 */
package com.belvodex.yichu.cart.pay;

/**
 * 功能：支付方式，图标的资源ID和名称
 */
public class PayMethodBean {
    private int resourseId;//图片的ID
    private String name;//名称

    public PayMethodBean(int resourseId, String name) {
        this.resourseId = resourseId;
        this.name = name;
    }

    public int getResourseId() {
        return resourseId;
    }

    public String getName() {
        return name;
    }
}
