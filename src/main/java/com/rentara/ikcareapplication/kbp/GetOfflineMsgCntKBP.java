/*
 * Holds one int count of a user's offline messages; it is 0 until set.
 */
package com.rentara.ikcareapplication.kbp;

public class GetOfflineMsgCntKBP extends SuperKBP {

    //返回存在的用户离线消息数量
    private int userOfflineMsgCount;

    public int getUserOfflineMsgCount() {
        return userOfflineMsgCount;
    }

    public void setUserOfflineMsgCount(int userOfflineMsgCount) {
        this.userOfflineMsgCount = userOfflineMsgCount;
    }
}
