/*
 * Singleton that sends a command to format the SD card of the device named in parameter 0 and
 * passes the ClientFormatDeviceSDKBP reply to loadResult. The static instance lives until close()
 * nulls it.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.ClientFormatDeviceSDKBP;

public class FormateSDCardData extends BaseData<ClientFormatDeviceSDKBP> {

    private static volatile FormateSDCardData data;

    private FormateSDCardData() {

    }

    /**
     * volatile plus a second null check under the class lock ensures concurrent first calls share
     * one instance.
     */
    public static FormateSDCardData getInstance() {
        if (data == null) {
            synchronized (FormateSDCardData.class) {
                if (data == null) {
                    data = new FormateSDCardData();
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
        // The device user name is the only argument; a non-String at index 0 throws
        // ClassCastException at the cast.
        String mDeviceUserName = (String) getParam(0);
        mKBPClient.ClientFormatDeviceSD(mDeviceUserName);
    }

    public void onEventAsync(ClientFormatDeviceSDKBP result) {
        super.loadResult(result);
    }
}
