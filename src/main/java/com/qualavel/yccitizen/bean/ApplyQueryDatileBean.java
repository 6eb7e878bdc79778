/*
 * Carries one material line of an application detail: file name, material id and mstatus, oid,
 * transid, declaration file id, work number, material name and a separate status. The fields are
 * set by the nine-argument constructor or by the setters. There is no toString, so printing an
 * instance gives Object's default form.
 */
package com.qualavel.yccitizen.bean;

public class ApplyQueryDatileBean {

    private String fileName;
    private String materialId;
    private String mstatus;
    private String oid;
    private String transid;
    private String declfileid;
    private String workno;
    private String mname;
    private String status;

    /**
     * Leaves all nine fields null.
     */
    public ApplyQueryDatileBean() {

    }

    public String getStatus() {
        return status;
    }

    /**
     * Arguments follow the field order with status last; mstatus and status are separate fields,
     * and each has its own accessors.
     */
    public ApplyQueryDatileBean(String fileName, String materialId, String mstatus, String oid, String transid, String declfileid, String workno, String mname, String status) {
        this.fileName = fileName;
        this.materialId = materialId;
        this.mstatus = mstatus;
        this.oid = oid;
        this.transid = transid;

        this.declfileid = declfileid;
        this.workno = workno;
        this.mname = mname;
        this.status = status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getMstatus() {
        return mstatus;
    }

    public void setMstatus(String mstatus) {
        this.mstatus = mstatus;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getTransid() {
        return transid;
    }

    public void setTransid(String transid) {
        this.transid = transid;
    }

    public String getDeclfileid() {
        return declfileid;
    }

    public void setDeclfileid(String declfileid) {
        this.declfileid = declfileid;
    }

    public String getWorkno() {
        return workno;
    }

    public void setWorkno(String workno) {
        this.workno = workno;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }
}
