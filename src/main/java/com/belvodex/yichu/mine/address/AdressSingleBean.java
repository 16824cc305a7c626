/*
 * Holds one address record: county, city and region names, plus a nested CustomerAcceptAddressBean
 * with the finer details. Both classes can travel through a Parcel, so they can be placed in an
 * Intent or Bundle. Each class writes its fields in writeToParcel and reads them back in its
 * Parcel constructor in exactly the same order, and the CREATOR of each class calls that
 * constructor. The outer class hands the nested object to the Parcel as a whole, so one round trip
 * rebuilds both levels.
 */
package com.belvodex.yichu.mine.address;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Plain holder whose fields are filled through setters after the no-argument constructor; no field
 * is checked, so any of them may be null.
 */
public class AdressSingleBean implements Parcelable {

    private String areaCountyName;
    private String cityName;
    private CustomerAcceptAddressBean customerAcceptAddress;
    private String regionLocationName;


    public String getAreaCountyName() {
        return areaCountyName;
    }

    public void setAreaCountyName(String areaCountyName) {
        this.areaCountyName = areaCountyName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public CustomerAcceptAddressBean getCustomerAcceptAddress() {
        return customerAcceptAddress;
    }

    public void setCustomerAcceptAddress(CustomerAcceptAddressBean customerAcceptAddress) {
        this.customerAcceptAddress = customerAcceptAddress;
    }

    public String getRegionLocationName() {
        return regionLocationName;
    }

    public void setRegionLocationName(String regionLocationName) {
        this.regionLocationName = regionLocationName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.areaCountyName);
        dest.writeString(this.cityName);
        // writeParcelable stores the nested object's class name before its fields, and writes a
        // null marker when the field is null, so a missing nested address comes back as null.
        dest.writeParcelable(this.customerAcceptAddress, flags);
        dest.writeString(this.regionLocationName);
    }

    public AdressSingleBean() {
    }

    /**
     * Used by CREATOR to rebuild an instance; it must read in the order writeToParcel wrote.
     */
    protected AdressSingleBean(Parcel in) {
        this.areaCountyName = in.readString();
        this.cityName = in.readString();
        // The nested class's own class loader is passed so the Parcel can resolve the class name
        // that writeParcelable stored.
        this.customerAcceptAddress = in.readParcelable(CustomerAcceptAddressBean.class.getClassLoader());
        this.regionLocationName = in.readString();
    }

    /**
     * Parcelable requires this static field; Android looks it up by name to create instances, and
     * arrays of them, from a Parcel.
     */
    public static final Creator<AdressSingleBean> CREATOR = new Creator<AdressSingleBean>() {
        @Override
        public AdressSingleBean createFromParcel(Parcel source) {
            return new AdressSingleBean(source);
        }

        @Override
        public AdressSingleBean[] newArray(int size) {
            return new AdressSingleBean[size];
        }
    };

    /**
     * Detailed part of an address: recipient, phone, ids and coordinate strings; the int fields
     * stay 0 when never set.
     */
    public static class CustomerAcceptAddressBean implements Parcelable {
        private String address;
        private String areaCounty;
        private String city;
        private String consignee;
        private int customerAcceptAddressId;
        private int customerId;
        private int isSendAddress;
        private String mobilePhone;
        private String regionLocation;
        private String locationX;
        private String locationY;
        private String tag;

        public String getLocationY() {
            return locationY;
        }

        public void setLocationY(String locationY) {
            this.locationY = locationY;
        }

        public String getLocationX() {
            return locationX;
        }

        public void setLocationX(String locationX) {
            this.locationX = locationX;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAreaCounty() {
            return areaCounty;
        }

        public void setAreaCounty(String areaCounty) {
            this.areaCounty = areaCounty;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public int getCustomerAcceptAddressId() {
            return customerAcceptAddressId;
        }

        public void setCustomerAcceptAddressId(int customerAcceptAddressId) {
            this.customerAcceptAddressId = customerAcceptAddressId;
        }

        public int getCustomerId() {
            return customerId;
        }

        public void setCustomerId(int customerId) {
            this.customerId = customerId;
        }

        public int getIsSendAddress() {
            return isSendAddress;
        }

        public void setIsSendAddress(int isSendAddress) {
            this.isSendAddress = isSendAddress;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public String getRegionLocation() {
            return regionLocation;
        }

        public void setRegionLocation(String regionLocation) {
            this.regionLocation = regionLocation;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.address);
            dest.writeString(this.areaCounty);
            dest.writeString(this.city);
            dest.writeString(this.consignee);
            dest.writeInt(this.customerAcceptAddressId);
            dest.writeInt(this.customerId);
            dest.writeInt(this.isSendAddress);
            dest.writeString(this.mobilePhone);
            dest.writeString(this.regionLocation);
            // locationY is written before locationX, and the constructor reads them in the same
            // Y-then-X order, so the two stay paired correctly.
            dest.writeString(this.locationY);
            dest.writeString(this.locationX);
            dest.writeString(this.tag);
        }

        public CustomerAcceptAddressBean() {
        }

        /**
         * Mirrors writeToParcel field by field; a change in order on one side only would put
         * values into the wrong fields or read ints from string slots.
         */
        protected CustomerAcceptAddressBean(Parcel in) {
            this.address = in.readString();
            this.areaCounty = in.readString();
            this.city = in.readString();
            this.consignee = in.readString();
            this.customerAcceptAddressId = in.readInt();
            this.customerId = in.readInt();
            this.isSendAddress = in.readInt();
            this.mobilePhone = in.readString();
            this.regionLocation = in.readString();
            this.locationY = in.readString();
            this.locationX = in.readString();
            this.tag = in.readString();
        }

        /**
         * Android finds this creator by name when reading the nested class, including through the
         * outer class's readParcelable call.
         */
        public static final Creator<CustomerAcceptAddressBean> CREATOR = new Creator<CustomerAcceptAddressBean>() {
            @Override
            public CustomerAcceptAddressBean createFromParcel(Parcel source) {
                return new CustomerAcceptAddressBean(source);
            }

            @Override
            public CustomerAcceptAddressBean[] newArray(int size) {
                return new CustomerAcceptAddressBean[size];
            }
        };
    }
}
