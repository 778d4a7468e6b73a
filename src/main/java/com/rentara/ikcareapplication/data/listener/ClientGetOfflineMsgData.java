/*
 * Requests offline messages through the shared KBP client, with no parameters, and passes the
 * getOfflineMessageKBP reply from EventBus to BaseData's listeners.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.getOfflineMessageKBP;

/**
 * 描述: 获取离线消息的数据处理类
 */
public class ClientGetOfflineMsgData extends BaseData<getOfflineMessageKBP>{

    private static volatile ClientGetOfflineMsgData data;

    private ClientGetOfflineMsgData() {
        super();
    }

    public static ClientGetOfflineMsgData getInstance() {
        if (data == null) {
            synchronized (ClientGetOfflineMsgData.class) {
                if (data == null) {
                    data = new ClientGetOfflineMsgData();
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
        mKBPClient.ClientGetOfflineMsg();
    }

    public void onEventAsync(getOfflineMessageKBP result){
        // loadResult stores the reply, clears the loading flag and notifies a snapshot of the
        // listeners on this EventBus thread.
        super.loadResult(result);
    }
}
