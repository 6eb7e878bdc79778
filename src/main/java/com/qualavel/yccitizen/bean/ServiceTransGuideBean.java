package com.qualavel.yccitizen.bean;

/**
 * One labelled row of a matter guide: the reply key, the label and the value shown.
 */
public class ServiceTransGuideBean {
    private String key;
    private String name;
    private String value;

    public ServiceTransGuideBean(String key, String name, String value) {
        this.key = key;
        this.name = name;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
