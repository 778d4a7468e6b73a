package com.rentara.ikcareapplication.util;

import de.greenrobot.event.EventBus;

/**
 * 首页待处理任务：保存一个首页事件（HomeFragment.Device / HomeFragment.Call），
 * 首页可见时执行，即在 EventBus 上发出
 */
public class HomeDispatchTask {
    private static final HomeDispatchTask instance = new HomeDispatchTask();
    private Object task;

    private HomeDispatchTask() {
    }

    public static HomeDispatchTask getInstance() {
        return instance;
    }

    /** A new task replaces one still pending. */
    public synchronized void addTask(Object task) {
        this.task = task;
    }

    public synchronized boolean hasSingleTask() {
        return task != null;
    }

    /** Posts the pending task once and clears it. */
    public void excuteSingleTask() {
        Object pending;
        synchronized (this) {
            pending = task;
            task = null;
        }
        if (pending != null) {
            EventBus.getDefault().post(pending);
        }
    }
}
