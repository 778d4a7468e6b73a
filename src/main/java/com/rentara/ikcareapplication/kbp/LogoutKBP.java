/*
 * Holds one int logout status, which stays 0 until setLoginOutStatus is called.
 */
package com.rentara.ikcareapplication.kbp;

/**退出服务器相关的*/
public class LogoutKBP extends SuperKBP{

    private int loginOutStatus;


    public int getLoginOutStatus() {
        return loginOutStatus;
    }

    public void setLoginOutStatus(int loginOutStatus) {
        this.loginOutStatus = loginOutStatus;
    }
}
