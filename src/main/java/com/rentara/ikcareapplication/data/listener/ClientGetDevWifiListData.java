/*
 * Asks the device named by the first loadData argument for its wifi list and passes the
 * NotifyDevWifiKBP reply from EventBus to BaseData's listeners.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.NotifyDevWifiKBP;

/**
 * 描述: 设备wifi列表的数据处理
 */
public class ClientGetDevWifiListData extends BaseData<NotifyDevWifiKBP> {

    private static volatile ClientGetDevWifiListData data;

    private ClientGetDevWifiListData() {
        super();
    }

    public static ClientGetDevWifiListData getInstance() {
        if (data == null) {
            synchronized (ClientGetDevWifiListData.class) {
                if (data == null) {
                    data = new ClientGetDevWifiListData();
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
        String deviceUserName = getParam(0);
        mKBPClient.ClientGetDevWifiList(deviceUserName);
    }

    /**
     * EventBus calls this on a background thread whenever a NotifyDevWifiKBP is posted, so the
     * listeners run on that thread, not on the caller's.
     */
    public void onEventAsync(NotifyDevWifiKBP result){
        super.loadResult(result);
    }
}
