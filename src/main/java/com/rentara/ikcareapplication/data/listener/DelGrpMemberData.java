/*
 * Singleton that removes a group member identified by the string in parameter 0 and passes the
 * DelGrpMemberKBP reply back through loadResult. Callers get it from getInstance(), set the
 * parameter, and let the base class run loadDataRunning. close() clears the shared instance.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.DelGrpMemberKBP;

public class DelGrpMemberData extends BaseData<DelGrpMemberKBP>{
    private static volatile DelGrpMemberData data;

    private DelGrpMemberData(){

    }
    public static DelGrpMemberData getInstance() {
        if (data == null){
            synchronized (DelGrpMemberData.class){
                if (data == null){
                    data = new DelGrpMemberData();
                }
            }
        }
        return data;
    }

    @Override
    public void close(){
        super.close();
        // Nulls the static only after the base cleanup, so a later getInstance() builds a new
        // object.
        data = null;
    }
    @Override
    protected void loadDataRunning() {
        // Parameter 0 must be a String; it is passed unchanged to ClientDelGroupMember.
        String mQRCodeString = (String) getParam(0);
        mKBPClient.ClientDelGroupMember(mQRCodeString);
    }

    public void onEventAsync(DelGrpMemberKBP result){
        super.loadResult(result);
    }
}
