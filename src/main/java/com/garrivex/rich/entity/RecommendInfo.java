/*
 * Read-only pair of the referral brokerage and child count, both text, so a count of 3 arrives as
 * "3".
 */
package com.garrivex.rich.entity;

/**
 * Referral reward summary (recommendInfo dataObject): brokerage earned and number of children
 * (referred users), as text.
 */
public class RecommendInfo {
    private String brokerage;
    private String children;

    public String getBrokerage() {
        return brokerage;
    }

    public String getChildren() {
        return children;
    }

}
