/*
 * Groups a region id and title with its list of ServiceFloorRegionOffciceBean entries.
 */
package com.qualavel.yccitizen.bean;

import java.util.List;

public class ServiceFloorRegionBean {
    private int id;
    private String title;
    /**
     * Held by reference: the constructor and the setter keep the caller's list and getOffices
     * returns that same list, so changes made to it show here.
     */
    private List<ServiceFloorRegionOffciceBean> offices;

    public ServiceFloorRegionBean(int id, String title, List<ServiceFloorRegionOffciceBean> offices) {
        this.id = id;
        this.title = title;
        this.offices = offices;
    }

    @Override
    public String toString() {
        // offices is printed through the list's own toString, which includes each element's
        // toString.
        return "ServiceFloorRegionBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", offices=" + offices +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ServiceFloorRegionOffciceBean> getOffices() {
        return offices;
    }

    public void setOffices(List<ServiceFloorRegionOffciceBean> offices) {
        this.offices = offices;
    }
}
