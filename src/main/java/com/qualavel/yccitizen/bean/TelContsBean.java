/*
 * Holds one service contact, set once through the constructor and read through its three getters.
 */
package com.qualavel.yccitizen.bean;

/**
 * One service contact: title, description and phone number.
 */
public class TelContsBean {
    private String title;
    private String describe;
    private String phoneNum;

    public TelContsBean(String title, String describe, String phoneNum) {
        this.title = title;
        this.describe = describe;
        this.phoneNum = phoneNum;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    /**
     * The number is returned as the string it was built with, with no formatting or check.
     */
    public String getPhoneNum() {
        return phoneNum;
    }
}
