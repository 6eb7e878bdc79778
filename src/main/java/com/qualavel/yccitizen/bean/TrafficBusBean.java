package com.qualavel.yccitizen.bean;

/**
 * One list row with an icon, a name and a text (bus lines, hot matters).
 */
public class TrafficBusBean {
    private int icon;
    private String name;
    private String throughout;

    public TrafficBusBean(int icon, String name, String throughout) {
        this.icon = icon;
        this.name = name;
        this.throughout = throughout;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getThroughout() {
        return throughout;
    }
}
