/*
 * Receiver for the results of the home screen's data requests. HomeDataPresenter passes each
 * response object with its SUCCESS (1) or FAIL (2) constant as the final int argument.
 */
package com.rentara.ikcareapplication.activity.handle;

import com.rentara.ikcareapplication.kbp.ClientGetDeviceTemperatureKBP;
import com.rentara.ikcareapplication.kbp.ClientManualRecordingKBP;
import com.rentara.ikcareapplication.kbp.ClientStreamHDActiveKBP;
import com.rentara.ikcareapplication.kbp.GetGrpListKBP;

public interface HomeDataCallBack {
    void groupListData(GetGrpListKBP getGrpListKBP, int resuest);

    void clientGetDeviceTemperatureData(ClientGetDeviceTemperatureKBP getDeviceTemperatureKBP, int resuest);

    void clientStreamHDActiveData(ClientStreamHDActiveKBP clientStreamHDActiveKBP, int resuest);

    void clientManualRecordData(ClientManualRecordingKBP getGrpListKBP, int resuest);
}
