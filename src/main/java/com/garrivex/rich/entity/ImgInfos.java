/*
 * Mutable slot record. The screen sets id and name when it builds a slot and img after the upload
 * answers; only img can be read back.
 */
package com.garrivex.rich.entity;

/**
 * One screenshot slot of an account binding: id and name of the slot, img the URL the upload
 * returned. Built by the screen, not read from JSON.
 */
public class ImgInfos {
    private String id;
    private String name;
    private String img;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

}
