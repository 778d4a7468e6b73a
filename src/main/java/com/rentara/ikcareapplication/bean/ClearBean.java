/*
 * Wraps one string flag that the constructor sets, next to two string constants. Nothing in the
 * class limits clearFlags to those constants.
 */
package com.rentara.ikcareapplication.bean;

public class ClearBean {
    public static final String CHAT_COUNT = "chatCount";
    public static final String STOP_MUSIC = "stopMusic";
    private String clearFlags;

    public ClearBean(String clearFlags){
        setClearFlags(clearFlags);
    }

    public String getClearFlags() {
        return clearFlags;
    }

    public void setClearFlags(String clearFlags) {
        this.clearFlags = clearFlags;
    }
}
