/*
 * Holds one bound bank card from the account list, and travels between screens as a Parcelable.
 * The no-argument constructor and the setters let a card be built empty and filled one field at a
 * time, while the Parcel constructor rebuilds it from an extra.
 */
package com.belvodex.yichu.weichu.bank;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：已绑定的银行卡（getsecurityAccountList 的数组元素）
 * type 为银行类型 1~7，和 BankCardActivity 的列表一致。
 */
public class CardBean implements Parcelable {

    /**
     * Being an int, it is 0 when the JSON lacks it.
     */
    private int safetyAccountId;//银行卡id
    private String bankName;//银行名称
    private String cardNum;//卡号
    /**
     * Uses the same 1 to 7 codes as BankBean.type.
     */
    private int type;//银行类型
    private String realName;//持卡人

    public int getSafetyAccountId() {
        return safetyAccountId;
    }

    public void setSafetyAccountId(int safetyAccountId) {
        this.safetyAccountId = safetyAccountId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    @Override
    public String toString() {
        return "CardBean{" +
                "safetyAccountId=" + safetyAccountId +
                ", bankName='" + bankName + '\'' +
                ", cardNum='" + cardNum + '\'' +
                ", type=" + type +
                ", realName='" + realName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: safetyAccountId, bankName, cardNum, type, realName; the Parcel constructor reads
        // in exactly this order.
        dest.writeInt(this.safetyAccountId);
        dest.writeString(this.bankName);
        dest.writeString(this.cardNum);
        dest.writeInt(this.type);
        dest.writeString(this.realName);
    }

    /**
     * Must be declared, because declaring the Parcel constructor removes Java's default one.
     */
    public CardBean() {
    }

    protected CardBean(Parcel in) {
        this.safetyAccountId = in.readInt();
        this.bankName = in.readString();
        this.cardNum = in.readString();
        this.type = in.readInt();
        this.realName = in.readString();
    }

    public static final Creator<CardBean> CREATOR = new Creator<CardBean>() {
        @Override
        public CardBean createFromParcel(Parcel source) {
            return new CardBean(source);
        }

        @Override
        public CardBean[] newArray(int size) {
            return new CardBean[size];
        }
    };
}
