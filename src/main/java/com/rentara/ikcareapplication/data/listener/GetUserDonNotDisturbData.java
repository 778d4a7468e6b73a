/*
 * Singleton that reads the user's do-not-disturb setting, with no parameters, and passes the
 * GetUserDonNotDisturbKBP reply to the base class. Callers get it from getInstance(). close()
 * nulls the static instance.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.GetUserDonNotDisturbKBP;

public class GetUserDonNotDisturbData extends BaseData<GetUserDonNotDisturbKBP>{


    private static volatile GetUserDonNotDisturbData data;

    private GetUserDonNotDisturbData(){
    }
    public static GetUserDonNotDisturbData getInstance(){
        if (data == null){
            synchronized (GetUserDonNotDisturbData.class){
                if(data == null){
                    data = new GetUserDonNotDisturbData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        // No parameters are read; the client call takes no arguments.
        mKBPClient.ClientGetUserDonNotDisturb();
    }
    @Override
    public void close(){
        super.close();
        // Runs after the base cleanup so the discarded object is fully closed; the next
        // getInstance() builds another.
        data =null;
    }
    public void onEventAsync(GetUserDonNotDisturbKBP result){
        super.loadResult(result);
    }
}
