/*
 * Read-only holder of one bank name, which stays null when the field was not set.
 */
package com.garrivex.rich.entity;

/**
 * One bank a card can belong to (bankList datalist item).
 */
public class Banklist {
    private String name;

    public String getName() {
        return name;
    }

}
