/*
 * Carries one place: a display name, a second text line and its coordinates. It can be written to
 * and rebuilt from a Parcel, so it fits in a Bundle.
 */
package com.belvodex.yichu.mine.address;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Has no no-argument constructor; every instance is built with all four values or from a Parcel.
 */
public class POIAddressBean implements Parcelable {
    private String AddressName;
    private String AddressContent;
    private double AddressLot;//经度
    private double AddressLan;//纬度

    public String getAddressName() {
        return AddressName;
    }

    public void setAddressName(String addressName) {
        AddressName = addressName;
    }

    public String getAddressContent() {
        return AddressContent;
    }

    public void setAddressContent(String addressContent) {
        AddressContent = addressContent;
    }

    public double getAddressLot() {
        return AddressLot;
    }

    public void setAddressLot(double addressLot) {
        AddressLot = addressLot;
    }

    public double getAddressLan() {
        return AddressLan;
    }

    public void setAddressLan(double addressLan) {
        AddressLan = addressLan;
    }

    /**
     * Parameters go longitude first, then latitude, the same order as the field pair.
     */
    public POIAddressBean(String addressName, String addressContent, double addressLot, double addressLan) {
        AddressName = addressName;
        AddressContent = addressContent;
        AddressLot = addressLot;
        AddressLan = addressLan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.AddressName);
        dest.writeString(this.AddressContent);
        dest.writeDouble(this.AddressLot);
        dest.writeDouble(this.AddressLan);
    }

    protected POIAddressBean(Parcel in) {
        this.AddressName = in.readString();
        this.AddressContent = in.readString();
        this.AddressLot = in.readDouble();
        this.AddressLan = in.readDouble();
    }

    /**
     * Android finds this field by name when rebuilding the bean from a Bundle, as the MAP_INFO
     * entry needs.
     */
    public static final Creator<POIAddressBean> CREATOR = new Creator<POIAddressBean>() {
        @Override
        public POIAddressBean createFromParcel(Parcel source) {
            return new POIAddressBean(source);
        }

        @Override
        public POIAddressBean[] newArray(int size) {
            return new POIAddressBean[size];
        }
    };
}
