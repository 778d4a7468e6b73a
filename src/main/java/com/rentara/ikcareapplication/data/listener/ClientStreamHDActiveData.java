/*
 * Lazily created singleton that sends a request to activate an HD stream for a friend and session
 * through the inherited client, then passes the ClientStreamHDActiveKBP reply to the base class.
 * Callers set the parameters before the base class runs loadDataRunning. The reply reaches
 * loadResult through onEventAsync. close() drops the shared instance.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.ClientStreamHDActiveKBP;

public class ClientStreamHDActiveData extends BaseData<ClientStreamHDActiveKBP>{
    /**
     * volatile, so a thread that passes the unlocked null check in getInstance sees a fully built
     * object.
     */
    private static volatile ClientStreamHDActiveData data;
    private ClientStreamHDActiveData(){

    }

    public static ClientStreamHDActiveData getInstance(){
        if (data == null){
            synchronized (ClientStreamHDActiveData.class){
                if (data == null){
                    data = new ClientStreamHDActiveData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        // Parameter 0 is the friend user name and parameter 1 the session id; a non-String at
        // either index makes the cast throw ClassCastException.
        String mFriendUserName = (String) getParam(0);
        String mSessionID = (String) getParam(1);
        mKBPClient.ClientStreamHDActive(mFriendUserName, mSessionID);
    }

    @Override
    public void close(){
        super.close();
        // Clearing the static after the base cleanup means the next getInstance() builds a new
        // instance.
        data = null;
    }
    public void onEventAsync(ClientStreamHDActiveKBP result){
        super.loadResult(result);
    }
}
