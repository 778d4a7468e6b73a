/*
 * Sends wifi settings to a device, with the device name, type, SSID and password from loadData
 * arguments 0 to 3, and passes the SetDeviceWifiConfirmKBP reply from EventBus to BaseData's
 * listeners.
 */
package com.rentara.ikcareapplication.data.listener;

import android.util.Log;

import com.rentara.ikcareapplication.kbp.SetDeviceWifiConfirmKBP;

/**
 * 描述: 设置设备wifi名和密码的数据处理类
 */
public class ClientSetDevWifiData extends BaseData<SetDeviceWifiConfirmKBP> {

    private static volatile ClientSetDevWifiData data;

    private ClientSetDevWifiData() {
        super();
    }

    public static ClientSetDevWifiData getInstance() {
        if (data == null) {
            synchronized (ClientSetDevWifiData.class) {
                if (data == null) {
                    data = new ClientSetDevWifiData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        String devName = getParam(0);
        String type = getParam(1);
        String ssid = getParam(2);
        String psw = getParam(3);
        mKBPClient.ClientSetDevWifi(devName, type, ssid, psw);
    }

    //子线程会有个根初始化线程发送消息的,所以这里返回也是在子线程,t-ui的线程就主动更新好了
    public void onEventAsync(SetDeviceWifiConfirmKBP result){
        // Logs the reply's string form at debug level before forwarding it; a null reply prints as
        // "null" through string concatenation.
        Log.d("loginonEventAsync","------------------------------>"+result);
        super.loadResult(result);
    }

    @Override
    public void close() {
        super.close();
        // Lets the next getInstance build a new, re-registered instance.
        data = null;
    }
}
