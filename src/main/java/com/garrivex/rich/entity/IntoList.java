/*
 * Read-only holder of one income entry's date and amount, both kept as the received text.
 */
package com.garrivex.rich.entity;

/**
 * One referral income entry (intoList list item): date and money, as text.
 */
public class IntoList {
    private String adddate;
    private String item_money;

    public String getAdddate() {
        return adddate;
    }

    public String getItem_money() {
        return item_money;
    }

}
