/*
 * Holds the detail of one application: the customer, department, model, oid, status and work
 * number fields of the list record, plus accept, end and repair times, an end user name and a
 * string array named liuchenglist. Values arrive through a sixteen-argument constructor or through
 * the setters. toString prints them with mostly upper-case labels.
 */
package com.qualavel.yccitizen.bean;

public class ApplyQuerydetail1Bean {
    private String repairtime;
    /**
     * Stored and returned as the same array object, so changes made through the array from
     * getLiuchenglist also change this bean.
     */
    private String[] liuchenglist;

    private String endusername;
    private String customname;
    private String decltime;
    private String accepttime;
    private String endtime;

    private String dep;
    private String depname;
    private String halftype;
    private String isbeian;
    private String modelid;
    /**
     * Here the getter is getModelname, unlike getMobelname in ApplyQueryBean.
     */
    private String modelname;
    private String oid;
    private String status;
    /**
     * Spelled workno here, so the accessors are getWorkno and setWorkno rather than
     * ApplyQueryBean's getWorkNo.
     */
    private String workno;

    public String getRepairtime() {
        return repairtime;
    }

    public void setRepairtime(String repairtime) {
        this.repairtime = repairtime;
    }

    public String getEndusername() {
        return endusername;
    }

    public void setEndusername(String endusername) {
        this.endusername = endusername;
    }

    public String[] getLiuchenglist() {
        return liuchenglist;
    }

    /**
     * Keeps the caller's array itself without copying it.
     */
    public void setLiuchenglist(String[] liuchenglist) {
        this.liuchenglist = liuchenglist;
    }

    /**
     * Leaves every field null, including liuchenglist.
     */
    public ApplyQuerydetail1Bean() {

    }

    /**
     * The argument order differs from the field order: the customer and time fields come first,
     * and repairtime, endusername and liuchenglist come last, so callers must match this sequence.
     */
    public ApplyQuerydetail1Bean(String customname, String decltime, String accepttime, String endtime, String dep, String depname, String halftype, String isbeian, String modelid, String modelname, String oid, String status, String workno, String repairtime, String endusername, String[] liuchenglist) {
        this.repairtime = repairtime;
        this.liuchenglist = liuchenglist;
        this.endusername = endusername;
        this.customname = customname;
        this.decltime = decltime;
        this.accepttime = accepttime;
        this.endtime = endtime;

        this.dep = dep;
        this.depname = depname;
        this.halftype = halftype;
        this.isbeian = isbeian;
        this.modelid = modelid;
        this.modelname = modelname;
        this.oid = oid;
        this.status = status;
        this.workno = workno;

    }

    @Override
    public String toString() {
        // Lists the fields in constructor order up to workno, then repairtime, liuchenglist and
        // endusername; the array is concatenated directly, so Java prints its default array form
        // rather than its elements.
        return "ApplyQuerydetail1Bean{" +
                "CUSTOMNAME='" + customname + '\'' +
                ", DECLTIME='" + decltime + '\'' +

                ", ACCEPTTIME='" + accepttime + '\'' +
                ",ENDTIME='" + endtime + '\'' +
                ", DEP='" + dep + '\'' +
                ", DEPNAME='" + depname + '\'' +
                ",HALFTYPE='" + halftype + '\'' +
                ", ISBEIAN='" + isbeian + '\'' +
                ",MODELID='" + modelid + '\'' +
                ", MODELNAME='" + modelname + '\'' +
                ", OID='" + oid + '\'' +
                ",STATUS='" + status + '\'' +
                ", WORKNO='" + workno + '\'' +
                ", repairTime='" + repairtime + '\'' +
                ", repairTime='" + liuchenglist + '\'' +
                ", ENDUSERNAME='" + endusername + '\'' +
                '}';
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

    public String getAccepttime() {
        return accepttime;
    }

    public void setAccepttime(String accepttime) {
        this.accepttime = accepttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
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

    public String getModelname() {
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

    public String getWorkno() {
        return workno;
    }

    public void setWorkno(String workno) {
        this.workno = workno;
    }
}
