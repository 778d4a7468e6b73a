/*
 * Singleton that requests a check code for the phone number in parameter 0 and passes the
 * GetCheckCodeKBP reply to the base class. The phone is set on the client before the request, and
 * close() discards the instance.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.GetCheckCodeKBP;

public class GetCheckCodeData extends BaseData<GetCheckCodeKBP> {


    private static volatile GetCheckCodeData data;

    private GetCheckCodeData() {

    }
    public static GetCheckCodeData getInstance() {
        if (data == null) {
            synchronized (GetCheckCodeData.class) {
                if (data == null) {
                    data = new GetCheckCodeData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        String mPhone = (String) getParam(0);
        // ClientGetCheckCode takes no arguments, so the phone reaches the client only through this
        // setter; the setter must run before the request.
        mKBPClient.setUserNamePassword(mPhone,"");
        mKBPClient.ClientGetCheckCode();
    }

    @Override
    public void close() {
        super.close();
        // The next getInstance() after close creates a fresh object.
        data = null;
    }

    public void onEventAsync(GetCheckCodeKBP result) {
        super.loadResult(result);
    }
}
