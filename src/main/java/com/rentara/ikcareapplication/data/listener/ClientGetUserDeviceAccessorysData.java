/*
 * Fetches the accessories of the device whose user name is loadData argument 0 and passes the
 * GetUserDeviceAccessorysKBP reply, delivered by EventBus, to BaseData's listeners.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.GetUserDeviceAccessorysKBP;

/**
 * 描述: 获取指定设备配饰的数据处理类
 */
public class ClientGetUserDeviceAccessorysData extends BaseData<GetUserDeviceAccessorysKBP> {

    private static volatile ClientGetUserDeviceAccessorysData data;

    private ClientGetUserDeviceAccessorysData() {
        super();
    }

    public static ClientGetUserDeviceAccessorysData getInstance() {
        if (data == null) {
            synchronized (ClientGetUserDeviceAccessorysData.class) {
                if (data == null) {
                    data = new ClientGetUserDeviceAccessorysData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        // getParam's cast is unchecked, so a non-String first argument throws ClassCastException
        // on this assignment, before any request is sent.
        String deviceUserName = getParam(0);
        mKBPClient.ClientGetUserDeviceAccessorys(deviceUserName);
    }

    @Override
    public void close() {
        super.close();
        // Lets the next getInstance build a fresh instance that registers with EventBus again.
        data = null;
    }

    //子线程会有个根初始化线程发送消息的,所以这里返回也是在子线程,t-ui的线程就主动更新好了
    public void onEventAsync(GetUserDeviceAccessorysKBP result){
        super.loadResult(result);
    }
}
