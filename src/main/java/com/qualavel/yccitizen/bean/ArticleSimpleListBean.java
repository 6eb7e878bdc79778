package com.qualavel.yccitizen.bean;

/**
 * One article of a list: its sid (href), title and time.
 */
public class ArticleSimpleListBean {
    private String href;
    private String title;
    private String time;

    public ArticleSimpleListBean(String href, String title, String time) {
        this.href = href;
        this.title = title;
        this.time = time;
    }

    public String getHref() {
        return href;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
