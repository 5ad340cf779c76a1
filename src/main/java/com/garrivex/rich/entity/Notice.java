/*
 * Holds a notice's ID and title in public fields, with getters that return the same values
 * unchanged.
 */
package com.garrivex.rich.entity;

/**
 * One notice (noticeList datalist item attrs). The keys are upper case as the server sends them.
 * The fields are public, so code can read the title without the getter.
 */
public class Notice {
    public String ID;
    public String NEWS_TITLE;

    public String getID() {
        return ID;
    }

    public String getNEWS_TITLE() {
        return NEWS_TITLE;
    }

}
