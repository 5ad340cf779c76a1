/*
 * Holds only the id of the task in progress; this class ignores the object's other keys.
 */
package com.garrivex.rich.entity;

/**
 * The waiting row of the progress screen (taskSchedule wMap). Only task_id, the id of the task
 * being done, is read through this class; count and money of the same object are read as JSON.
 */
public class TaskSched {
    private String task_id;

    public String getTask_id() {
        return task_id;
    }

}
