/*
 * Holds one district, the leaf level below CityBean. Unlike the other two levels it has a
 * constructor, so a district can be built in code as well as parsed.
 */
package com.belvodex.yichu.mine.address;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 功能：区县（CityBean.areaCounty 的元素，用 Gson 解析），地址选择器第三列
 */
public class AreaCountyBean implements IPickerViewData {

    private int areaId;//区id
    private String areaName;//区名

    /**
     * Lets a placeholder district be made by hand, such as the one with id 0 for a city that has
     * none.
     */
    public AreaCountyBean(int areaId, String areaName) {
        this.areaId = areaId;
        this.areaName = areaName;
    }

    public int getAreaId() {
        return areaId;
    }

    @Override
    public String getPickerViewText() {
        return areaName;
    }

    @Override
    public String toString() {
        return "AreaCountyBean{" +
                "areaId=" + areaId +
                ", areaName='" + areaName + '\'' +
                '}';
    }
}
