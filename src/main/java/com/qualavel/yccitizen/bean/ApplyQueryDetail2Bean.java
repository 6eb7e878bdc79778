/*
 * Holds four strings for one queried material: oid, filename, materialId and mstatus. They are
 * filled by the constructor or by the setters.
 */
package com.qualavel.yccitizen.bean;

public class ApplyQueryDetail2Bean {

    private String oid;
    private String filename;
    private String materialId;
    private String mstatus;

    /**
     * Leaves every field null.
     */
    public ApplyQueryDetail2Bean() {

    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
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

    /**
     * Takes oid first, matching the field order, while toString lists oid last.
     */
    public ApplyQueryDetail2Bean(String oid, String filename, String materialId, String mstatus) {
        this.oid = oid;
        this.filename = filename;
        this.materialId = materialId;
        this.mstatus = mstatus;
    }

    @Override
    public String toString() {
        // Prints filename, materialId, mstatus and then oid, each quoted.
        return "ApplyQueryDetail2Bean{" +
                "filename='" + filename + '\'' +
                ", materialId='" + materialId + '\'' +
                ", mstatus='" + mstatus + '\'' +
                ", oid='" + oid + '\'' +
                '}';
    }

}
