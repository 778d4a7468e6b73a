/*
 * Sends a request to add an accessory to a device, built from four loadData string arguments:
 * device user name, accessory user name, accessory nick name and emergency contacts. The
 * AddDeviceAccessoryKBP reply arrives through EventBus and goes to BaseData's listeners.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.AddDeviceAccessoryKBP;

/**
 * 描述: 添加设备配饰的数据处理类
 */
public class ClientAddDeviceAccessoryData extends BaseData<AddDeviceAccessoryKBP> {

    private static volatile ClientAddDeviceAccessoryData data;

    private ClientAddDeviceAccessoryData() {
        super();
    }

    public static ClientAddDeviceAccessoryData getInstance() {
        if (data == null) {
            synchronized (ClientAddDeviceAccessoryData.class) {
                if (data == null) {
                    data = new ClientAddDeviceAccessoryData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        String deviceUserName = getParam(0);
        String accessoryUserName = getParam(1);
        String accessoryNickName = getParam(2);
        String emergencyContacts = getParam(3);
        mKBPClient.ClientAddDeviceAccessory(deviceUserName, accessoryUserName, accessoryNickName, emergencyContacts);
    }

    @Override
    public void close() {
        super.close();
        data = null;
    }

    //子线程会有个根初始化线程发送消息的,所以这里返回也是在子线程,t-ui的线程就主动更新好了
    public void onEventAsync(AddDeviceAccessoryKBP result){
        // ClientModDeviceAccessoryData subscribes to the same event type, so while both are
        // registered, each reply of this type reaches both.
        super.loadResult(result);
    }
}
