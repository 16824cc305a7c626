/*
 * Holds one top-level product category from the category list response. ClassThirdFragment builds
 * a list of these with fastjson's JSON.parseArray and shows them in the left column. When a row is
 * chosen, its seondProductTypeMap is handed to the right column.
 */
package com.belvodex.yichu.classifynew;

import java.util.List;

public class ClassBean {
    private int productTypeId;
    private String categoryDescription;
    private int sortCode;
    private String categoryImageApp;
    private String sortName;
    /**
     * Second-level children of this category. The field is null when the response has no such key,
     * and initOrChangeSecondClass treats null as an empty list.
     */
    private List<SeondProductTypeMapBean> seondProductTypeMap;

    public int getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(int productTypeId) {
        this.productTypeId = productTypeId;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    public int getSortCode() {
        return sortCode;
    }

    public void setSortCode(int sortCode) {
        this.sortCode = sortCode;
    }

    public String getCategoryImageApp() {
        return categoryImageApp;
    }

    public void setCategoryImageApp(String categoryImageApp) {
        this.categoryImageApp = categoryImageApp;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public List<SeondProductTypeMapBean> getSeondProductTypeMap() {
        return seondProductTypeMap;
    }

    public void setSeondProductTypeMap(List<SeondProductTypeMapBean> seondProductTypeMap) {
        this.seondProductTypeMap = seondProductTypeMap;
    }
}
