/*
 * Holds one listed record of four strings: persion, depname, optime and transname. The constructor
 * goes through the setters, so optime is cut the same way whichever path sets it.
 */
package com.qualavel.yccitizen.bean;

public class PublicityListBean {
    private String persion;
    private String depname;
    private String optime;
    private String transname;

    public PublicityListBean(String persion, String depname, String optime, String transname) {
        setPersion(persion);
        setDepname(depname);
        setOptime(optime);
        setTransname(transname);
    }


    public String getPersion() {
        return persion;
    }

    public void setPersion(String persion) {
        this.persion = persion;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    public String getOptime() {
        return optime;
    }

    /**
     * Keeps only the text before the first space, so "a b" becomes "a"; a value with no space is
     * kept whole, and a null value throws NullPointerException.
     */
    public void setOptime(String optime) {
        this.optime = optime.split(" ")[0];
    }

    public String getTransname() {
        return transname;
    }

    public void setTransname(String transname) {
        this.transname = transname;
    }

}
