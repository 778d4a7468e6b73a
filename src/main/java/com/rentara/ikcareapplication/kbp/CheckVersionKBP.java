/*
 * Holds the fields of a version check result on top of SuperKBP. These are an int update flag, an
 * int status, the latest version string, a message, an update package string, notes and an md5
 * string. No method checks or converts any of them.
 */
package com.rentara.ikcareapplication.kbp;

public class CheckVersionKBP extends SuperKBP {
    /**
     * Stored as an int, not a boolean; this class gives its values no meaning.
     */
    private int needUpdate;
    private int status;
    private String lastedVersion;
    private String msg;
    private String updatepackage;
    private String notes;
    /**
     * Stored as plain text; nothing here computes or compares a digest.
     */
    private String md5;

    public int getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLastedVersion() {
        return lastedVersion;
    }

    public void setLastedVersion(String lastedVersion) {
        this.lastedVersion = lastedVersion;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUpdatepackage() {
        return updatepackage;
    }

    public void setUpdatepackage(String updatepackage) {
        this.updatepackage = updatepackage;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
