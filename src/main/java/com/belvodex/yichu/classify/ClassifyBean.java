/*
 * Holds one top-level product category: its image path, type id, sort code, display name and the
 * second-level categories under it. All fields are read and written only through plain getters and
 * setters.
 */
package com.belvodex.yichu.classify;

import com.belvodex.yichu.classifynew.SeondProductTypeMapBean;
import java.util.List;

public class ClassifyBean {

    private String categoryImageApp;
    private int productTypeId;
    private int sortCode;
    private String sortName;

    /**
     * This has the same element type that SecondClassAdapter draws. It stays null until set, and
     * the getter hands back this very list rather than a copy.
     */
    private List<SeondProductTypeMapBean> seondProductTypeMap;

    public String getCategoryImageApp() {
        return categoryImageApp;
    }

    public void setCategoryImageApp(String categoryImageApp) {
        this.categoryImageApp = categoryImageApp;
    }

    public int getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(int productTypeId) {
        this.productTypeId = productTypeId;
    }

    public int getSortCode() {
        return sortCode;
    }

    public void setSortCode(int sortCode) {
        this.sortCode = sortCode;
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
