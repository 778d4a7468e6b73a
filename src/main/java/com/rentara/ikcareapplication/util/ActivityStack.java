package com.rentara.ikcareapplication.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈：记录当前存活的 Activity
 */
public class ActivityStack {
    private static final ActivityStack stack = new ActivityStack();
    private final Stack<Activity> activities = new Stack<>();

    private ActivityStack() {
    }

    public static ActivityStack getStack() {
        return stack;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Takes an activity that is being destroyed off the stack (BaseActivity.onDestroy). It does
     * not call finish(): an activity destroyed for a rotation is recreated under the same record.
     */
    public synchronized void finishActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The activity added last that is still on the stack, or null. */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.lastElement();
    }
}
