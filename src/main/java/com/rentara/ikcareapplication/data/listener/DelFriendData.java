/*
 * Singleton that deletes the friend named in parameter 0 through the library's client and passes
 * the DelFriendKBP reply to the base class. Debug logs bracket the call. close() resets the shared
 * instance so the next getInstance() starts fresh.
 */
package com.rentara.ikcareapplication.data.listener;

import android.util.Log;

import com.rentara.ikcareapplication.kbp.DelFriendKBP;
import com.telrerex.kbplibrary.KBPClient;

public class DelFriendData extends BaseData<DelFriendKBP> {

    private static volatile DelFriendData data;

    private DelFriendData(){

    }

    /**
     * Double-checked locking: the unlocked test skips the monitor once the instance exists, and
     * the second test inside stops two racing threads from each creating one.
     */
    public static DelFriendData getInstance() {
        if (data == null){
            synchronized (DelFriendData.class){
                if (data == null){
                    data = new DelFriendData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        String friendUserName = (String) getParam(0);
        Log.d("deleteFriend","---------1----------->");
        // Fetches the client through KBPClient.getInstance() here, instead of using the inherited
        // mKBPClient field that the sibling classes use.
        KBPClient.getInstance().ClientDelFriend(friendUserName);
        Log.d("deleteFriend","---------2----------->");
    }

    public void onEventAsync(DelFriendKBP result) {
        super.loadResult(result);
    }

    @Override
    public void close() {
        super.close();
        // Clearing the static after super.close() lets getInstance() create a new object on its
        // next call.
        data = null;
    }
}
