/*
 * Holds one pending fragment command and hands it to a MediaFragmentManager. addSingle fills a
 * single reused Opt with an add command and its object. removeSingle turns that same Opt into a
 * remove command with no object. commit passes the one-element array holding the Opt to the
 * manager's enqueueAction, setting the transaction state to start before the call and to end after
 * it. Because each instance keeps only one Opt, a later addSingle or removeSingle overwrites the
 * earlier command if commit has not run yet.
 */
package com.rentara.ikcareapplication.activity.handle;

import java.util.ArrayDeque;
import java.util.ArrayList;

// 事物事务消息
public class MediaTransaction {

    static final int OPT_NULL = 0;
    static final int OPT_ADD = 1;
    static final int OPT_REMOVE = 2;


    static final int EXCUTED = 3; // 已执行
    static final int NOT_EXCUTED = 4; // 未执行


    static final int TRANSATION_NULL = 5;  // 事务为空
    static final int TRANSATION_START = 6; // 事务开始
    static final int TRANSATION_ING = 7; // 事务执行中
    static final int TRANSATION_END = 8;// 事务结束

    /**
     * Shared instance returned by getInstance; volatile so a thread that sees it non-null also
     * sees it fully constructed.
     */
    private static volatile MediaTransaction mediaTransaction;

    private MediaFragmentManager mediaFragmentManager; // 管理器
    private Opt opt; // opt 命令
    private int transationState = TRANSATION_NULL; // 当前事务状态

    /**
     * One-slot array that is the only thing commit hands to the manager; addOpt stores the reused
     * Opt in slot 0.
     */
    private Opt[] singleobjects = new Opt[1];

    private ArrayList<Object> objects = new ArrayList<>();
    private ArrayDeque<Object> objectArrayDeque = new ArrayDeque<>(); // 事务队列
    private Object object_lock = new Object();

    /**
     * Only the first call's manager is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static MediaTransaction getInstance(MediaFragmentManager mediaFragmentManager) {
        if (mediaTransaction == null) {
            synchronized (MediaTransaction.class) {
                if (mediaTransaction == null) {
                    mediaTransaction = new MediaTransaction(mediaFragmentManager);
                }
            }
        }
        return mediaTransaction;
    }

    public MediaTransaction(MediaFragmentManager mediaFragmentManager) {
        this.mediaFragmentManager = mediaFragmentManager;
    }

    public int getTransationState() {
        return transationState;
    }

    public void setTransationState(int transationState) {
        this.transationState = transationState;
    }

    public void commit() {
        if (mediaFragmentManager != null) {
            // The state is set to TRANSATION_END right after enqueueAction returns, so it stays at
            // end between commits; with a null manager the state is not touched.
            transationState = TRANSATION_START;
            mediaFragmentManager.enqueueAction(singleobjects);
            transationState = TRANSATION_END;
        }
    }

    /**
     * 单指令(全部未订阅/单独未订阅)
     *
     * @param object fragment
     */
    public MediaTransaction addSingle(Object object) {
        if (object != null)
            addOpt(object, OPT_ADD);
        return this;
    }

    /**
     * Reuses one Opt, so after addSingle(a) then addSingle(b) the slot holds only b with cmd
     * OPT_ADD and state NOT_EXCUTED.
     */
    private void addOpt(Object object, int cmd) {
        if (opt == null) {
            opt = new Opt();
        }
        opt.object = object;
        opt.cmd = cmd;
        opt.state = NOT_EXCUTED;
        singleobjects[0] = opt;
    }



    /**
     * Edits the Opt already in the slot rather than making a new one, so nothing happens until
     * addSingle has run at least once.
     */
    public void removeSingle() {
        if (singleobjects != null && singleobjects.length > 0
                && singleobjects[0] != null) {
            singleobjects[0].cmd = OPT_REMOVE;
            singleobjects[0].object = null;
            singleobjects[0].state = NOT_EXCUTED;
        }
    }


    /**
     * 队列指令(队列未订阅)
     */

    public void addToQuen() {

    }

    /**
     * Command record read by the manager: the target object, one of the OPT_ codes, and EXCUTED or
     * NOT_EXCUTED.
     */
    static final class Opt {
        Object object; // mediafragment
        int cmd = 0; // 事务命令
        int state; // 执行状态
    }
}
