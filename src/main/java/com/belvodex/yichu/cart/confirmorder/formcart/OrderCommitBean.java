/*
 * Order summary data carried between Android components in a Parcel: an address record, a coupon
 * id, several float amounts and score values, a list of usable coupons and a list of shop groups
 * that hold products. writeToParcel and the Parcel constructor must write and read the same values
 * in the same order, because a Parcel stores values by position only; the two nested Parcelable
 * classes follow the same rule. Coupons travel through the typed-list calls, which use each
 * element's own writeToParcel and CREATOR. Shop groups and their products travel through
 * writeList, which Java-serializes them. After a round trip a null coupon list stays null, but a
 * null shop list comes back empty.
 */
package com.belvodex.yichu.cart.confirmorder.formcart;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderCommitBean  implements Parcelable {

    /**
     * Written with writeParcelable, which stores AddressBean's class name before its fields so the
     * read side can find its CREATOR; a null address is written as null and read back as null.
     */
    private AddressBean address;
    private int customerDisCountCouponId;
    /**
     * These amounts are floats, so a value such as 0.1 is held approximately; each is written with
     * writeFloat and read back bit for bit.
     */
    private float finalPayAmount;
    private float moneyOffAmount;
    private float postage;
    private float totalAmount;
    private int postageText;

    public int getPostageText() {
        return postageText;
    }

    public void setPostageText(int postageText) {
        this.postageText = postageText;
    }

    /**
     * Declared in this order, but writeToParcel puts scoreCount_limit_Proportion_isEnable before
     * scoreCount_isEnable, and the Parcel constructor follows the write order; both are floats.
     */
    private float scoreCount_isEnable;
    private float scoreCount_limit_Proportion_isEnable;


    //用户可用积分回显字段
    private float userEnableScoreAmount;

    public float getScoreCount_isEnable() {
        return scoreCount_isEnable;
    }

    public void setScoreCount_isEnable(float scoreCount_isEnable) {
        this.scoreCount_isEnable = scoreCount_isEnable;
    }

    public float getScoreCount_limit_Proportion_isEnable() {
        return scoreCount_limit_Proportion_isEnable;
    }

    public void setScoreCount_limit_Proportion_isEnable(float scoreCount_limit_Proportion_isEnable) {
        this.scoreCount_limit_Proportion_isEnable = scoreCount_limit_Proportion_isEnable;
    }

    /**
     * Parceled with writeTypedList and createTypedArrayList, which store no class names, so every
     * element must be a CustomerEnableCouponListBean read back through its CREATOR.
     */
    private List<CustomerEnableCouponListBean> customerEnableCouponList;
    /**
     * Every object reachable from these shop groups, down to each product, must be Serializable,
     * or writeToParcel fails when Java serialization reaches it.
     */
    private List<ShopProductListBean> shopProductList;
    /**
     * Written after the coupon list and before the shop list, not at its declaration position.
     */
    private float finalPostage;

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public int getCustomerDisCountCouponId() {
        return customerDisCountCouponId;
    }

    public void setCustomerDisCountCouponId(int customerDisCountCouponId) {
        this.customerDisCountCouponId = customerDisCountCouponId;
    }

    public float getFinalPayAmount() {
        return finalPayAmount;
    }

    public void setFinalPayAmount(float finalPayAmount) {
        this.finalPayAmount = finalPayAmount;
    }

    public float getMoneyOffAmount() {
        return moneyOffAmount;
    }

    public void setMoneyOffAmount(float moneyOffAmount) {
        this.moneyOffAmount = moneyOffAmount;
    }

    public float getPostage() {
        return postage;
    }

    public void setPostage(float postage) {
        this.postage = postage;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public float getUserEnableScoreAmount() {
        return userEnableScoreAmount;
    }

    public void setUserEnableScoreAmount(float userEnableScoreAmount) {
        this.userEnableScoreAmount = userEnableScoreAmount;
    }

    public List<CustomerEnableCouponListBean> getCustomerEnableCouponList() {
        return customerEnableCouponList;
    }

    public void setCustomerEnableCouponList(List<CustomerEnableCouponListBean> customerEnableCouponList) {
        this.customerEnableCouponList = customerEnableCouponList;
    }

    public List<ShopProductListBean> getShopProductList() {
        return shopProductList;
    }

    public void setShopProductList(List<ShopProductListBean> shopProductList) {
        this.shopProductList = shopProductList;
    }

    public float getFinalPostage() {
        return finalPostage;
    }

    public void setFinalPostage(float finalPostage) {
        this.finalPostage = finalPostage;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors; none of these fields holds one.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order below is the whole wire format: the Parcel constructor reads the same 13
        // values in the same sequence, and moving or skipping one shifts every later read. flags
        // is passed on to AddressBean's writeToParcel.
        dest.writeParcelable(this.address, flags);
        dest.writeInt(this.customerDisCountCouponId);
        dest.writeFloat(this.finalPayAmount);
        dest.writeFloat(this.moneyOffAmount);
        dest.writeFloat(this.postage);
        dest.writeFloat(this.totalAmount);
        // postageText goes in as an int between floats; changing its type means changing readInt
        // on the read side too.
        dest.writeInt(this.postageText);
        dest.writeFloat(this.userEnableScoreAmount);
        dest.writeFloat(this.scoreCount_limit_Proportion_isEnable);
        dest.writeFloat(this.scoreCount_isEnable);
        // Writes the list size, or -1 for null, then each coupon's fields through its own
        // writeToParcel.
        dest.writeTypedList(this.customerEnableCouponList);
        dest.writeFloat(this.finalPostage);
        // Written with writeList, which serializes each shop group, so it has to be read back with
        // readList, not createTypedArrayList.
        dest.writeList(this.shopProductList);
    }

    /**
     * Leaves the numbers at 0 and the address and both lists null until set.
     */
    public OrderCommitBean() {
    }

    /**
     * Rebuilds the bean from a Parcel positioned at the data writeToParcel produced; it is reached
     * through CREATOR.createFromParcel.
     */
    protected OrderCommitBean(Parcel in) {
        // AddressBean's class loader resolves the class name stored by writeParcelable.
        this.address = in.readParcelable(AddressBean.class.getClassLoader());
        this.customerDisCountCouponId = in.readInt();
        this.finalPayAmount = in.readFloat();
        this.moneyOffAmount = in.readFloat();
        this.postage = in.readFloat();
        this.totalAmount = in.readFloat();
        this.postageText = in.readInt();
        this.userEnableScoreAmount = in.readFloat();
        this.scoreCount_limit_Proportion_isEnable = in.readFloat();
        this.scoreCount_isEnable = in.readFloat();
        // A stored size of -1 yields null, so a null coupon list survives the round trip as null.
        this.customerEnableCouponList = in.createTypedArrayList(CustomerEnableCouponListBean.CREATOR);
        this.finalPostage = in.readFloat();
        // readList fills an existing list rather than returning one, so the list is created first.
        // When null was written, the size is -1, nothing is added, and the field ends up as an
        // empty list.
        this.shopProductList = new ArrayList<ShopProductListBean>();
        in.readList(this.shopProductList, ShopProductListBean.class.getClassLoader());
    }

    /**
     * Parcel looks up this static CREATOR to rebuild the bean, for example when it is read back as
     * an Intent extra or Bundle value; newArray returns an array of the given size filled with
     * null.
     */
    public static final Creator<OrderCommitBean> CREATOR = new Creator<OrderCommitBean>() {
        @Override
        public OrderCommitBean createFromParcel(Parcel source) {
            return new OrderCommitBean(source);
        }

        @Override
        public OrderCommitBean[] newArray(int size) {
            return new OrderCommitBean[size];
        }
    };

    /**
     * Address record nested in the order summary. All 15 fields go into the parcel, including the
     * six declared after regionLocation, whose getters and setters come after CREATOR.
     */
    public static class AddressBean implements Parcelable {
        private String address;
        private String areaCounty;
        private String city;
        private String consignee;
        private int customerAcceptAddressId;
        private int customerId;
        private int isSendAddress;
        private String mobilePhone;
        private String regionLocation;
        private String areaCountName;
        private String ciryName;
        /**
         * locationX and locationY are strings and are parceled with writeString, not as numbers.
         */
        private String locationX;
        private String locationY;
        private String regionLocationName;
        private String tag;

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
            dest.writeString(this.areaCountName);
            dest.writeString(this.ciryName);
            dest.writeString(this.locationX);
            dest.writeString(this.locationY);
            dest.writeString(this.regionLocationName);
            dest.writeString(this.tag);
        }

        /**
         * Every string stays null and every int 0 until set.
         */
        public AddressBean() {
        }

        /**
         * Mirrors writeToParcel: four strings, three ints, then eight strings.
         */
        protected AddressBean(Parcel in) {
            this.address = in.readString();
            this.areaCounty = in.readString();
            this.city = in.readString();
            this.consignee = in.readString();
            this.customerAcceptAddressId = in.readInt();
            this.customerId = in.readInt();
            this.isSendAddress = in.readInt();
            this.mobilePhone = in.readString();
            this.regionLocation = in.readString();
            this.areaCountName = in.readString();
            this.ciryName = in.readString();
            this.locationX = in.readString();
            this.locationY = in.readString();
            this.regionLocationName = in.readString();
            this.tag = in.readString();
        }

        /**
         * Used by readParcelable in OrderCommitBean's Parcel constructor once the stored class
         * name is resolved.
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

        public String getAreaCountName() {
            return areaCountName;
        }

        public void setAreaCountName(String areaCountName) {
            this.areaCountName = areaCountName;
        }

        public String getCiryName() {
            return ciryName;
        }

        public void setCiryName(String ciryName) {
            this.ciryName = ciryName;
        }

        public String getLocationX() {
            return locationX;
        }

        public void setLocationX(String locationX) {
            this.locationX = locationX;
        }

        public String getLocationY() {
            return locationY;
        }

        public void setLocationY(String locationY) {
            this.locationY = locationY;
        }

        public String getRegionLocationName() {
            return regionLocationName;
        }

        public void setRegionLocationName(String regionLocationName) {
            this.regionLocationName = regionLocationName;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * Coupon record parceled field by field in declaration order: 13 values, of which four are
     * longs, seven are ints and two are strings.
     */
    public static class CustomerEnableCouponListBean implements Parcelable {

        private long beginTime;
        private long createTime;
        private int customerDiscountCouponID;
        private int customerId;
        /**
         * discountCouponAmount and discountCouponLowAmount are ints, so they hold whole numbers
         * only.
         */
        private int discountCouponAmount;
        private String discountCouponCode;
        private int discountCouponID;
        private int discountCouponLowAmount;
        private String discountCouponName;
        private long expirationTime;
        private int status;
        private long updateTime;
        private int useStatus;

        @Override
        public String toString() {
            // Prints every field by name. For example, a coupon with customerDiscountCouponID 12
            // and discountCouponName "A" shows customerDiscountCouponID=12 and
            // discountCouponName='A' among the other eleven fields; a null name prints as 'null'.
            return "CustomerEnableCouponListBean{" +
                    "beginTime=" + beginTime +
                    ", createTime=" + createTime +
                    ", customerDiscountCouponID=" + customerDiscountCouponID +
                    ", customerId=" + customerId +
                    ", discountCouponAmount=" + discountCouponAmount +
                    ", discountCouponCode='" + discountCouponCode + '\'' +
                    ", discountCouponID=" + discountCouponID +
                    ", discountCouponLowAmount=" + discountCouponLowAmount +
                    ", discountCouponName='" + discountCouponName + '\'' +
                    ", expirationTime=" + expirationTime +
                    ", status=" + status +
                    ", updateTime=" + updateTime +
                    ", useStatus=" + useStatus +
                    '}';
        }

        public long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getCustomerDiscountCouponID() {
            return customerDiscountCouponID;
        }

        public void setCustomerDiscountCouponID(int customerDiscountCouponID) {
            this.customerDiscountCouponID = customerDiscountCouponID;
        }

        public int getCustomerId() {
            return customerId;
        }

        public void setCustomerId(int customerId) {
            this.customerId = customerId;
        }

        public int getDiscountCouponAmount() {
            return discountCouponAmount;
        }

        public void setDiscountCouponAmount(int discountCouponAmount) {
            this.discountCouponAmount = discountCouponAmount;
        }

        public String getDiscountCouponCode() {
            return discountCouponCode;
        }

        public void setDiscountCouponCode(String discountCouponCode) {
            this.discountCouponCode = discountCouponCode;
        }

        public int getDiscountCouponID() {
            return discountCouponID;
        }

        public void setDiscountCouponID(int discountCouponID) {
            this.discountCouponID = discountCouponID;
        }

        public int getDiscountCouponLowAmount() {
            return discountCouponLowAmount;
        }

        public void setDiscountCouponLowAmount(int discountCouponLowAmount) {
            this.discountCouponLowAmount = discountCouponLowAmount;
        }

        public String getDiscountCouponName() {
            return discountCouponName;
        }

        public void setDiscountCouponName(String discountCouponName) {
            this.discountCouponName = discountCouponName;
        }

        public long getExpirationTime() {
            return expirationTime;
        }

        public void setExpirationTime(long expirationTime) {
            this.expirationTime = expirationTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public int getUseStatus() {
            return useStatus;
        }

        public void setUseStatus(int useStatus) {
            this.useStatus = useStatus;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.beginTime);
            dest.writeLong(this.createTime);
            dest.writeInt(this.customerDiscountCouponID);
            dest.writeInt(this.customerId);
            dest.writeInt(this.discountCouponAmount);
            dest.writeString(this.discountCouponCode);
            dest.writeInt(this.discountCouponID);
            dest.writeInt(this.discountCouponLowAmount);
            dest.writeString(this.discountCouponName);
            dest.writeLong(this.expirationTime);
            dest.writeInt(this.status);
            dest.writeLong(this.updateTime);
            dest.writeInt(this.useStatus);
        }

        public CustomerEnableCouponListBean() {
        }

        /**
         * Reads the 13 values in the exact order writeToParcel wrote them.
         */
        protected CustomerEnableCouponListBean(Parcel in) {
            this.beginTime = in.readLong();
            this.createTime = in.readLong();
            this.customerDiscountCouponID = in.readInt();
            this.customerId = in.readInt();
            this.discountCouponAmount = in.readInt();
            this.discountCouponCode = in.readString();
            this.discountCouponID = in.readInt();
            this.discountCouponLowAmount = in.readInt();
            this.discountCouponName = in.readString();
            this.expirationTime = in.readLong();
            this.status = in.readInt();
            this.updateTime = in.readLong();
            this.useStatus = in.readInt();
        }

        /**
         * Used by createTypedArrayList in OrderCommitBean's Parcel constructor to build each
         * coupon.
         */
        public static final Creator<CustomerEnableCouponListBean> CREATOR = new Creator<CustomerEnableCouponListBean>() {
            @Override
            public CustomerEnableCouponListBean createFromParcel(Parcel source) {
                return new CustomerEnableCouponListBean(source);
            }

            @Override
            public CustomerEnableCouponListBean[] newArray(int size) {
                return new CustomerEnableCouponListBean[size];
            }
        };
    }

    /**
     * Shop group of products, Java-serialized as a whole when OrderCommitBean writes
     * shopProductList with writeList. It has no Parcel code of its own, so adding a field whose
     * type is not serializable makes writing fail.
     */
    public static class ShopProductListBean implements Serializable {

        private int shopInfoId;
        /**
         * Amounts in this class mix float and double; Java serialization keeps each at its
         * declared precision, so nothing is converted across the parcel.
         */
        private float postage;
        //商家满免邮
        private double orderPostage;
        //商家起订金额
        private double shopMinAmount;
        private int postageText;
        //商家包邮价格
        private double shopPostageText;

        /**
         * The List interface is not itself Serializable, so the concrete list stored here must be,
         * as ArrayList is, or serializing the group fails.
         */
        private List<ProductListBean> productList;

        public int getPostageText() {
            return postageText;
        }

        public void setPostageText(int postageText) {
            this.postageText = postageText;
        }

        public float getPostage() {
            return postage;
        }

        public void setPostage(float postage) {
            this.postage = postage;
        }

        public int getShopInfoId() {
            return shopInfoId;
        }

        public void setShopInfoId(int shopInfoId) {
            this.shopInfoId = shopInfoId;
        }

        public List<ProductListBean> getProductList() {
            return productList;
        }

        public void setProductList(List<ProductListBean> productList) {
            this.productList = productList;
        }

        public double getOrderPostage() {
            return orderPostage;
        }

        public void setOrderPostage(double orderPostage) {
            this.orderPostage = orderPostage;
        }

        public double getShopMinAmount() {
            return shopMinAmount;
        }

        public void setShopMinAmount(double shopMinAmount) {
            this.shopMinAmount = shopMinAmount;
        }

        public double getShopPostageText() {
            return shopPostageText;
        }

        public void setShopPostageText(double shopPostageText) {
            this.shopPostageText = shopPostageText;
        }

        /**
         * Product line inside a shop group; it must stay Serializable for the enclosing group to
         * serialize. panicBuyingProduct is a boolean here, unlike the int panicProduct in the
         * immediate-order item records.
         */
        public static class ProductListBean implements Serializable {

            private int productId;
            private String productName;

            /**
             * weight and its unit are both strings, so no arithmetic is done on them here.
             */
            private String weight;
            private String weightUnit;


            private int quality;
            private float salesPrice;
            private String logoImg;
            private boolean panicBuyingProduct;
            /**
             * Stored as given; nothing here derives it from salesPrice and quality, so whoever
             * sets one of them must keep the others consistent.
             */
            private float totalPrice;
            private String measuringUnitName;
            private int giveAwayCoinNumber;
            private String panicTitle;
            //            秒杀价格
            private int panicPrice;
            private String productNoteTag;

            public int getGiveAwayCoinNumber() {
                return giveAwayCoinNumber;
            }

            public void setGiveAwayCoinNumber(int giveAwayCoinNumber) {
                this.giveAwayCoinNumber = giveAwayCoinNumber;
            }

            public String getLogoImg() {
                return logoImg;
            }

            public void setLogoImg(String logoImg) {
                this.logoImg = logoImg;
            }

            /**
             * The boolean getter uses the is prefix, which JavaBeans-style mappers match to the
             * panicBuyingProduct property.
             */
            public boolean isPanicBuyingProduct() {
                return panicBuyingProduct;
            }

            public void setPanicBuyingProduct(boolean panicBuyingProduct) {
                this.panicBuyingProduct = panicBuyingProduct;
            }

            public int getProductId() {
                return productId;
            }

            public void setProductId(int productId) {
                this.productId = productId;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public int getQuality() {
                return quality;
            }

            public void setQuality(int quality) {
                this.quality = quality;
            }

            public float getSalesPrice() {
                return salesPrice;
            }

            public void setSalesPrice(float salesPrice) {
                this.salesPrice = salesPrice;
            }

            public float getTotalPrice() {
                return totalPrice;
            }

            public void setTotalPrice(float totalPrice) {
                this.totalPrice = totalPrice;
            }

            public String getMeasuringUnitName() {
                return measuringUnitName;
            }

            public void setMeasuringUnitName(String measuringUnitName) {
                this.measuringUnitName = measuringUnitName;
            }

            public int getPanicPrice() {
                return panicPrice;
            }

            public void setPanicPrice(int panicPrice) {
                this.panicPrice = panicPrice;
            }

            public String getPanicTitle() {
                return panicTitle;
            }

            public void setPanicTitle(String panicTitle) {
                this.panicTitle = panicTitle;
            }

            public String getProductNoteTag() {
                return productNoteTag;
            }

            public void setProductNoteTag(String productNoteTag) {
                this.productNoteTag = productNoteTag;
            }

            public String getWeight() {
                return weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public String getWeightUnit() {
                return weightUnit;
            }

            public void setWeightUnit(String weightUnit) {
                this.weightUnit = weightUnit;
            }
        }
    }
}
