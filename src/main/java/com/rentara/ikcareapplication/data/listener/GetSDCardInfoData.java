/*
 * Singleton that requests the SD card size of the device named in parameter 0 and passes the
 * GetSDCardKBP reply to the base class. Callers use getInstance(), set the parameter, and the base
 * class runs loadDataRunning. close() drops the instance.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.GetSDCardKBP;

public class GetSDCardInfoData extends BaseData<GetSDCardKBP> {


    private static volatile GetSDCardInfoData data;

    private GetSDCardInfoData() {

    }

    /**
     * Double-checked creation: the volatile field and the locked second check give concurrent
     * first callers a single instance.
     */
    public static GetSDCardInfoData getInstance() {
        if (data == null) {
            synchronized (AddGrpMemberData.class) {
                if (data == null) {
                    data = new GetSDCardInfoData();
                }
            }
        }
        return data;
    }

    @Override
    public void close() {
        super.close();
        data = null;
    }

    @Override
    protected void loadDataRunning() {
        // Parameter 0 must be a String device user name.
        String mDeviceUserName = (String) getParam(0);
        mKBPClient.ClientGetDevSDSize(mDeviceUserName);
    }

    public void onEventAsync(GetSDCardKBP result) {
        super.loadResult(result);
    }
}
