/*
 * Updates a user group's profile, sending the group id, group name and group image from loadData
 * arguments 0 to 2, and passes the ClientModUserGroupProfileKBP reply, delivered by EventBus, to
 * BaseData's listeners.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.ClientModUserGroupProfileKBP;

/**
 * 描述: 修改用户组信息的数据处理类
 */
public class ClientModUserGroupProfileData extends BaseData<ClientModUserGroupProfileKBP> {

    private static volatile ClientModUserGroupProfileData data;

    private ClientModUserGroupProfileData() {
        super();
    }

    public static ClientModUserGroupProfileData getInstance() {
        if (data == null) {
            synchronized (ClientModUserGroupProfileData.class) {
                if (data == null) {
                    data = new ClientModUserGroupProfileData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        // All three arguments must be present; with fewer, getParam throws
        // IllegalArgumentException before the request is made.
        String groupId = getParam(0);
        String groupName = getParam(1);
        String groupImage = getParam(2);
        mKBPClient.ClientModUserGroupProfile(groupId, groupName, groupImage);
    }

    @Override
    public void close() {
        super.close();
        // Nulling the static field lets getInstance create a new instance next time.
        data = null;
    }

    //子线程会有个根初始化线程发送消息的,所以这里返回也是在子线程,t-ui的线程就主动更新好了
    public void onEventAsync(ClientModUserGroupProfileKBP result){
        super.loadResult(result);
    }
}
