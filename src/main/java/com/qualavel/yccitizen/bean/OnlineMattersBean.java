/*
 * Describes one material to upload, with oid, material name, status and an upload flag;
 * ServiceTransDeclareAdapter reads the name and the flag to label and colour each row.
 */
package com.qualavel.yccitizen.bean;

public class OnlineMattersBean {

    private String Oid;
    private String Materialname;
    private String Mstatus;
    /**
     * A boxed Boolean that defaults to false; the adapter unboxes it inside an if, so it must not
     * be set to null.
     */
    private Boolean isUpload = false;

    /**
     * Every new bean starts as not uploaded.
     */
    public OnlineMattersBean(String oid, String materialname, String mstatus) {
        Oid = oid;
        Materialname = materialname;
        Mstatus = mstatus;
        this.isUpload = false;

    }

    public Boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(Boolean upload) {
        isUpload = upload;
    }

    @Override
    public String toString() {
        // Prints oid, material name and status, but not the upload flag.
        return "OnlineMatterBean{" +
                "oid='" + Oid + '\'' +
                ", materialName='" + Materialname + '\'' +
                ", mstatus='" + Mstatus + '\'' +
                '}';
    }

    public String getOid() {
        return Oid;
    }

    public String getMstatus() {
        return Mstatus;
    }

    public String getMaterialname() {
        return Materialname;
    }

    public void setOid(String oid) {
        Oid = oid;
    }

    public void setMaterialname(String materialname) {

        Materialname = materialname;
    }

    public void setMstatus(String mstatus) {
        Mstatus = mstatus;
    }
}
