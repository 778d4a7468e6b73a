/*
 * Sends a request to delete one video source by the id given as the only loadData argument, then
 * passes the DeleteVideoSourceKBP reply, delivered by EventBus on a background thread, to
 * BaseData's listeners.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.DeleteVideoSourceKBP;

/**
 * 描述: 删除指定视频资源通知的数据处理类
 */
public class ClientDeleteVideoSourceData extends BaseData<DeleteVideoSourceKBP> {

    private static volatile ClientDeleteVideoSourceData data;

    private ClientDeleteVideoSourceData() {
        super();
    }

    public static ClientDeleteVideoSourceData getInstance() {
        if (data == null) {
            synchronized (ClientDeleteVideoSourceData.class) {
                if (data == null) {
                    data = new ClientDeleteVideoSourceData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        // loadData must get at least one argument; with none, getParam throws before any request
        // is sent.
        String id = getParam(0);
        mKBPClient.ClientDeleteVideoSource(id);
    }

    @Override
    public void close() {
        super.close();
        data = null;
    }

    //子线程会有个根初始化线程发送消息的,所以这里返回也是在子线程,t-ui的线程就主动更新好了
    public void onEventAsync(DeleteVideoSourceKBP result){
        super.loadResult(result);
    }
}
