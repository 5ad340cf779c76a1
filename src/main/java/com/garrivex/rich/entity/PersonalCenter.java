/*
 * Read-only view of the user's money totals and three binding flags. The flags are text, so
 * callers compare them with "1" instead of testing a boolean. A missing flag is null, and a check
 * such as "1".equals(getBank()) treats it as not set.
 */
package com.garrivex.rich.entity;

/**
 * Money and bindings of the user (personalCenter dataObject). The money values are text shown as
 * sent; bank, zfb and cashPass are "1" when the bank card, the Alipay account and the pay
 * password are set.
 */
public class PersonalCenter {
    private String cashMoney;
    private String frostMoney;
    private String overMoney;
    private String accruedMoney;
    private String bank;
    private String zfb;
    private String cashPass;

    public String getCashMoney() {
        return cashMoney;
    }

    public String getFrostMoney() {
        return frostMoney;
    }

    public String getOverMoney() {
        return overMoney;
    }

    public String getAccruedMoney() {
        return accruedMoney;
    }

    public String getBank() {
        return bank;
    }

    public String getZfb() {
        return zfb;
    }

    public String getCashPass() {
        return cashPass;
    }

}
