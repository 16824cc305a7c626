/*
 * Mutable data holder for one cart row: ids, display texts, image, two prices, weight with its
 * units, quantity, sale state and stock. Every field has a plain getter and setter with no checks
 * or conversions. The int and float fields default to 0 and the Strings to null when a parser or
 * caller never sets them. Because of that, an unset isPutSale reads as 0, which is none of the
 * documented states 1 to 3.
 */
package com.belvodex.yichu.cart.cart;

/**
 * 功能：购物车中的一条商品
 * isPutSale: 1 未上架, 2 已上架, 3 已下架; storeNumber 为库存
 */
public class ProductListBean {

    /**
     * Identifies the cart entry itself, kept apart from productId, which identifies the product.
     */
    private int shopCartID;//购物车id
    private int productId;
    private String productFullName;
    private String productNoteTag;
    private String logoImg;
    /**
     * Prices are float, so values such as 0.1 are stored approximately and sums over many rows can
     * differ from exact decimal arithmetic in the last digit.
     */
    private float salesPrice;//售价
    private float marketPrice;//原价
    private float weight;
    private String weightUnit;
    private String measuringUnitName;
    private int quantity;//数量
    /**
     * Sale state code, with the meanings listed in the class comment.
     */
    private int isPutSale;
    /**
     * Stock count, kept next to quantity so the two can be compared.
     */
    private int storeNumber;
    private String categoryDescription;

    public int getShopCartID() {
        return shopCartID;
    }

    public void setShopCartID(int shopCartID) {
        this.shopCartID = shopCartID;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductFullName() {
        return productFullName;
    }

    public void setProductFullName(String productFullName) {
        this.productFullName = productFullName;
    }

    public String getProductNoteTag() {
        return productNoteTag;
    }

    public void setProductNoteTag(String productNoteTag) {
        this.productNoteTag = productNoteTag;
    }

    public String getLogoImg() {
        return logoImg;
    }

    public void setLogoImg(String logoImg) {
        this.logoImg = logoImg;
    }

    public float getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(float salesPrice) {
        this.salesPrice = salesPrice;
    }

    public float getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(float marketPrice) {
        this.marketPrice = marketPrice;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getMeasuringUnitName() {
        return measuringUnitName;
    }

    public void setMeasuringUnitName(String measuringUnitName) {
        this.measuringUnitName = measuringUnitName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getIsPutSale() {
        return isPutSale;
    }

    public void setIsPutSale(int isPutSale) {
        this.isPutSale = isPutSale;
    }

    public int getStoreNumber() {
        return storeNumber;
    }

    public void setStoreNumber(int storeNumber) {
        this.storeNumber = storeNumber;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }
}
