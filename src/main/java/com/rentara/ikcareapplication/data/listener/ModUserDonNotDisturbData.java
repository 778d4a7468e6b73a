/*
 * Singleton that changes the user's do-not-disturb setting to the String in parameter 0 and passes
 * the ModUserDonNotDisturbKBP reply to the base class. close() clears the shared instance, so each
 * cycle after a close gets a new object.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.ModUserDonNotDisturbKBP;

public class ModUserDonNotDisturbData extends BaseData<ModUserDonNotDisturbKBP>{


    private static volatile ModUserDonNotDisturbData data;

    private ModUserDonNotDisturbData(){

    }
    public static ModUserDonNotDisturbData getInstance(){
        if (data == null){
            synchronized (ModUserDonNotDisturbData.class){
                if(data == null){
                    data = new ModUserDonNotDisturbData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        // Parameter 0, held in m60, is passed unchanged as the only argument of the client call; a
        // non-String there throws ClassCastException.
        String m60 = (String) getParam(0);
        mKBPClient.ClientModUserDonNotDisturb(m60);
    }

    @Override
    public void close(){
        super.close();
        // The next getInstance() after this creates a fresh instance.
        data =null;
    }
    public void onEventAsync(ModUserDonNotDisturbKBP result){
        super.loadResult(result);
    }
}
