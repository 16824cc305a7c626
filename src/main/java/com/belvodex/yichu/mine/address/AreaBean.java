/*
 * Holds one province parsed from JSON, with the CityBean list under it. The address picker shows
 * getPickerViewText in its first column, and getCity supplies the cities for the next level.
 */
package com.belvodex.yichu.mine.address;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * 功能：省（area/getNextArea 返回的数组元素，用 Gson 解析，字段名要和JSON一致）
 * getPickerViewText 是地址选择器第一列显示的文字。
 */
public class AreaBean implements IPickerViewData {

    private int areaId;//省id
    private String areaName;//省名
    private List<CityBean> city;//该省的城市

    public int getAreaId() {
        return areaId;
    }

    public List<CityBean> getCity() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        // The picker shows only the name, while the id stays reachable through getAreaId for the
        // value that is sent.
        return areaName;
    }

    @Override
    public String toString() {
        return "AreaBean{" +
                "areaId=" + areaId +
                ", areaName='" + areaName + '\'' +
                '}';
    }
}
