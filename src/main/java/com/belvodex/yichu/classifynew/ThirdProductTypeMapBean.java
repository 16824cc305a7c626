/*
 * Holds one third-level category from the nested category response. ThirdClassAdapter shows its
 * sortName and categoryImageApp image, and pairs productTypeId with the parent's id to build the
 * page it opens.
 */
package com.belvodex.yichu.classifynew;

public class ThirdProductTypeMapBean {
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

    /**
     * These fields are declared after their accessors. fastjson fills them through the setters
     * above, matching the JSON keys to these property names.
     */
    private int productTypeId;
    private String categoryDescription;
    private int sortCode;
    private String categoryImageApp;
    private String sortName;
}
