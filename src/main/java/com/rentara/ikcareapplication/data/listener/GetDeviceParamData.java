/*
 * Singleton that reads one named parameter from a device: parameter 0 is the device user name and
 * parameter 1 the parameter name. It logs both, sends the request through the inherited client,
 * and passes the GetDeviceDataKBP reply to the base class. close() clears the shared instance.
 */
package com.rentara.ikcareapplication.data.listener;

import android.util.Log;

import com.rentara.ikcareapplication.kbp.GetDeviceDataKBP;

public class GetDeviceParamData extends BaseData<GetDeviceDataKBP>{
    private static volatile GetDeviceParamData mData;
    private GetDeviceParamData(){

    }

    /**
     * Lazy creation with double-checked locking on the volatile mData field, so the lock is taken
     * only while the instance is still null.
     */
    public static GetDeviceParamData getInstance(){
        if ( mData == null) {
            synchronized (ModUserGroupAdminData.class){
                if (mData == null){
                    mData = new GetDeviceParamData();
                }
            }
        }
        return mData;
    }

    @Override
    protected void loadDataRunning() {
        String mDeviceUserName = (String)getParam(0);
        String mParamName = (String)getParam(1);
        // Logs both values joined by a plus sign, for example device d1 and name vol appear as
        // d1+vol.
        Log.d("loadDataRunning","------------------>"+mDeviceUserName+"+"+mParamName);
        mKBPClient.ClientGetDeviceParams(mDeviceUserName,mParamName);
    }


    @Override
    public void close(){
        super.close();
        // After closing, getInstance() builds a new object.
        mData =null;
    }
    public void onEventAsync(GetDeviceDataKBP result){
        super.loadResult(result);
    }

}
