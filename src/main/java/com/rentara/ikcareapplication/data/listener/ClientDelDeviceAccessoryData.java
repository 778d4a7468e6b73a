/*
 * Sends a request to delete an accessory from a device, given the device user name and the
 * accessory user name as loadData arguments 0 and 1, and passes the DeleteDeviceAccessoryKBP reply
 * from EventBus to BaseData's listeners.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.DeleteDeviceAccessoryKBP;

/**
 * 描述: 删除设备配饰的数据处理类
 */
public class ClientDelDeviceAccessoryData extends BaseData<DeleteDeviceAccessoryKBP> {

    private static volatile ClientDelDeviceAccessoryData data;

    private ClientDelDeviceAccessoryData() {
        super();
    }

    public static ClientDelDeviceAccessoryData getInstance() {
        if (data == null) {
            synchronized (ClientDelDeviceAccessoryData.class) {
                if (data == null) {
                    data = new ClientDelDeviceAccessoryData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        String deviceUserName = getParam(0);
        String accessoryUserName = getParam(1);
        mKBPClient.ClientDelDeviceAccessory(deviceUserName, accessoryUserName);
    }

    @Override
    public void close() {
        super.close();
        // Resetting the static field means the next getInstance builds a new instance that
        // registers with EventBus again.
        data = null;
    }

    //子线程会有个根初始化线程发送消息的,所以这里返回也是在子线程,t-ui的线程就主动更新好了
    public void onEventAsync(DeleteDeviceAccessoryKBP result){
        super.loadResult(result);
    }
}
