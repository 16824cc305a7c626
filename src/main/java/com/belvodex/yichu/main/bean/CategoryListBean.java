/*
 * Holds one home module: its code, title, "view all" address and its list of CategoryInfoListBean
 * items. MainProBean keeps a list of these.
 */
package com.belvodex.yichu.main.bean;

import java.util.List;

/**
 * 功能：首页的一个模块，categoryType 为模块代码，categoryDescription 为标题，moreUrl 为“查看全部”的网址
 */
public class CategoryListBean {

    private String categoryType;//模块类型
    private String categoryDescription;//模块标题
    private String moreUrl;//查看全部
    private List<CategoryInfoListBean> categoryInfoList;//模块下的项

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    /**
     * Returns the stored reference, not a copy, so edits made through it change this bean.
     */
    public List<CategoryInfoListBean> getCategoryInfoList() {
        return categoryInfoList;
    }

    public void setCategoryInfoList(List<CategoryInfoListBean> categoryInfoList) {
        this.categoryInfoList = categoryInfoList;
    }
}
