/*
 * Changes one notification setting of a device, sending the device name, parameter name and new
 * state from loadData arguments 0 to 2, and passes the ClientModDeviceNotificationStateKBP reply,
 * delivered by EventBus, to BaseData's listeners.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.ClientModDeviceNotificationStateKBP;

/**
 * 描述: 设备通知状态的数据请求
 */
public class ClientModDeviceNotificationStateData extends BaseData<ClientModDeviceNotificationStateKBP> {

    private static volatile ClientModDeviceNotificationStateData data;

    private ClientModDeviceNotificationStateData() {
        super();
    }

    public static ClientModDeviceNotificationStateData getInstance() {
        if (data == null) {
            synchronized (ClientModDeviceNotificationStateData.class) {
                if (data == null) {
                    data = new ClientModDeviceNotificationStateData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        String devName = getParam(0);
        String paramName = getParam(1);
        String state = getParam(2);
        mKBPClient.ClientModDeviceNotificationState(devName, paramName, state);
    }

    //子线程会有个根初始化线程发送消息的,所以这里返回也是在子线程,t-ui的线程就主动更新好了
    public void onEventAsync(ClientModDeviceNotificationStateKBP result){
        // Storing the reply in loadResult also clears isLoadData, which lets the next loadData
        // call through in SINGLE mode.
        super.loadResult(result);
    }

    @Override
    public void close() {
        super.close();
        // A later getInstance builds and registers a fresh instance.
        data = null;
    }
}
