/*
 * Wraps a list of DeviceParamBean entries. toString prints the list through the list's own
 * toString, so each entry prints however DeviceParamBean defines it.
 */
package com.rentara.ikcareapplication.kbp;

import com.rentara.ikcareapplication.bean.alertbean.DeviceParamBean;

import java.util.List;

public class GetDeviceDataKBP extends SuperKBP {

    private List<DeviceParamBean> params;

    public List<DeviceParamBean> getParams() {
        return params;
    }

    public void setParams(List<DeviceParamBean> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "GetDeviceDataKBP{" +
                "params=" + params +
                '}';
    }
}
