/*
 * Holds a single parameter name string, with no accessors or behavior.
 */
package com.rentara.ikcareapplication.bean.alertbean;

public class DeviceOtherbean {
    private String paramName;
}
