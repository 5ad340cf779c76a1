package com.garrivex.rich.entity;

/**
 * One banner of the home screen carousel (bannerlist datalist item). banner_url is both the picture
 * the carousel shows and the page a tap opens (when it is an http address).
 */
public class ADInfo {
    private String banner_url;

    public String getBanner_url() {
        return banner_url;
    }

}
