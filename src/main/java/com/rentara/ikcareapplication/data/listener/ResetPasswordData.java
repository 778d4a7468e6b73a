/*
 * Resets a password with a check code. loadDataRunning reads the user name, new password and check
 * code from params 0 to 2. It sets only the user name on mKBPClient, with an empty password, and
 * passes the code and new password to ClientResetPassword. onEventAsync forwards a
 * ResetPasswordKBP result to BaseData.loadResult. One lazily built instance is shared until close
 * drops it.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.ResetPasswordKBP;

/**
 * 重置密码
 */
public class ResetPasswordData extends BaseData<ResetPasswordKBP> {
    private static volatile ResetPasswordData data;

    private ResetPasswordData() {
    }

    public static ResetPasswordData getInstance() {
        if (data == null) {
            synchronized (ResetPasswordData.class) {
                if (data == null) {
                    data = new ResetPasswordData();
                }
            }
        }
        return data;
    }

    @Override
    public void close() {
        super.close();
        data = null;
    }


    @Override
    protected void loadDataRunning() {
        String userName = (String) getParam(0);
        String password = (String) getParam(1);
        String checkCode = (String) getParam(2);
        mKBPClient.setUserNamePassword(userName, "");
        mKBPClient.ClientResetPassword(checkCode, password);
    }

    /**
     * 收到该事件后数据源上的所有线路都会有数据产生
     */
    public void onEventAsync(ResetPasswordKBP result) {
        super.loadResult(result);
    }

}
