/*
 * Plain data holder for one home-module item; CategoryListBean holds a list of these. Callers read
 * the click fields together to decide where a tap leads. Every field is written and read only
 * through its setter and getter, with no checks or conversion.
 */
package com.belvodex.yichu.main.bean;

/**
 * 功能：首页某个模块下的一项
 * locationClickType 为 "view" 时跳转 link，否则按 clickDetailType 查本地网址表并拼上 "?pid=" + clickDetailID。
 * synopsis 里放的是价格文本。
 */
public class CategoryInfoListBean {

    /**
     * Unset int fields stay 0 and unset strings stay null.
     */
    private int categoryInfoId;
    private String title;//标题
    /**
     * Only the relative path is stored, so whatever builds the full address must add the base
     * itself.
     */
    private String imageUrl;//图片的相对路径
    private String synopsis;//简介（价格）
    private String level;//等级
    private String author;//作者
    private String locationClickType;//跳转方式
    private String clickDetailType;//跳转类型
    /**
     * Because this is an int, an absent value reads as 0, which can't be told apart from a real id
     * of 0.
     */
    private int clickDetailID;//跳转的id
    private String link;//跳转网址

    public int getCategoryInfoId() {
        return categoryInfoId;
    }

    public void setCategoryInfoId(int categoryInfoId) {
        this.categoryInfoId = categoryInfoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLocationClickType() {
        return locationClickType;
    }

    public void setLocationClickType(String locationClickType) {
        this.locationClickType = locationClickType;
    }

    public String getClickDetailType() {
        return clickDetailType;
    }

    public void setClickDetailType(String clickDetailType) {
        this.clickDetailType = clickDetailType;
    }

    public int getClickDetailID() {
        return clickDetailID;
    }

    public void setClickDetailID(int clickDetailID) {
        this.clickDetailID = clickDetailID;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public String toString() {
        // Covers only the id, title and click fields; imageUrl, synopsis, level and author are
        // left out of the text.
        return "CategoryInfoListBean{" +
                "categoryInfoId=" + categoryInfoId +
                ", title='" + title + '\'' +
                ", locationClickType='" + locationClickType + '\'' +
                ", clickDetailType='" + clickDetailType + '\'' +
                ", clickDetailID=" + clickDetailID +
                ", link='" + link + '\'' +
                '}';
    }
}
