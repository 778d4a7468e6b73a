/*
 * Registers an account. loadDataRunning casts params 0 and 1 to the email and password, sets them
 * on mKBPClient and calls ClientReg. onEventAsync hands a RegKBP result to BaseData.loadResult.
 * getInstance builds one shared instance on first use with double-checked locking, and close
 * clears it so the next call builds a new one.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.RegKBP;

/**
 * 注册
 */
public class RegData extends BaseData<RegKBP> {
    private static volatile RegData data;

    private RegData() {
    }

    public static RegData getInstance() {
        if (data == null) {
            synchronized (RegData.class) {
                if (data == null) {
                    data = new RegData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        String email = (String) getParam(0);
        String pwd = (String) getParam(1);
        mKBPClient.setUserNamePassword(email, pwd);
        mKBPClient.ClientReg("1");
    }

    /**
     * 收到该事件后数据源上的所有线路都会有数据产生
     */
    public void onEventAsync(RegKBP result) {
        super.loadResult(result);
    }

    @Override
    public void close() {
        super.close();
        data = null;
    }

}
