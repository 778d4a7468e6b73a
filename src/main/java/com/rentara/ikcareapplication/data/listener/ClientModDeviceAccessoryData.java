/*
 * Sends a request to modify a device accessory, using four loadData string arguments: device user
 * name, accessory user name, accessory nick name and emergency contacts. Its reply type is
 * AddDeviceAccessoryKBP, which EventBus delivers to onEventAsync for handing to BaseData's
 * listeners.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.AddDeviceAccessoryKBP;

/**
 * 描述: 修改设备配饰的数据处理类
 */
public class ClientModDeviceAccessoryData extends BaseData<AddDeviceAccessoryKBP> {

    private static volatile ClientModDeviceAccessoryData data;

    private ClientModDeviceAccessoryData() {
        super();
    }

    public static ClientModDeviceAccessoryData getInstance() {
        if (data == null) {
            synchronized (ClientModDeviceAccessoryData.class) {
                if (data == null) {
                    data = new ClientModDeviceAccessoryData();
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
        mKBPClient.ClientModDeviceAccessory(deviceUserName, accessoryUserName, accessoryNickName, emergencyContacts);
    }

    @Override
    public void close() {
        super.close();
        data = null;
    }

    //子线程会有个根初始化线程发送消息的,所以这里返回也是在子线程,t-ui的线程就主动更新好了
    public void onEventAsync(AddDeviceAccessoryKBP result){
        // ClientAddDeviceAccessoryData subscribes to the same type, so while both instances are
        // registered, each such reply reaches the listeners of both.
        super.loadResult(result);
    }
}
