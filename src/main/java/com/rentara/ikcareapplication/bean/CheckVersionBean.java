/*
 * Holds two int fields and one String, each with a getter and setter, on top of whatever SuperKBP
 * carries. Unset ints read as 0 and the String reads as null.
 */
package com.rentara.ikcareapplication.bean;

import com.rentara.ikcareapplication.kbp.SuperKBP;

public class CheckVersionBean extends SuperKBP {
    private int needUpdate;
    private int lastedVersion;
    private String updatepackage;

    public int getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    public int getLastedVersion() {
        return lastedVersion;
    }

    public void setLastedVersion(int lastedVersion) {
        this.lastedVersion = lastedVersion;
    }

    public String getUpdatepackage() {
        return updatepackage;
    }

    public void setUpdatepackage(String updatepackage) {
        this.updatepackage = updatepackage;
    }
}
