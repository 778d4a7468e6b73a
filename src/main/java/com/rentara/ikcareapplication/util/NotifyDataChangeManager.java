/*
 * Shared registry of two listener lists: NotifyDataChange listeners that receive a UserGroupBean
 * and ViewChangeListener listeners that take no argument. notifyChanged and notifyViewChange walk
 * their list in registration order and call each non-null entry. Registration is undone with the
 * matching unregister method.
 */
package com.rentara.ikcareapplication.util;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.activity.interfaces.NotifyDataChange;
import com.rentara.ikcareapplication.activity.interfaces.ViewChangeListener;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * 功能：数据改变管理
 *******************************************************************************/
public class NotifyDataChangeManager<T> {
    private static volatile NotifyDataChangeManager notifyDataChangeManager;

    private NotifyDataChangeManager() {
        notifyDataChanges.clear();
        viewChangeListeners.clear();
    }

    public static NotifyDataChangeManager getDefualt() {
        if (notifyDataChangeManager == null) {
            // Synchronizes on TimeManager.class, the same lock TimeManager.getInstance uses.
            synchronized (TimeManager.class) {
                if (notifyDataChangeManager == null) {
                    notifyDataChangeManager = new NotifyDataChangeManager();
                }
            }
        }
        return notifyDataChangeManager;
    }

    /**
     * ArrayList keeps duplicates, so a listener registered twice is called twice, and remove drops
     * only its first occurrence.
     */
    private List<NotifyDataChange> notifyDataChanges = new ArrayList<NotifyDataChange>();
    private List<ViewChangeListener> viewChangeListeners = new ArrayList<ViewChangeListener>();

    public void regisDataChange(NotifyDataChange notifyDataChange) {
        notifyDataChanges.add(notifyDataChange);
    }

    public void unResitDataChange(NotifyDataChange notifyDataChange) {
        notifyDataChanges.remove(notifyDataChange);
    }

    public void regisViewChange(ViewChangeListener viewChangeListener) {
        viewChangeListeners.add(viewChangeListener);
    }

    public void unResiViewChange(ViewChangeListener viewChangeListener) {
        viewChangeListeners.remove(viewChangeListener);
    }

    public void notifyChanged(UserGroupBean userGroupBean) {
        // The size is reread on each pass, so a listener added during the loop is reached as well,
        // while removing an earlier entry shifts later ones down one index.
        for (int i = 0; i < notifyDataChanges.size(); i++) {
            if (notifyDataChanges.get(i) != null) {
                notifyDataChanges.get(i).notifyDataChange(userGroupBean);
            }
        }
    }

    public void notifyViewChange() {
        for (int i = 0; i < viewChangeListeners.size(); i++) {
            if (viewChangeListeners.get(i) != null) {
                viewChangeListeners.get(i).viewChange();
            }
        }

    }
}
