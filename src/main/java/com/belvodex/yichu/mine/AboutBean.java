/*
 * Name-value pair with getters and setters only; both strings stay null until set.
 */
package com.belvodex.yichu.mine;

/**
 * 功能：keyBook/getKeyBookByType 接口返回的一项（名称和值）
 */
public class AboutBean {

    private String name;//名称
    private String value;//值

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
