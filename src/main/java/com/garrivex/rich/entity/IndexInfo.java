/*
 * Read-only snapshot of the home screen's counts and money, with one getter per field and no
 * parsing. Every value is text, so a count of 5 is "5" and arithmetic needs conversion by the
 * caller; a key missing from the data leaves its field null.
 */
package com.garrivex.rich.entity;

/**
 * Home screen counters and money (indexInfo dataObject): task counts per kind (cg, ztc, tkl, jhs,
 * tqg, jdcg, jdkc) and the cash, today's and yesterday's money, all as text. The list and listjd
 * arrays of the same object are read separately as IndexList.
 */
public class IndexInfo {
    private String cg;
    private String ztc;
    private String tkl;
    private String jhs;
    private String tqg;
    private String jdcg;
    private String jdkc;
    /**
     * The money fields are shown as sent, so their formatting comes from the data.
     */
    private String cashMoney;
    private String nowMoney;
    private String yesterMoney;

    public String getCg() {
        return cg;
    }

    public String getZtc() {
        return ztc;
    }

    public String getTkl() {
        return tkl;
    }

    public String getJhs() {
        return jhs;
    }

    public String getTqg() {
        return tqg;
    }

    public String getJdcg() {
        return jdcg;
    }

    public String getJdkc() {
        return jdkc;
    }

    public String getCashMoney() {
        return cashMoney;
    }

    public String getNowMoney() {
        return nowMoney;
    }

    public String getYesterMoney() {
        return yesterMoney;
    }

}
