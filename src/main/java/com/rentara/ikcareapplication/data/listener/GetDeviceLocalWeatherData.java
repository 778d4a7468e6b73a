/*
 * Singleton that asks for the local weather of the device named in parameter 0 and passes the
 * GetDeviceLocalWeatherKBP reply to loadResult. Callers use getInstance(), set the parameter, and
 * let the base class run loadDataRunning. close() releases the static instance.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.GetDeviceLocalWeatherKBP;

public class GetDeviceLocalWeatherData extends BaseData<GetDeviceLocalWeatherKBP> {

    private static volatile GetDeviceLocalWeatherData data;

    private GetDeviceLocalWeatherData() {

    }
    public static GetDeviceLocalWeatherData getInstance() {
        if (data == null) {
            synchronized (GetDeviceLocalWeatherData.class) {
                if (data == null) {
                    data = new GetDeviceLocalWeatherData();
                }
            }
        }
        return data;
    }

    @Override
    public void close() {
        super.close();
        // Resets the static after the base cleanup, so later callers get a new instance.
        data = null;
    }
    @Override
    protected void loadDataRunning() {
        // Parameter 0 is cast to String, so it must be stored as one; it is passed to the client
        // unchanged.
        String mDeviceUserName = (String)getParam(0);
        mKBPClient.ClientGetDeviceLocalWeather(mDeviceUserName);
    }

    public void onEventAsync(GetDeviceLocalWeatherKBP result) {
        super.loadResult(result);
    }
}
