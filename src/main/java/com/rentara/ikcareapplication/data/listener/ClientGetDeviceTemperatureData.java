/*
 * Requests the live temperature of the device named by loadData argument 0 and passes the
 * ClientGetDeviceTemperatureKBP reply, delivered by EventBus, to BaseData's listeners.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.ClientGetDeviceTemperatureKBP;
import com.telrerex.kbplibrary.KBPClient;

/**
 * 描述: 获取指定设备的实时体温的数据处理类
 */
public class ClientGetDeviceTemperatureData extends BaseData<ClientGetDeviceTemperatureKBP> {

    private static volatile ClientGetDeviceTemperatureData data;

    private ClientGetDeviceTemperatureData() {
        super();
    }

    public static ClientGetDeviceTemperatureData getInstance() {
        if (data == null) {
            synchronized (ClientGetDeviceTemperatureData.class) {
                if (data == null) {
                    data = new ClientGetDeviceTemperatureData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        String devicename = getParam(0);
        // Calls KBPClient.getInstance() directly rather than using the inherited mKBPClient field,
        // which was set from the same call when BaseData was loaded.
        KBPClient.getInstance().ClientGetDeviceTemperature(devicename);
    }

    //子线程会有个根初始化线程发送消息的,所以这里返回也是在子线程,t-ui的线程就主动更新好了
    public void onEventAsync(ClientGetDeviceTemperatureKBP result){
        super.loadResult(result);
    }

    @Override
    public void close() {
        super.close();
        // A later getInstance creates and registers a new instance.
        data = null;
    }
}
