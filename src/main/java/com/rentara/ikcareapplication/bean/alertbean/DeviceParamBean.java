package com.rentara.ikcareapplication.bean.alertbean;

/**
 * One device parameter: its name (such as "motion", "temperature", "reminders", "nightLight"),
 * its state ("1" on, "0" off) and its settings as JSON text in paramters.
 */
public class DeviceParamBean {

    private String paramName;
    private String state;
    private String paramters;

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getParamters() {
        return paramters;
    }

    public void setParamters(String paramters) {
        this.paramters = paramters;
    }
}
