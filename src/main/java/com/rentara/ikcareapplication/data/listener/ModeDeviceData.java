/*
 * Singleton that sends a device parameter change with the String from parameter 0 and passes the
 * ModeDeviceDataKBP reply to the base class. It logs before and after the client call. close()
 * nulls the shared instance so the next getInstance() starts fresh.
 */
package com.rentara.ikcareapplication.data.listener;

import android.util.Log;

import com.rentara.ikcareapplication.kbp.ModeDeviceDataKBP;

public class ModeDeviceData extends BaseData<ModeDeviceDataKBP>{
    private static volatile ModeDeviceData modeDeviceData;

    private ModeDeviceData(){

    }

    /**
     * Double-checked creation: the volatile field and the second null check inside the lock stop
     * concurrent first calls from each creating an instance.
     */
    public static ModeDeviceData getInstance(){
        if (modeDeviceData == null){
            synchronized (ModUserGroupAdminData.class){
                if (modeDeviceData == null){
                    modeDeviceData = new ModeDeviceData();
                }
            }
        }
        return modeDeviceData;
    }

    @Override
    protected void loadDataRunning() {
        // Parameter 0, held in mBirthday, is the only argument to ClientModDeviceParams.
        String mBirthday = (String) getParam(0);
        // Both logs include the value sent, so they mark the start and return of the client call.
        Log.d("TimeSelectActivity", "----------1--------->+"+mBirthday);
        mKBPClient.ClientModDeviceParams(mBirthday);
        Log.d("TimeSelectActivity", "----------2--------->+"+mBirthday);
    }

    @Override
    public void close(){
        super.close();
        // Clears the static after the base cleanup so the closed object is never handed out again.
        modeDeviceData = null;
    }
    public void onEventAsync(ModeDeviceDataKBP result){
        super.loadResult(result);
    }
}
