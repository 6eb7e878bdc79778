/*
 * Holds three keyword strings, which the only constructor sets together and the setters change one
 * at a time.
 */
package com.qualavel.yccitizen.bean;

public class HotSearchBean {
    private String keyWords1;
    private String keyWords2;
    private String keyWords3;

    /**
     * There is no no-argument constructor, so every instance gets all three keywords at creation,
     * though any of them may be null.
     */
    public HotSearchBean(String keyWords1, String keyWords2, String keyWords3) {
        this.keyWords1 = keyWords1;
        this.keyWords2 = keyWords2;
        this.keyWords3 = keyWords3;
    }

    public String getKeyWords1() {
        return keyWords1;
    }

    public void setKeyWords1(String keyWords1) {
        this.keyWords1 = keyWords1;
    }

    public String getKeyWords2() {
        return keyWords2;
    }

    public void setKeyWords2(String keyWords2) {
        this.keyWords2 = keyWords2;
    }

    public String getKeyWords3() {
        return keyWords3;
    }

    public void setKeyWords3(String keyWords3) {
        this.keyWords3 = keyWords3;
    }
    
}
