/*
 * Holds one opinion survey row, set once through the constructor and never changed.
 */
package com.qualavel.yccitizen.bean;

/**
 * One opinion survey: its quesid, question, creation time and vote count.
 */
public class InvestigateListBean {
    private String id;
    private String title;
    private String time;
    private String votenum;

    public InvestigateListBean(String id, String title, String time, String votenum) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.votenum = votenum;
    }

    /**
     * votenum is stored but has no getter, so only id, title and time can be read back.
     */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
