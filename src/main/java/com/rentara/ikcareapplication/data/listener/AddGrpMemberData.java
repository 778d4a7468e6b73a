/*
 * Sends an add-group-member request through the shared KBP client and passes the AddGrpMemberKBP
 * reply, which EventBus delivers, to the listeners kept by BaseData. Callers pass the group id,
 * friend user name and nick name to loadData, in that order.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.AddGrpMemberKBP;

/**
 * 描述: 添加群组成员的数据处理类
 */
public class AddGrpMemberData extends BaseData<AddGrpMemberKBP> {

    private static volatile AddGrpMemberData data;

    private AddGrpMemberData() {
        super();
    }

    public static AddGrpMemberData getInstance() {
        if (data == null) {
            synchronized (AddGrpMemberData.class) {
                if (data == null) {
                    data = new AddGrpMemberData();
                }
            }
        }
        return data;
    }

    @Override
    public void close() {
        super.close();
        // Clearing the static field makes the next getInstance build a fresh instance, which
        // registers with EventBus again.
        data = null;
    }

    @Override
    protected void loadDataRunning() {
        String groupId = getParam(0);
        String userFriendName = getParam(1);
        String nickName = getParam(2);
        mKBPClient.ClientAddGroupMember(groupId, userFriendName, nickName);
    }

    //子线程会有个根初始化线程发送消息的,所以这里返回也是在子线程,t-ui的线程就主动更新好了
    public void onEventAsync(AddGrpMemberKBP result){
        super.loadResult(result);
    }
}
