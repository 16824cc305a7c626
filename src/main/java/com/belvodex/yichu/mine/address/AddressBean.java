/*
 * Holds one delivery address: ids and display names for province, city and district, plus the
 * detail line, consignee, phone, tag and default flag. Parcelable support is written by hand.
 * writeToParcel and the protected Parcel constructor must handle the same twelve fields in the
 * same order. CREATOR is the hook Android uses to rebuild instances.
 */
package com.belvodex.yichu.mine.address;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：收货地址列表的一项（getCustomerAcceptAddressList）
 * tag: "1" 公司, "2" 家, "3" 无; isSendAddress 为 1 时是默认地址。
 * Parcelable so the address list can hand it to the confirm-order pages in an EventBus bundle.
 */
public class AddressBean implements Parcelable {

    private int customerAcceptAddressId;
    private String consignee;//收货人
    private String mobilePhone;//电话
    private String address;//详细地址
    /**
     * The three region ids are kept as strings, alongside their display names below.
     */
    private String regionLocation;//省id
    private String city;//市id
    private String areaCounty;//区id
    private String regionLocationName;//省
    private String cityName;//市
    private String areaCountyName;//区
    private String tag;//标签
    /**
     * An int flag rather than a boolean; it is 0 until set.
     */
    private int isSendAddress;//是否默认地址

    public int getCustomerAcceptAddressId() {
        return customerAcceptAddressId;
    }

    public void setCustomerAcceptAddressId(int customerAcceptAddressId) {
        this.customerAcceptAddressId = customerAcceptAddressId;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRegionLocation() {
        return regionLocation;
    }

    public void setRegionLocation(String regionLocation) {
        this.regionLocation = regionLocation;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAreaCounty() {
        return areaCounty;
    }

    public void setAreaCounty(String areaCounty) {
        this.areaCounty = areaCounty;
    }

    public String getRegionLocationName() {
        return regionLocationName;
    }

    public void setRegionLocationName(String regionLocationName) {
        this.regionLocationName = regionLocationName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaCountyName() {
        return areaCountyName;
    }

    public void setAreaCountyName(String areaCountyName) {
        this.areaCountyName = areaCountyName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getIsSendAddress() {
        return isSendAddress;
    }

    public void setIsSendAddress(int isSendAddress) {
        this.isSendAddress = isSendAddress;
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters because the Parcel stores no field names. Any field added or moved here
        // must be added or moved at the same place in AddressBean(Parcel).
        dest.writeInt(this.customerAcceptAddressId);
        // writeString accepts null, so unset strings come back as null.
        dest.writeString(this.consignee);
        dest.writeString(this.mobilePhone);
        dest.writeString(this.address);
        dest.writeString(this.regionLocation);
        dest.writeString(this.city);
        dest.writeString(this.areaCounty);
        dest.writeString(this.regionLocationName);
        dest.writeString(this.cityName);
        dest.writeString(this.areaCountyName);
        dest.writeString(this.tag);
        dest.writeInt(this.isSendAddress);
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument one. It
     * leaves every field at its default.
     */
    public AddressBean() {
    }

    /**
     * Reads back in exactly the writeToParcel order: one int, ten strings, then one int.
     */
    protected AddressBean(Parcel in) {
        this.customerAcceptAddressId = in.readInt();
        this.consignee = in.readString();
        this.mobilePhone = in.readString();
        this.address = in.readString();
        this.regionLocation = in.readString();
        this.city = in.readString();
        this.areaCounty = in.readString();
        this.regionLocationName = in.readString();
        this.cityName = in.readString();
        this.areaCountyName = in.readString();
        this.tag = in.readString();
        this.isSendAddress = in.readInt();
    }

    /**
     * The Parcelable.Creator, found by its required name CREATOR. newArray only allocates an array
     * of nulls.
     */
    public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel source) {
            return new AddressBean(source);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };
}
