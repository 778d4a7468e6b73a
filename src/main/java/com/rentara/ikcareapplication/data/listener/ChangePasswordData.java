/*
 * Sends a change-password request with the old and new password, taken from loadData arguments 0
 * and 1, and passes the ChangePasswordKBP reply from EventBus to BaseData's listeners. One lazily
 * created instance is shared until close.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.ChangePasswordKBP;

/**
 * 描述: 修改密码的数据处理类
 */
public class ChangePasswordData extends BaseData<ChangePasswordKBP> {

    private static volatile ChangePasswordData data;

    private ChangePasswordData() {
        super();
    }

    public static ChangePasswordData getInstance() {
        if (data == null) {
            synchronized (ChangePasswordData.class) {//线程锁,高并发的基本保证
                if (data == null) {
                    data = new ChangePasswordData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        String oldPassword = getParam(0);
        String password = getParam(1);
        mKBPClient.ClientChangePassword(oldPassword, password);
    }

    @Override
    public void close() {
        super.close();
        // Nulling the static field lets getInstance create and re-register a new instance after
        // close.
        data = null;
    }

    //子线程会有个根初始化线程发送消息的,所以这里返回也是在子线程,t-ui的线程就主动更新好了
    public void onEventAsync(ChangePasswordKBP result){//不用该方法会收不到消息的
        super.loadResult(result);
    }
}
