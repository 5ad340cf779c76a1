/*
 * Plain holder of two text values with getters only; nothing here checks or changes them.
 */
package com.garrivex.rich.entity;

/**
 * One banner of the home screen carousel (bannerlist datalist item): the picture it shows and the page a tap
 * opens (when it is an http address).
 */
public class ADInfo {
    private String banner_url;
    private String banner_img;

    public String getBanner_url() {
        return banner_url;
    }

    public String getBanner_img() {
        return banner_img;
    }

}
