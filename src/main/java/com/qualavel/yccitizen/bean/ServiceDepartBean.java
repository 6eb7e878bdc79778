/*
 * Holds one department row, set once through the constructor.
 */
package com.qualavel.yccitizen.bean;

/**
 * One department: name, matter count and oid.
 */
public class ServiceDepartBean {
    private String depname;
    /**
     * The matter count stays the reply's string and has no getter.
     */
    private String num;
    private String oid;

    public ServiceDepartBean(String depname, String num, String oid) {
        this.depname = depname;
        this.num = num;
        this.oid = oid;
    }

    public String getDepname() {
        return depname;
    }

    public String getOid() {
        return oid;
    }
}
