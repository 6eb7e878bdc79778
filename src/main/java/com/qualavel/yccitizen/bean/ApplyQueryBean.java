/*
 * Carries one application record from a query as eleven strings: customer, declaration time,
 * department id and name, halftype, isbeian, model id and name, oid, status and work number. The
 * fields are filled either by the all-argument constructor or by the setters. toString prints
 * every field under an upper-case label.
 */
package com.qualavel.yccitizen.bean;

public class ApplyQueryBean {
    private String customname;
    private String decltime;
    private String dep;
    private String depname;
    private String halftype;
    private String isbeian;
    private String modelid;
    private String modelname;
    private String oid;
    private String status;
    private String workNo;


    /**
     * Arguments are taken in field order, and the mobelname argument is stored in modelname.
     */
    public ApplyQueryBean(String customname, String decltime, String dep, String depname, String halftype, String isbeian, String modelid, String mobelname, String oid, String status, String workNo) {
        this.customname = customname;
        this.decltime = decltime;
        this.dep = dep;
        this.depname = depname;
        this.halftype = halftype;
        this.isbeian = isbeian;
        this.modelid = modelid;
        this.modelname = mobelname;
        this.oid = oid;
        this.status = status;
        this.workNo = workNo;
    }

    /**
     * Leaves every field null so that the setters can fill them.
     */
    public ApplyQueryBean() {

    }

    @Override
    public String toString() {
        // Labels are upper-case forms of the field names, with workNo shown as WORKNO.
        return "ApplyQueryBean{" +
                "CUSTOMNAME='" + customname + '\'' +
                ", DECLTIME='" + decltime + '\'' +
                ", DEP='" + dep + '\'' +
                ", DEPNAME='" + depname + '\'' +
                ", HALFTYPE='" + halftype + '\'' +
                ", ISBEIAN='" + isbeian + '\'' +
                ", MODELID='" + modelid + '\'' +
                ", MODELNAME='" + modelname + '\'' +
                ", OID='" + oid + '\'' +
                ", STATUS='" + status + '\'' +
                ", WORKNO='" + workNo + '\'' +
                '}';
    }

    /**
     * Spelled workNo here, while ApplyQuerydetail1Bean uses workno, so the accessors are getWorkNo
     * here and getWorkno there.
     */
    public String getWorkNo() {
        return workNo;
    }

    public void setWorkNo(String workNo) {
        this.workNo = workNo;
    }

    public String getCustomname() {
        return customname;
    }

    public void setCustomname(String customname) {
        this.customname = customname;
    }

    public String getDecltime() {
        return decltime;
    }

    public void setDecltime(String decltime) {
        this.decltime = decltime;
    }

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    public String getHalftype() {
        return halftype;
    }

    public void setHalftype(String halftype) {
        this.halftype = halftype;
    }

    public String getIsbeian() {
        return isbeian;
    }

    public void setIsbeian(String isbeian) {
        this.isbeian = isbeian;
    }

    public String getModelid() {
        return modelid;
    }

    public void setModelid(String modelid) {
        this.modelid = modelid;
    }

    /**
     * Reads modelname; the getter is named getMobelname while the setter is setModelname, so
     * callers must use these exact names.
     */
    public String getMobelname() {
        return modelname;
    }

    public void setModelname(String modelname) {
        this.modelname = modelname;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
