package com.qualavel.yccitizen.bean;

/**
 * One matter type: code name, code value, matter count and parent code.
 */
public class ServiceTransBean {
    private String codename;
    private String codevalue;
    private String num;
    private String parentcode;

    public ServiceTransBean(String codename, String codevalue, String num, String parentcode) {
        this.codename = codename;
        this.codevalue = codevalue;
        this.num = num;
        this.parentcode = parentcode;
    }

    public String getCodename() {
        return codename;
    }

    public String getCodevalue() {
        return codevalue;
    }
}
