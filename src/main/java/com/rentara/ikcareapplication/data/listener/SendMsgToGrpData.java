/*
 * Sends a message to a group. loadDataRunning reads the group id, message type, text or file, and
 * voice duration from params 0 to 3, each cast to String, so a param of any other type throws
 * ClassCastException. It passes them, plus a fixed "0", to ClientSendMsgToGrp. onEventAsync
 * forwards a SendAudMsgToGrpKBP result to BaseData.loadResult. getInstance lazily builds one
 * shared instance, and close drops it so a later call creates another.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.SendAudMsgToGrpKBP;

/**
 * 发消息
 */
public class SendMsgToGrpData extends BaseData<SendAudMsgToGrpKBP> {
    @Override
    public void close() {
        super.close();
        data = null;
    }

    private static volatile SendMsgToGrpData data;

    private SendMsgToGrpData() {
    }

    public static SendMsgToGrpData getInstance() {
        if (data == null) {
            synchronized (SendMsgToGrpData.class) {
                if (data == null) {
                    data = new SendMsgToGrpData();
                }
            }
        }
        return data;
    }


    @Override
    protected void loadDataRunning() {
        // 0 组ID
        // 1 消息类型
        // 2 发送内容
        // 3 语音时长
        String groupId = (String) getParam(0);
        String msgType = (String) getParam(1);
        String msgTxtOrFile = (String) getParam(2);
        String duration = (String) getParam(3);
        mKBPClient.ClientSendMsgToGrp(groupId, msgType, msgTxtOrFile, duration, "0");
    }

    /**
     * 收到该事件后数据源上的所有线路都会有数据产生
     */
    public void onEventAsync(SendAudMsgToGrpKBP result) {
        super.loadResult(result);
    }
}
