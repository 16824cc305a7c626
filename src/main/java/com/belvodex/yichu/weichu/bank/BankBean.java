/*
 * Describes one bank the user can pick: a type code, a name and an icon resource. It is parcelable
 * so the chosen bank can be passed between screens.
 */
package com.belvodex.yichu.weichu.bank;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：可选的银行，type 为银行类型（1 工商, 2 招商, 3 建设, 4 农业, 5 中国, 6 中信, 7 民生），
 * resourseId 为银行图标的资源ID
 */
public class BankBean implements Parcelable {

    private int type;//银行类型
    private String bankName;//银行名称
    /**
     * A drawable resource id that BankCardAdapter passes straight to setImageResource.
     */
    private int resourseId;//图标的ID

    public BankBean(int type, String bankName, int resourseId) {
        this.type = type;
        this.bankName = bankName;
        this.resourseId = resourseId;
    }

    public int getType() {
        return type;
    }

    public String getBankName() {
        return bankName;
    }

    public int getResourseId() {
        return resourseId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written and read in the same order (type, bankName, resourseId), so a change here needs
        // the same change in the Parcel constructor.
        dest.writeInt(this.type);
        dest.writeString(this.bankName);
        dest.writeInt(this.resourseId);
    }

    protected BankBean(Parcel in) {
        this.type = in.readInt();
        this.bankName = in.readString();
        this.resourseId = in.readInt();
    }

    public static final Creator<BankBean> CREATOR = new Creator<BankBean>() {
        @Override
        public BankBean createFromParcel(Parcel source) {
            return new BankBean(source);
        }

        @Override
        public BankBean[] newArray(int size) {
            return new BankBean[size];
        }
    };
}
