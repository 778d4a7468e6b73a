/*
 * Singleton that requests the current user's group list with no parameters and passes each
 * GetGrpListKBP reply, logged first, to the base class. Callers get it via getInstance(). close()
 * discards the static instance.
 */
package com.rentara.ikcareapplication.data.listener;

import android.util.Log;

import com.rentara.ikcareapplication.kbp.GetGrpListKBP;

public class GetGrpListData extends BaseData<GetGrpListKBP> {

    private static volatile GetGrpListData data;

    private GetGrpListData(){

    }

    public static GetGrpListData getInstance() {
        if (data == null){
            synchronized (GetGrpListData.class){
                if (data == null){
                    data = new GetGrpListData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        // Takes no parameters; the request depends only on the inherited client's own state.
        mKBPClient.ClientGetGroupList();
    }

    @Override
    public void close(){
        super.close();
        data = null;
    }
    public void onEventAsync(GetGrpListKBP result){
        // Logs every time a group list reply arrives, before it is passed on.
        Log.d("callback","+++++++++++++++++++++++++GetGrpListKBP()+++++++++++++++++++++++++++++++");
        super.loadResult(result);
    }
}
