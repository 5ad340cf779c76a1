/*
 * Read-only holder of a referred user's registration date and phone, both as the received text.
 */
package com.garrivex.rich.entity;

/**
 * One referred user (peopleList list item): date of registration and phone, as text.
 */
public class People {
    private String adddate;
    private String phone;

    public String getAdddate() {
        return adddate;
    }

    public String getPhone() {
        return phone;
    }

}
