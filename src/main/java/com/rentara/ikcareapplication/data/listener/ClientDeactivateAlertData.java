/*
 * Sends a deactivate-alert request with four string arguments from loadData (device name, type,
 * enable value and time, in that order) and passes the ClientDeactivateAlertDataKBP reply,
 * delivered by EventBus, to BaseData's listeners.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.ClientDeactivateAlertDataKBP;

public class ClientDeactivateAlertData extends BaseData<ClientDeactivateAlertDataKBP>{
    /**
     * Volatile, so the double-checked getInstance never hands out a partly built instance; close
     * resets it to null.
     */
    private static volatile ClientDeactivateAlertData data;

    private ClientDeactivateAlertData() {
        super();
    }

    public static ClientDeactivateAlertData getInstance() {
        if (data == null) {
            synchronized (ClientDeactivateAlertData.class) {
                if (data == null) {
                    data = new ClientDeactivateAlertData();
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
        String deName = getParam(0);
        String  type= getParam(1);
        String  enable= getParam(2);
        String  time= getParam(3);
        mKBPClient.ClientDeactivateAlert(deName,type,enable,time);
    }

    //子线程会有个根初始化线程发送消息的,所以这里返回也是在子线程,t-ui的线程就主动更新好了
    public void onEventAsync(ClientDeactivateAlertDataKBP result){
        super.loadResult(result);
    }
}
