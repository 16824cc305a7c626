/*
 * Carries the card details entered on the add-card form to the next screen as a Parcelable extra.
 * It has no setters, so every value is fixed when the bean is built, whether by the constructor or
 * from a parcel.
 */
package com.belvodex.yichu.weichu.bank;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：添加银行卡时填写的信息，交给 CheckPhoneActivity 验证手机号后提交
 * bankType 为银行类型（"1"~"7"），没选银行时为 null。
 */
public class AddCardBean implements Parcelable {

    private String userName;//持卡人
    private String cardNum;//卡号
    private String bankName;//银行名称
    private String phone;//预留手机号
    private String bankType;//银行类型

    /**
     * bankType is a String, so a missing bank choice can be passed as null, and writeString and
     * readString keep that null across the parcel.
     */
    public AddCardBean(String userName, String cardNum, String bankName, String phone, String bankType) {
        this.userName = userName;
        this.cardNum = cardNum;
        this.bankName = bankName;
        this.phone = phone;
        this.bankType = bankType;
    }

    public String getUserName() {
        return userName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getBankName() {
        return bankName;
    }

    public String getPhone() {
        return phone;
    }

    public String getBankType() {
        return bankType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: userName, cardNum,
        // bankName, phone, bankType. A new field must go in at the same place in both.
        dest.writeString(this.userName);
        dest.writeString(this.cardNum);
        dest.writeString(this.bankName);
        dest.writeString(this.phone);
        dest.writeString(this.bankType);
    }

    protected AddCardBean(Parcel in) {
        this.userName = in.readString();
        this.cardNum = in.readString();
        this.bankName = in.readString();
        this.phone = in.readString();
        this.bankType = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR, which rebuilds the bean when an Intent extra is
     * read back.
     */
    public static final Creator<AddCardBean> CREATOR = new Creator<AddCardBean>() {
        @Override
        public AddCardBean createFromParcel(Parcel source) {
            return new AddCardBean(source);
        }

        @Override
        public AddCardBean[] newArray(int size) {
            return new AddCardBean[size];
        }
    };
}
