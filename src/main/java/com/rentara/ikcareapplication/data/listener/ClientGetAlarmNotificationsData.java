/*
 * Requests the alarm notification list through the shared KBP client and passes the
 * GetAlarmNotificationsKBP reply, delivered by EventBus, to BaseData's listeners.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.GetAlarmNotificationsKBP;

/**
 * 描述: 获取告警通知的数据处理类
 */
public class ClientGetAlarmNotificationsData extends BaseData<GetAlarmNotificationsKBP> {

    private static volatile ClientGetAlarmNotificationsData data;

    private ClientGetAlarmNotificationsData() {
        super();
    }

    public static ClientGetAlarmNotificationsData getInstance() {
        if (data == null) {
            synchronized (ClientGetAlarmNotificationsData.class) {
                if (data == null) {
                    data = new ClientGetAlarmNotificationsData();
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
        // Reads no parameters, so loadData may be called with no arguments; in SINGLE mode, a
        // second call before the reply arrives is ignored.
        mKBPClient.ClientGetAlarmNotifications();
    }

    //子线程会有个根初始化线程发送消息的,所以这里返回也是在子线程,t-ui的线程就主动更新好了
    public void onEventAsync(GetAlarmNotificationsKBP result){
        super.loadResult(result);
    }
}
