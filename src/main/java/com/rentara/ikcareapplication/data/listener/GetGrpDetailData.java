/*
 * Singleton that fetches the details of the group whose id is in parameter 0 and passes the
 * GetGrpDetailKBP reply to loadResult. close() nulls the static so the next getInstance() starts
 * fresh.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.GetGrpDetailKBP;

public class GetGrpDetailData extends BaseData<GetGrpDetailKBP>{

    private static volatile GetGrpDetailData data;

    private GetGrpDetailData(){

    }

    public static GetGrpDetailData getInstance() {
        if (data == null){
            synchronized (GetGrpDetailData.class){
                if (data == null){
                    data = new GetGrpDetailData();
                }
            }
        }
        return data;
    }

    @Override
    public void close(){
        super.close();
        // Runs after super.close(), so the base cleanup applies to the instance being discarded.
        data = null;
    }
    @Override
    protected void loadDataRunning() {
        // The group id must be a String at index 0; it goes unchanged to ClientGetGroupDetail.
        String mGroupID = (String) getParam(0);
        mKBPClient.ClientGetGroupDetail(mGroupID);
    }

    public void onEventAsync(GetGrpDetailKBP result){
        super.loadResult(result);
    }
}
