package com.rentara.ikcareapplication.bean;

/**
 * The latest message of a chat group: who sent it and when.
 */
public class LastestBean {

    private String name;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
