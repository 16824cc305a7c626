/*
 * Holds one city, the middle level between AreaBean and AreaCountyBean, and the picker's second
 * column shows its name.
 */
package com.belvodex.yichu.mine.address;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * 功能：市（AreaBean.city 的元素，用 Gson 解析），地址选择器第二列
 * areaCounty 可能为空，AddressEditActivity 会补一个id为0的占位区。
 */
public class CityBean implements IPickerViewData {

    private int areaId;//市id
    private String areaName;//市名
    private List<AreaCountyBean> areaCounty;//该市的区县

    public int getAreaId() {
        return areaId;
    }

    /**
     * Returns the parsed list as is, which stays null when the JSON has no areaCounty, so a caller
     * must handle null or empty before filling the third column.
     */
    public List<AreaCountyBean> getAreaCounty() {
        return areaCounty;
    }

    @Override
    public String getPickerViewText() {
        return areaName;
    }

    @Override
    public String toString() {
        return "CityBean{" +
                "areaId=" + areaId +
                ", areaName='" + areaName + '\'' +
                '}';
    }
}
