package com.rentara.ikcareapplication.bean.alertbean;

import java.io.Serializable;

/**
 * An emergency contact of a device or an accessory; mark is a free description.
 */
public class EmergencyContact implements Serializable {

    private String name;
    private String phone;
    private String mark;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
