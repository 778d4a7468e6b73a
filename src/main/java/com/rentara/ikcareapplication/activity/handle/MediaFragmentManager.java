/*
 * Process-wide singleton that hands pending media commands to the HandleCallBack set by
 * HomePresenter. begintransaction returns the MediaTransaction tied to this manager. enqueueAction
 * reads only the first Opt in the array, and when that Opt qualifies, it sets the transaction
 * state and wraps the Opt's object in a CALL HomeTask for the callback.
 */
package com.rentara.ikcareapplication.activity.handle;

public class MediaFragmentManager {
    private HandleCallBack handleCallBack;
    private static volatile MediaFragmentManager fragmentManager;

    private MediaFragmentManager() {

    }

    public static MediaFragmentManager getInstance() {
        if (fragmentManager == null) {
            synchronized (MediaFragmentManager.class) {
                if (fragmentManager == null) {
                    fragmentManager = new MediaFragmentManager();
                }
            }
        }
        return fragmentManager;
    }

    public void setHandleCallBack(HandleCallBack handleCallBack) {
        this.handleCallBack = handleCallBack;
    }

    public MediaTransaction begintransaction() {
        if (fragmentManager == null) {
            throw new IllegalArgumentException("MediaFragmentManager is null");
        }
        return MediaTransaction.getInstance(fragmentManager);
    }

    public void enqueueAction(MediaTransaction.Opt[] opt) {
        if (opt != null && opt.length > 0) {
            // Only the first element is read, and later entries are ignored.
            MediaTransaction.Opt op = opt[0];
            if (op == null) {
                return;
            }
            // runs only a pending command (cmd 1) whose transaction is in state 4
            int cmd = op.cmd;
            if (cmd == 1) {
                int state = op.state;
                if (state == 4) {
                    if (fragmentManager != null)
                        MediaTransaction.getInstance(fragmentManager).setTransationState(7);
                    execAction(op.object);
                    // Marks the Opt as handled by changing its state and resetting cmd to 0, so
                    // enqueueing the same Opt again fails the cmd == 1 test and does nothing.
                    op.state = 3;
                    op.cmd = 0;
                }
            }
        }
    }

    /**
     * Does nothing when no callback is set. Otherwise it delivers obj to handlerTask tagged as
     * CALL.
     */
    private void execAction(Object obj) {
        if (handleCallBack != null) {
            HomePresenter.HomeTask task = new HomePresenter.HomeTask();
            task.task = obj;
            task.taskType = HomePresenter.CALL;
            handleCallBack.handlerTask(task);
        }
    }
}
