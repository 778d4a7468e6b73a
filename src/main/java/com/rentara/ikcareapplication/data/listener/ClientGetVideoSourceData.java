/*
 * Requests one page of video sources for a device, with the device name and the page index as
 * string loadData arguments 0 and 1, and passes the ClientGetVideoSourceKBP reply from EventBus to
 * BaseData's listeners.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.ClientGetVideoSourceKBP;
import com.telrerex.kbplibrary.KBPClient;

/**
 * 描述: 获取指定设备视频资源的数据处理类
 */
public class ClientGetVideoSourceData extends BaseData<ClientGetVideoSourceKBP> {

    private static volatile ClientGetVideoSourceData data;

    private ClientGetVideoSourceData() {
        super();
    }

    public static ClientGetVideoSourceData getInstance() {
        if (data == null) {
            synchronized (ClientGetVideoSourceData.class) {
                if (data == null) {
                    data = new ClientGetVideoSourceData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        String deviceName = getParam(0);
        String pageIndex = getParam(1);
        // In SINGLE mode, loadData drops a request for another page made before this request's
        // reply has arrived through onEventAsync.
        KBPClient.getInstance().ClientGetVideoSource(deviceName,pageIndex);
    }

    @Override
    public void close() {
        super.close();
        data = null;
    }

    //子线程会有个根初始化线程发送消息的,所以这里返回也是在子线程,t-ui的线程就主动更新好了
    public void onEventAsync(ClientGetVideoSourceKBP result){
        super.loadResult(result);
    }
}
