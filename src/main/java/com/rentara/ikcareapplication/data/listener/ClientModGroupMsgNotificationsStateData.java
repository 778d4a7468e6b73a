/*
 * Sets the group message notification state of the device named by loadData argument 0 to the
 * state in argument 1, and passes the ClientModGroupMsgNotificationsStateKBP reply from EventBus
 * to BaseData's listeners.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.ClientModGroupMsgNotificationsStateKBP;

/**
 * 描述: 修改组间信息通知的数据处理类
 */
public class ClientModGroupMsgNotificationsStateData extends BaseData<ClientModGroupMsgNotificationsStateKBP> {

    private static volatile ClientModGroupMsgNotificationsStateData data;

    private ClientModGroupMsgNotificationsStateData() {
        super();
    }

    public static ClientModGroupMsgNotificationsStateData getInstance() {
        if (data == null) {
            synchronized (ClientModGroupMsgNotificationsStateData.class) {
                if (data == null) {
                    data = new ClientModGroupMsgNotificationsStateData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        String devName = getParam(0);
        String state = getParam(1);
        mKBPClient.ClientModGroupMsgNotificationsState(devName, state);
    }

    //子线程会有个根初始化线程发送消息的,所以这里返回也是在子线程,t-ui的线程就主动更新好了
    public void onEventAsync(ClientModGroupMsgNotificationsStateKBP result){
        // Listeners are called here on the EventBus background thread, from a copy of the listener
        // set, so a listener may remove itself during the call.
        super.loadResult(result);
    }

    @Override
    public void close() {
        super.close();
        data = null;
    }
}
