/*
 * Singleton that changes a user's admin role in a group: parameter 0 is the group id and parameter
 * 1 the user name. It logs around the client call and passes the ModUserGroupAdminkBP reply to
 * loadResult. close() discards the shared instance.
 */
package com.rentara.ikcareapplication.data.listener;

import android.util.Log;

import com.rentara.ikcareapplication.kbp.ModUserGroupAdminkBP;

public class ModUserGroupAdminData extends BaseData<ModUserGroupAdminkBP>{
    private static volatile ModUserGroupAdminData data;

    private ModUserGroupAdminData(){

    }

    /**
     * Lazy creation with double-checked locking on this class's monitor; the volatile field makes
     * the published instance visible to other threads.
     */
    public static ModUserGroupAdminData getInstance(){
        if (data == null){
            synchronized (ModUserGroupAdminData.class){
                if (data == null){
                    data = new ModUserGroupAdminData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
    	Log.d("ClientModUserGroupAdmin", "--------------1------------->");
        String mGroupID = (String) getParam(0);
        String mUserName = (String) getParam(1);
        // Logs group id and user name joined by a plus sign, for example g7 and bob appear as
        // g7+bob.
        Log.d("ClientModUserGroupAdmin", mGroupID+"+"+mUserName);
        // Arguments go in the same order they were read, group id first and then user name.
        mKBPClient.ClientModUserGroupAdmin(mGroupID,mUserName);
        Log.d("ClientModUserGroupAdmin", "-------------2-------------->");
    }

    @Override
    public void close(){
        super.close();
        // Nulls the static after the base cleanup so getInstance() builds a new object next time.
        data = null;
    }
    public void onEventAsync(ModUserGroupAdminkBP result){
        super.loadResult(result);
    }
}
