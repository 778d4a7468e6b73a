/*
 * Holds a url, a security key, a service type, a record id and a device id, all as strings. Each
 * field starts as an empty string rather than null. A getter therefore returns empty text until a
 * setter stores something else, and the setters still accept null.
 */
package com.rentara.ikcareapplication.kbp;

public class GetH5UrlKBP extends SuperKBP {

    /**
     * The empty-string default keeps getUrl from returning null on a fresh object.
     */
    private String url = "";
    private String securityKey = "";
    private String serviceType = "";
    private String recordId = "";
    private String deviceUserName = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getDeviceUserName() {
        return deviceUserName;
    }

    public void setDeviceUserName(String deviceUserName) {
        this.deviceUserName = deviceUserName;
    }

}
