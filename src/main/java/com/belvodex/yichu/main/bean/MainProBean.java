/*
 * Top of the three-level home data: a list of CategoryListBean modules, each holding
 * CategoryInfoListBean items.
 */
package com.belvodex.yichu.main.bean;

import java.util.List;

/**
 * 功能：home/getHomeIndex 接口返回的所有模块
 */
public class MainProBean {

    private List<CategoryListBean> categoryList;

    public List<CategoryListBean> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<CategoryListBean> categoryList) {
        this.categoryList = categoryList;
    }
}
