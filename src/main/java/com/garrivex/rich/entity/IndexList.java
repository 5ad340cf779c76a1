/*
 * Account row that is read-only except for count, which a chooser changes to mark the chosen row.
 */
package com.garrivex.rich.entity;

import java.io.Serializable;

/**
 * One bound Taobao or JD account of the user (indexInfo list/listjd item): id, account name, num
 * (the text shown beside it) and count, which the account chooser sets to "1" for the chosen row
 * and "0" for the others. Serializable, because the list travels in an Intent.
 */
public class IndexList implements Serializable {

    /**
     * A fixed serialVersionUID keeps a list serialized into an Intent readable after the class is
     * rebuilt with the same fields.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String taobao;
    private String num;
    private String count;

    public String getId() {
        return id;
    }

    public String getTaobao() {
        return taobao;
    }

    public String getNum() {
        return num;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

}
