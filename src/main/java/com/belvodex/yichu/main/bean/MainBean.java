/*
 * Holds one main-menu entry: a display title and an int drawable resource ID, both set by the
 * constructor and changeable through setters.
 */
package com.belvodex.yichu.main.bean;

public class MainBean {
    private int resourseId;//图片的ID
    private String title;//标题

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResourseId() {
        return resourseId;
    }

    public void setResourseId(int resourseId) {
        this.resourseId = resourseId;
    }

    public MainBean(String title, int resourseId) {
        this.title = title;
        this.resourseId = resourseId;
    }

}
