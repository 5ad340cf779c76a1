/*
 * Describes one offered task: its id, type, name, shop, picture, reward, surplus, show flag and
 * next_time. The fields are public and the getters return them unchanged, so a write through a
 * field is seen by its getter. Every value is text, so show is compared as the string "1" or "0".
 */
package com.garrivex.rich.entity;

/**
 * One task that can be taken (taskList list item). show is "1" when the task can be taken now and
 * "0" when it opens again at next_time. The fields are public, so code can read them without the
 * getters.
 */
public class TaskList {
    public String task_id;
    public String task_type;
    public String task_name;
    public String shop_name;
    public String shop_img;
    public String task_money;
    public String surplus;
    public String show;
    public String next_time;

    public String getTask_id() {
        return task_id;
    }

    public String getTask_type() {
        return task_type;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_img() {
        return shop_img;
    }

    public String getTask_money() {
        return task_money;
    }

    public String getSurplus() {
        return surplus;
    }

    public String getShow() {
        return show;
    }

    public String getNext_time() {
        return next_time;
    }

}
