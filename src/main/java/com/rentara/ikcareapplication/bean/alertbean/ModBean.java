/*
 * Groups a list of device parameter beans under one device user name; the setters store the given
 * references and the getters return them unchanged, with no copying or checks.
 */
package com.rentara.ikcareapplication.bean.alertbean;

import java.util.List;

public class ModBean {
    private String deviceUserName;
    private List<DeviceParamBean> params;

    public String getDeviceUserName() {
        return deviceUserName;
    }

    public void setDeviceUserName(String deviceUserName) {
        this.deviceUserName = deviceUserName;
    }

    public List<DeviceParamBean> getParams() {
        return params;
    }

    public void setParams(List<DeviceParamBean> params) {
        this.params = params;
    }

}
