/*
 * Keeps one process-wide list of NetChangeListener callbacks and passes each notifyChanged call on
 * to all of them with the same two arguments. Callers get the single instance from getDefualt,
 * register, and unregister when they are done.
 */
package com.rentara.ikcareapplication.activity.interfaces;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.kbp.MqStateKBP;

import java.util.ArrayList;
import java.util.List;

public class NotifyNetChange {
    /**
     * volatile lets the double-checked lazy creation in getDefualt publish a fully built instance
     * to other threads.
     */
    private static volatile NotifyNetChange notifyNetChange;

    private List<NetChangeListener> netChangeListeners = new ArrayList<>();

    private NotifyNetChange(){
        netChangeListeners.clear();
    }

    public static NotifyNetChange getDefualt(){
        if (notifyNetChange == null) {
            synchronized (NotifyNetChange.class) {
                if (notifyNetChange == null) {
                    notifyNetChange = new NotifyNetChange();
                }
            }
        }

        return notifyNetChange;
    }

    /**
     * There is no duplicate check, so a listener registered twice gets every notification twice.
     */
    public void regisNetChange(NetChangeListener netChangeListener){
        netChangeListeners.add(netChangeListener);
    }

    /**
     * List.remove drops only the first entry that is equal to the argument.
     */
    public void unResitNetChange(NetChangeListener netChangeListener){
        netChangeListeners.remove(netChangeListener);
    }

    /**
     * Listeners are called in registration order on the caller's thread, and null entries are
     * skipped.
     */
    public void notifyChanged(UserGroupBean userGroupBean, MqStateKBP mqStateKBP){
        for (int i = 0; i < netChangeListeners.size();i++) {
            if (netChangeListeners.get(i)!= null) {
                netChangeListeners.get(i).netChange(userGroupBean, mqStateKBP);
            }
        }
    }
}
