/*
 * Holds one service item as ten strings: deadline, department id and name, hasfee, isbeian,
 * iscenter, item name, oid, sysTypeWeb and transcode. Its fields match SearchResultBean's one for
 * one, but the two are unrelated types, so an instance of one cannot stand in for the other.
 * Values are set by the ten-argument constructor and can be changed one at a time through the
 * setters.
 */
package com.qualavel.yccitizen.bean;

public class ServiceTransInfoBean {
    private String deadline;
    private String deptid;
    private String deptname;
    private String hasfee;
    private String isbeian;
    private String iscenter;
    private String itemname;
    private String oid;
    private String sysTypeWeb;
    private String transcode;

    /**
     * Arguments follow the field order, deadline first and transcode last; there is no no-argument
     * constructor, so each instance needs all ten values at creation.
     */
    public ServiceTransInfoBean(String deadline, String deptid, String deptname, String hasfee, String isbeian, String iscenter, String itemname, String oid, String sysTypeWeb, String transcode) {
        this.deadline = deadline;
        this.deptid = deptid;
        this.deptname = deptname;
        this.hasfee = hasfee;
        this.isbeian = isbeian;
        this.iscenter = iscenter;
        this.itemname = itemname;
        this.oid = oid;
        this.sysTypeWeb = sysTypeWeb;
        this.transcode = transcode;
    }

    @Override
    public String toString() {
        // Prints every field under its own lower-case name, in declaration order, with the same
        // layout as SearchResultBean apart from the class name.
        return "ServiceTransInfoBean{" +
                "deadline='" + deadline + '\'' +
                ", deptid='" + deptid + '\'' +
                ", deptname='" + deptname + '\'' +
                ", hasfee='" + hasfee + '\'' +
                ", isbeian='" + isbeian + '\'' +
                ", iscenter='" + iscenter + '\'' +
                ", itemname='" + itemname + '\'' +
                ", oid='" + oid + '\'' +
                ", sysTypeWeb='" + sysTypeWeb + '\'' +
                ", transcode='" + transcode + '\'' +
                '}';
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    /**
     * hasfee, isbeian and iscenter are kept as strings, so callers compare them as text rather
     * than as booleans.
     */
    public String getHasfee() {
        return hasfee;
    }

    public void setHasfee(String hasfee) {
        this.hasfee = hasfee;
    }

    public String getIsbeian() {
        return isbeian;
    }

    public void setIsbeian(String isbeian) {
        this.isbeian = isbeian;
    }

    public String getIscenter() {
        return iscenter;
    }

    public void setIscenter(String iscenter) {
        this.iscenter = iscenter;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getSysTypeWeb() {
        return sysTypeWeb;
    }

    public void setSysTypeWeb(String sysTypeWeb) {
        this.sysTypeWeb = sysTypeWeb;
    }

    public String getTranscode() {
        return transcode;
    }

    public void setTranscode(String transcode) {
        this.transcode = transcode;
    }
}
