/*
 * Singleton that sends a logout with no parameters and passes the LogoutKBP reply to loadResult.
 * Callers get it from getInstance(). close() nulls the static instance so the next use builds a
 * new object.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.LogoutKBP;

public class LogoutData extends BaseData<LogoutKBP>{

    private static volatile LogoutData data;

    private LogoutData(){

    }
    public static LogoutData getInstance(){
        if (data == null){
            synchronized (LogoutData.class){
                if (data == null){
                    data = new LogoutData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        // No parameters are read; logout acts only on the inherited client's current session
        // state.
        mKBPClient.ClientLogout();
    }

    public void onEventAsync(LogoutKBP result){
        super.loadResult(result);
    }

    @Override
    public void close(){
        super.close();
        // Runs after super.close(), so the base cleanup happens before the reference is dropped.
        data = null;
    }
}
