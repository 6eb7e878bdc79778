/*
 * Holds one hot-news article for HomeFragment's list. Only sid and title have getters, so describe
 * and image are stored but cannot be read back through this class.
 */
package com.qualavel.yccitizen.bean;

/**
 * One hot-news item of the home page.
 */
public class HomeHotNewsBean {
    private String sid;
    private String title;
    private String describe;
    private String image;

    public HomeHotNewsBean(String sid, String title, String describe, String image) {
        this.sid = sid;
        this.title = title;
        this.describe = describe;
        this.image = image;
    }

    public String getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }
}
