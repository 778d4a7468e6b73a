/*
 * Singleton typed to the general SuperKBP. When run, it requests the SD card size of the device in
 * parameter 0 and logs before and after the call. It accepts GetSDCardKBP replies and passes them
 * to loadResult as SuperKBP. close() clears the shared instance.
 */
package com.rentara.ikcareapplication.data.listener;

import android.util.Log;

import com.rentara.ikcareapplication.kbp.GetSDCardKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;

public class GetLaguageData extends BaseData<SuperKBP> {


    private static volatile GetLaguageData data;

    private GetLaguageData() {

    }

    public static GetLaguageData getInstance() {
        if (data == null) {
            synchronized (GetLaguageData.class) {
                if (data == null) {
                    data = new GetLaguageData();
                }
            }
        }
        return data;
    }

    @Override
    public void close() {
        super.close();
        // Nulls the static after the base cleanup, so getInstance() builds a new object next time.
        data = null;
    }

    @Override
    protected void loadDataRunning() {
        String mDeviceUserName = (String) getParam(0);
        // The two logs mark entry and return of ClientGetDevSDSize; the first includes the device
        // user name.
        Log.d("ClientGetDevSDSize", "------------1------------>"+mDeviceUserName);
        mKBPClient.ClientGetDevSDSize(mDeviceUserName);
        Log.d("ClientGetDevSDSize", "------------2------------>");
    }

    /**
     * The parameter type decides which replies this method accepts: only GetSDCardKBP results
     * reach loadResult here.
     */
    public void onEventAsync(GetSDCardKBP result) {
        super.loadResult(result);
    }
}
