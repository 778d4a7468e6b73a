/*
 * Queries the group message notification state for the device named by loadData argument 0 and
 * passes the ClientGetGroupMsgNotificationsStateKBP reply, delivered by EventBus, to BaseData's
 * listeners. The instance is a lazily created singleton that close discards.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.ClientGetGroupMsgNotificationsStateKBP;

/**
 * 描述:获取组间消息通知 状态的数据处理类
 */
public class ClientGetGroupMsgNotificationsStateData extends BaseData<ClientGetGroupMsgNotificationsStateKBP> {

    private static volatile ClientGetGroupMsgNotificationsStateData data;

    private ClientGetGroupMsgNotificationsStateData() {
        super();
    }

    public static ClientGetGroupMsgNotificationsStateData getInstance() {
        if (data == null) {
            synchronized (ClientGetGroupMsgNotificationsStateData.class) {
                if (data == null) {
                    data = new ClientGetGroupMsgNotificationsStateData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        String devName = getParam(0);
        // The reply is not returned here; it arrives later through onEventAsync, and isLoadData
        // stays true until then.
        mKBPClient.ClientGetGroupMsgNotificationsState(devName);
    }

    //子线程会有个根初始化线程发送消息的,所以这里返回也是在子线程,t-ui的线程就主动更新好了
    public void onEventAsync(ClientGetGroupMsgNotificationsStateKBP result){
        super.loadResult(result);
    }

    @Override
    public void close() {
        super.close();
        data = null;
    }
}
