/*
 * Holds an int icon plus describe, name and url strings, all private with no accessors.
 */
package com.qualavel.yccitizen.bean;

public class AboutItemListBean {
    private int icon;
    private String describe;
    private String name;
    private String url;
}
