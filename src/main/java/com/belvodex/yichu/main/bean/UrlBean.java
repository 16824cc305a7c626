/*
 * A fixed pair of a type code and a page address, set once by the constructor and only readable
 * afterwards.
 */
package com.belvodex.yichu.main.bean;

/**
 * 功能：本地网址表的一项，urlType 为类型代码，url 为对应的H5页面
 */
public class UrlBean {
    private String urlType;//类型
    private String url;//网址

    public UrlBean(String urlType, String url) {
        this.urlType = urlType;
        this.url = url;
    }

    public String getUrlType() {
        return urlType;
    }

    public String getUrl() {
        return url;
    }
}
