/*
 * Sends a manual-recording request for a device, with the device name, active value and length
 * from loadData arguments 0 to 2, and passes the ClientManualRecordingKBP reply from EventBus to
 * BaseData's listeners.
 */
package com.rentara.ikcareapplication.data.listener;

import android.util.Log;

import com.rentara.ikcareapplication.kbp.ClientManualRecordingKBP;

/**
 * 描述: 手动录制的数据处理方法
 */
public class ClientManualRecordingData extends BaseData<ClientManualRecordingKBP> {

    private static volatile ClientManualRecordingData data;

    private ClientManualRecordingData() {
        super();
    }

    public static ClientManualRecordingData getInstance() {
        if (data == null) {
            synchronized (ClientManualRecordingData.class) {
                if (data == null) {
                    data = new ClientManualRecordingData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        String deviceName = getParam(0);
        String active = getParam(1);
        String lenght = getParam(2);
        mKBPClient.ClientManualRecording(deviceName, active, lenght);
    }

    @Override
    public void close() {
        super.close();
        // Lets getInstance build a new, re-registered instance after close.
        data = null;
    }

    //子线程会有个根初始化线程发送消息的,所以这里返回也是在子线程,t-ui的线程就主动更新好了
    public void onEventAsync(ClientManualRecordingKBP result){
        // Writes a debug log entry under the tag "callback" on every reply, before forwarding it.
        Log.d("callback","+++++++++++++++++++++++++GetGrpListKBP()+++++++++++++++++++++++++++++++");
        super.loadResult(result);
    }
}
