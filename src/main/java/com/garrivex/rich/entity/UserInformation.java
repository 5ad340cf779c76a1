/*
 * Holds one record of twenty-three private string fields, each with a plain get and set pair and
 * no other behaviour. Nothing is derived, validated or linked between fields, so numbers, times,
 * identifiers and flags are all kept as text exactly as a caller supplies them. A new instance
 * starts with every field null.
 */
package com.garrivex.rich.entity;

public class UserInformation {
    private String ADDDATE;
    private String BUYER_BANK;
    private String BUYER_BANKAREA;
    /**
     * Being a String, BUYER_BANKNUMBER keeps leading zeros: "0012" is stored as four characters,
     * where an int would hold 12.
     */
    private String BUYER_BANKNUMBER;
    private String BUYER_COMMENDNUMBER;
    private String BUYER_ID;
    private String BUYER_IDNUMBER;
    private String BUYER_LOGIN_AREA;
    /**
     * BUYER_LOGIN_AREA, BUYER_LOGIN_IP and BUYER_LOGIN_TIME are set independently. Updating one
     * leaves the other two unchanged, so they describe the same event only if the caller sets all
     * three.
     */
    private String BUYER_LOGIN_IP;
    private String BUYER_LOGIN_TIME;
    private String BUYER_MOBILE;
    private String BUYER_PAYPWD;
    private String BUYER_PID;
    private String BUYER_PWD;
    /**
     * BUYER_PWDERR is text, not a counter. Incrementing it means parsing, adding and setting it
     * back, so "2" becomes "3", and none of that happens here.
     */
    private String BUYER_PWDERR;
    private String BUYER_QQ;
    private String BUYER_SERIESNUMBER;
    private String BUYER_TRUENAME;
    private String BUYER_WEIXINOPENID;
    private String REG_SOURCE;
    private String SIGN;
    private String BUYER_ALIPAY;
    private String BUYER_ALIPAY_NICKNAME;

    /**
     * Each name after get or set begins with two capitals, so JavaBeans introspection keeps it
     * unchanged: getADDDATE and setADDDATE form the property ADDDATE, not aDDDATE.
     */
    public String getADDDATE() {
        return ADDDATE;
    }

    public void setADDDATE(String ADDDATE) {
        this.ADDDATE = ADDDATE;
    }

    public String getBUYER_BANK() {
        return BUYER_BANK;
    }

    public void setBUYER_BANK(String BUYER_BANK) {
        this.BUYER_BANK = BUYER_BANK;
    }

    public String getBUYER_BANKAREA() {
        return BUYER_BANKAREA;
    }

    public void setBUYER_BANKAREA(String BUYER_BANKAREA) {
        this.BUYER_BANKAREA = BUYER_BANKAREA;
    }

    public String getBUYER_BANKNUMBER() {
        return BUYER_BANKNUMBER;
    }

    public void setBUYER_BANKNUMBER(String BUYER_BANKNUMBER) {
        this.BUYER_BANKNUMBER = BUYER_BANKNUMBER;
    }

    public String getBUYER_COMMENDNUMBER() {
        return BUYER_COMMENDNUMBER;
    }

    public void setBUYER_COMMENDNUMBER(String BUYER_COMMENDNUMBER) {
        this.BUYER_COMMENDNUMBER = BUYER_COMMENDNUMBER;
    }

    public String getBUYER_ID() {
        return BUYER_ID;
    }

    /**
     * Setting BUYER_ID does not touch BUYER_PID or BUYER_SERIESNUMBER; the class keeps no link
     * between its identifier fields.
     */
    public void setBUYER_ID(String BUYER_ID) {
        this.BUYER_ID = BUYER_ID;
    }

    public String getBUYER_IDNUMBER() {
        return BUYER_IDNUMBER;
    }

    public void setBUYER_IDNUMBER(String BUYER_IDNUMBER) {
        this.BUYER_IDNUMBER = BUYER_IDNUMBER;
    }

    public String getBUYER_LOGIN_AREA() {
        return BUYER_LOGIN_AREA;
    }

    public void setBUYER_LOGIN_AREA(String BUYER_LOGIN_AREA) {
        this.BUYER_LOGIN_AREA = BUYER_LOGIN_AREA;
    }

    public String getBUYER_LOGIN_IP() {
        return BUYER_LOGIN_IP;
    }

    public void setBUYER_LOGIN_IP(String BUYER_LOGIN_IP) {
        this.BUYER_LOGIN_IP = BUYER_LOGIN_IP;
    }

    public String getBUYER_LOGIN_TIME() {
        return BUYER_LOGIN_TIME;
    }

    public void setBUYER_LOGIN_TIME(String BUYER_LOGIN_TIME) {
        this.BUYER_LOGIN_TIME = BUYER_LOGIN_TIME;
    }

    public String getBUYER_MOBILE() {
        return BUYER_MOBILE;
    }

    public void setBUYER_MOBILE(String BUYER_MOBILE) {
        this.BUYER_MOBILE = BUYER_MOBILE;
    }

    public String getBUYER_PAYPWD() {
        return BUYER_PAYPWD;
    }

    public void setBUYER_PAYPWD(String BUYER_PAYPWD) {
        this.BUYER_PAYPWD = BUYER_PAYPWD;
    }

    public String getBUYER_PID() {
        return BUYER_PID;
    }

    public void setBUYER_PID(String BUYER_PID) {
        this.BUYER_PID = BUYER_PID;
    }

    public String getBUYER_PWD() {
        return BUYER_PWD;
    }

    /**
     * Stores the argument exactly as given; as in every setter here, no transformation or check
     * happens.
     */
    public void setBUYER_PWD(String BUYER_PWD) {
        this.BUYER_PWD = BUYER_PWD;
    }

    public String getBUYER_PWDERR() {
        return BUYER_PWDERR;
    }

    public void setBUYER_PWDERR(String BUYER_PWDERR) {
        this.BUYER_PWDERR = BUYER_PWDERR;
    }

    public String getBUYER_QQ() {
        return BUYER_QQ;
    }

    public void setBUYER_QQ(String BUYER_QQ) {
        this.BUYER_QQ = BUYER_QQ;
    }

    public String getBUYER_SERIESNUMBER() {
        return BUYER_SERIESNUMBER;
    }

    public void setBUYER_SERIESNUMBER(String BUYER_SERIESNUMBER) {
        this.BUYER_SERIESNUMBER = BUYER_SERIESNUMBER;
    }

    public String getBUYER_TRUENAME() {
        return BUYER_TRUENAME;
    }

    public void setBUYER_TRUENAME(String BUYER_TRUENAME) {
        this.BUYER_TRUENAME = BUYER_TRUENAME;
    }

    public String getBUYER_WEIXINOPENID() {
        return BUYER_WEIXINOPENID;
    }

    public void setBUYER_WEIXINOPENID(String BUYER_WEIXINOPENID) {
        this.BUYER_WEIXINOPENID = BUYER_WEIXINOPENID;
    }

    public String getREG_SOURCE() {
        return REG_SOURCE;
    }

    public void setREG_SOURCE(String REG_SOURCE) {
        this.REG_SOURCE = REG_SOURCE;
    }

    public String getSIGN() {
        return SIGN;
    }

    public void setSIGN(String SIGN) {
        this.SIGN = SIGN;
    }

    public String getBUYER_ALIPAY() {
        return BUYER_ALIPAY;
    }

    public void setBUYER_ALIPAY(String BUYER_ALIPAY) {
        this.BUYER_ALIPAY = BUYER_ALIPAY;
    }

    /**
     * BUYER_ALIPAY and BUYER_ALIPAY_NICKNAME are independent; neither setter reads or changes the
     * other field.
     */
    public String getBUYER_ALIPAY_NICKNAME() {
        return BUYER_ALIPAY_NICKNAME;
    }

    public void setBUYER_ALIPAY_NICKNAME(String BUYER_ALIPAY_NICKNAME) {
        this.BUYER_ALIPAY_NICKNAME = BUYER_ALIPAY_NICKNAME;
    }
}
