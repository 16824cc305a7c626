/*
 * Holds one second-level category, nested in a ClassBean's seondProductTypeMap and parsed from the
 * same response. SecondClassAdapter shows sortName as the row title and uses productTypeId both
 * for the "more" page and as the parent id of the row's grid.
 */
package com.belvodex.yichu.classifynew;

import java.util.List;

public class SeondProductTypeMapBean {
    private int productTypeId;
    private String categoryDescription;
    private int sortCode;
    private String categoryImageApp;
    private String sortName;
    /**
     * Third-level children of this category. When the list is null or empty, SecondClassAdapter
     * hides this row's title area and grid.
     */
    private List<ThirdProductTypeMapBean> thirdProductTypeMap;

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

    public List<ThirdProductTypeMapBean> getThirdProductTypeMap() {
        return thirdProductTypeMap;
    }

    public void setThirdProductTypeMap(List<ThirdProductTypeMapBean> thirdProductTypeMap) {
        this.thirdProductTypeMap = thirdProductTypeMap;
    }
}
