/*
 * Singleton that asks the client for the service address, with no parameters, and passes the
 * GetSrvAddrKBP reply to loadResult. close() clears the shared instance so the next getInstance()
 * starts fresh.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.GetSrvAddrKBP;

public class GetSrvAddrData extends BaseData<GetSrvAddrKBP> {


    private static volatile GetSrvAddrData data;

    private GetSrvAddrData() {

    }
    public static GetSrvAddrData getInstance() {
        if (data == null) {
            synchronized (GetSrvAddrData.class) {
                if (data == null) {
                    data = new GetSrvAddrData();
                }
            }
        }
        return data;
    }

    @Override
    public void close() {
        super.close();
        // After this, getInstance() creates a new object rather than reusing the closed one.
        data = null;
    }
    @Override
    protected void loadDataRunning() {
        // Needs no parameters; the request uses only what the inherited client already holds.
        mKBPClient.ClientGetServiceAddr();
    }

    public void onEventAsync(GetSrvAddrKBP result) {
        super.loadResult(result);
    }
}
