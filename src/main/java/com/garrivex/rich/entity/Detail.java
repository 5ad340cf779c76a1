/*
 * Read-only record of a rejected task. It holds the reward, task number, item title, price and
 * pictures, the shop and owner names, the task type codes and name, and the verification text.
 * Every field is a String with only a getter, so callers must parse numbers or split lists
 * themselves, and a field absent from the data stays null.
 */
package com.garrivex.rich.entity;

/**
 * A task whose screenshots were rejected (taskNotPassed datalist item). buyer_task_img and
 * buyer_task_name are comma-separated lists; shop_task_type and task_type are codes. All values
 * are text.
 */
public class Detail {
    /**
     * Money is kept as the text that was sent, so no rounding or parsing happens here.
     */
    private String buyer_task_money;
    private String task_number;
    private String shop_item_title;
    private String shop_item_money;
    private String shop_store_name;
    private String shop_store_boss;
    private String shop_task_type;
    private String task_type;
    private String task_type_name;
    private String verifycont;
    private String shop_item_img;
    private String shop_item_img1;
    private String buyer_task_img;
    private String buyer_task_name;

    public String getBuyer_task_money() {
        return buyer_task_money;
    }

    public String getTask_number() {
        return task_number;
    }

    public String getShop_item_title() {
        return shop_item_title;
    }

    public String getShop_item_money() {
        return shop_item_money;
    }

    public String getShop_store_name() {
        return shop_store_name;
    }

    public String getShop_store_boss() {
        return shop_store_boss;
    }

    public String getShop_task_type() {
        return shop_task_type;
    }

    public String getTask_type() {
        return task_type;
    }

    public String getTask_type_name() {
        return task_type_name;
    }

    public String getVerifycont() {
        return verifycont;
    }

    public String getShop_item_img() {
        return shop_item_img;
    }

    public String getShop_item_img1() {
        return shop_item_img1;
    }

    public String getBuyer_task_img() {
        return buyer_task_img;
    }

    public String getBuyer_task_name() {
        return buyer_task_name;
    }

}
