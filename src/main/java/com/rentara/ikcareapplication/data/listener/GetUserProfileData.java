/*
 * Singleton that fetches the profile of the user named in parameter 0 and passes the
 * GetUserProfileKBP reply to the base class. Callers use getInstance(), set the parameter, and let
 * the base class run loadDataRunning. close() releases the shared instance.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.GetUserProfileKBP;

public class GetUserProfileData extends BaseData<GetUserProfileKBP>{

    private static volatile GetUserProfileData data;
    private GetUserProfileData(){

    }

    public static GetUserProfileData getInstance(){
        if (data == null){
            synchronized (GetUserProfileData.class){
                if (data == null){
                    data = new GetUserProfileData();
                }
            }
        }
        return data;
    }
    @Override
    protected void loadDataRunning() {
        // Parameter 0 must be a String user name; it goes unchanged to ClientGetUserProfile.
        String mFriendUserName = (String) getParam(0);
        mKBPClient.ClientGetUserProfile(mFriendUserName);
    }
    public void onEventAsync(GetUserProfileKBP result){
        // Passes the returned user information on unchanged.
        super.loadResult(result);//返回获取用户信息
    }

    @Override
    public void close(){
        super.close();
        // The next getInstance() after close creates a new instance.
        data = null;
    }
}
