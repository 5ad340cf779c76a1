/*
 * Holds one schedule record as fourteen private text fields, each read and written only through
 * its own get and set pair. No method computes, checks or links values, so callers own any parsing
 * or validation.
 */
package com.garrivex.rich.entity;

/**
 * Has only the implicit no-argument constructor, so a new instance starts with every field null
 * until its setter runs.
 */
public class Schedule {
    private String ID;
    private String BUYER_TAOBAO;
    private String CONFIGCOUNT1;
    private String CONFIGCOUNT2;
    private String BUYER_ID;
    private String MONEYLEVEL;
    private String YEAR;
    /**
     * Like every field here, CONFIGMONEY2 is a string, so "12.50" and "12.5" are kept as distinct
     * text, and no arithmetic or ordering against CONFIGMONEY1 happens in this class.
     */
    private String CONFIGMONEY2;
    private String GETMONEY;
    private String WEEK;
    private String CONFIGMONEY1;
    private String SIGN;
    private String TASKCOUNT;
    private String TOTAL;

    /**
     * The name after get starts with two capitals, so JavaBeans introspection keeps it as the
     * property name TOTAL rather than lower-casing it to tOTAL; the same holds for every accessor
     * here.
     */
    public String getTOTAL() {
        return TOTAL;
    }

    public void setTOTAL(String TOTAL) {
        this.TOTAL = TOTAL;
    }

    public String getTASKCOUNT() {
        return TASKCOUNT;
    }

    public void setTASKCOUNT(String TASKCOUNT) {
        this.TASKCOUNT = TASKCOUNT;
    }

    public String getSIGN() {
        return SIGN;
    }

    public void setSIGN(String SIGN) {
        this.SIGN = SIGN;
    }

    public String getCONFIGMONEY1() {
        return CONFIGMONEY1;
    }

    public void setCONFIGMONEY1(String CONFIGMONEY1) {
        this.CONFIGMONEY1 = CONFIGMONEY1;
    }

    public String getWEEK() {
        return WEEK;
    }

    public void setWEEK(String WEEK) {
        this.WEEK = WEEK;
    }

    public String getGETMONEY() {
        return GETMONEY;
    }

    public void setGETMONEY(String GETMONEY) {
        this.GETMONEY = GETMONEY;
    }

    public String getCONFIGMONEY2() {
        return CONFIGMONEY2;
    }

    public void setCONFIGMONEY2(String CONFIGMONEY2) {
        this.CONFIGMONEY2 = CONFIGMONEY2;
    }

    public String getYEAR() {
        return YEAR;
    }

    public void setYEAR(String YEAR) {
        this.YEAR = YEAR;
    }

    public String getMONEYLEVEL() {
        return MONEYLEVEL;
    }

    public void setMONEYLEVEL(String MONEYLEVEL) {
        this.MONEYLEVEL = MONEYLEVEL;
    }

    public String getBUYER_ID() {
        return BUYER_ID;
    }

    public void setBUYER_ID(String BUYER_ID) {
        this.BUYER_ID = BUYER_ID;
    }

    public String getCONFIGCOUNT2() {
        return CONFIGCOUNT2;
    }

    public void setCONFIGCOUNT2(String CONFIGCOUNT2) {
        this.CONFIGCOUNT2 = CONFIGCOUNT2;
    }

    public String getCONFIGCOUNT1() {
        return CONFIGCOUNT1;
    }

    public void setCONFIGCOUNT1(String CONFIGCOUNT1) {
        this.CONFIGCOUNT1 = CONFIGCOUNT1;
    }

    public String getBUYER_TAOBAO() {
        return BUYER_TAOBAO;
    }

    public void setBUYER_TAOBAO(String BUYER_TAOBAO) {
        this.BUYER_TAOBAO = BUYER_TAOBAO;
    }

    public String getID() {
        return ID;
    }

    /**
     * Accepts null or any other string without a check; the previous value is simply replaced.
     */
    public void setID(String ID) {
        this.ID = ID;
    }
}
