/*
 * Coordinates the home screen. It forwards data requests to the shared HomeDataPresenter, keeps
 * screen flags in static HomeSate fields, and turns EventBus events into HomeTask objects. The
 * constructor registers with EventBus and sets itself as MediaFragmentManager's task callback, so
 * closePresenter is needed to unregister it and onDestroy to release the data presenter. Each
 * onEventMainThread overload wraps a non-null event in a HomeTask for moveToState, except
 * MqStateKBP, which goes straight to NotifyNetChange.
 */
package com.rentara.ikcareapplication.activity.handle;

import android.os.Handler;
import android.text.TextUtils;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.activity.home.CareHomeFragment;
import com.rentara.ikcareapplication.activity.interfaces.NotifyNetChange;
import com.rentara.ikcareapplication.bean.event.HDEvent;
import com.rentara.ikcareapplication.kbp.InviteStreamStateKBP;
import com.rentara.ikcareapplication.kbp.MqStateKBP;

import de.greenrobot.event.EventBus;

public class HomePresenter implements HandleCallBack {
    private HomeDataCallBack homeDataCallBack;
    private HomeCenterViewPresenter homeCenterViewPresenter;
    private HomeDataPresenter homeDataPresenter;
    /**
     * Task-type values matched in moveToState. MediaFragmentManager tags its tasks with CALL.
     */
    public static final int CALL = 1;
    public static final int DEVICE = 2;
    private HandlerEventCallBack handlerEventCallBack;
    private Handler handler;

    public void setHandlerEventCallBack(HandlerEventCallBack handlerEventCallBack) {
        this.handlerEventCallBack = handlerEventCallBack;
    }

    public HomePresenter(Handler handler, HomeDataCallBack homeDataCallBack) {
        this.homeDataCallBack = homeDataCallBack;
        this.handler = handler;
        // Passes homeDataCallBack only if this call creates the presenter. If a HomeDataPresenter
        // already exists, its original callback stays in effect.
        homeDataPresenter = HomeDataPresenter.getInstance(homeDataCallBack);
        homeCenterViewPresenter = HomeCenterViewPresenter.getInstance();
        // Replaces any earlier presenter as the manager's callback, so the most recently
        // constructed HomePresenter receives media tasks.
        MediaFragmentManager.getInstance().setHandleCallBack(this);
        // Registering makes the onEventMainThread methods receive posted events on the main
        // thread. closePresenter undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void handlerTask(HomeTask task) {
        if (task != null) {
            moveToState(task);
        }
    }

    /**
     * Each data method is a null-guarded pass-through to HomeDataPresenter.
     */
    public void loadReslt() {
        if (homeDataPresenter != null)
            homeDataPresenter.loadReslt();
    }

    public void getGrpLisData() {
        if (homeDataPresenter != null) {
            homeDataPresenter.getGrpLisData();
        }
    }

    public void getDeviceTemperatureData(String userId) {
        if (homeDataPresenter != null) {
            homeDataPresenter.getDeviceTemperatureData(userId);
        }
    }

    public void manualRecordingData(String accountId, String deviceId, String action) {
        if (homeDataPresenter != null) {
            homeDataPresenter.manualRecordingData(accountId, deviceId, action);
        }
    }

    public void isCalling(boolean is) {
        HomeSate.isCalling = is;
    }

    public boolean isCalling() {
        return HomeSate.isCalling;
    }

    public void isRecording(boolean is) {
        HomeSate.isRecording = is;
    }

    public boolean isRecording() {
        return HomeSate.isRecording;
    }

    public void isCaptureing(boolean is) {
        HomeSate.isCaptureing = is;
    }

    public boolean isCaptureing() {
        return HomeSate.isCaptureing;
    }

    public void menueState(MenueState state) {
        HomeSate.menustate = state;
    }

    public MenueState menueState() {
        return HomeSate.menustate;
    }

    public void screenIsLandscape(boolean is) {
        HomeSate.screenIsLandscape = is;
    }

    public boolean screenIsLandscape() {
        return HomeSate.screenIsLandscape;
    }

    /**
     * Also read by the MqStateKBP handler to tag network-state notices.
     */
    public void userGroupBean(UserGroupBean userGroupBean) {
        HomeSate.userGroupBean = userGroupBean;
    }

    public UserGroupBean userGroupBean() {
        return HomeSate.userGroupBean;
    }

    /**
     * Tasks built from events leave taskType at its default of 0.
     */
    public void onEventMainThread(Device devices) {
        if (devices != null) {
            HomeTask task = new HomeTask();
            task.task = devices;
            moveToState(task);
        }
    }

    public void onEventMainThread(CareHomeFragment.CaptureOrOther result) {
        if (result != null) {
            HomeTask task = new HomeTask();
            task.task = result;
            moveToState(task);
        }
    }

    /**
     * Null or empty strings are ignored.
     */
    public void onEventMainThread(String s) {
        if (!TextUtils.isEmpty(s)) {
            HomeTask task = new HomeTask();
            task.task = s;
            moveToState(task);
        }
    }

    public void onEventMainThread(Call call) {
        if (call != null) {
            HomeTask task = new HomeTask();
            task.task = call;
            moveToState(task);
        }
    }


    public void onEventMainThread(InviteStreamStateKBP stateKBP) {
        if (stateKBP != null) {
            HomeTask homeTask = new HomeTask();
            homeTask.task = stateKBP;
            moveToState(homeTask);
        }
    }

    public void onEventMainThread(MqStateKBP stateKBP) {
        if (stateKBP != null) {
            // Forwards the connection state together with the current userGroupBean straight to
            // NotifyNetChange, without building a task.
            NotifyNetChange.getDefualt().notifyChanged(userGroupBean(), stateKBP);
        }
    }

    public void onEventMainThread(HDEvent hdEvent){
        if(hdEvent != null){
            HomeTask homeTask = new HomeTask();
            homeTask.task = hdEvent;
            moveToState(homeTask);
        }
    }

    /**
     * Does nothing unless a non-null handlerEventCallBack has been set and the task is non-null.
     * The task's taskType then selects a case.
     */
    void moveToState(HomeTask task) {
        if (handlerEventCallBack != null && task != null) {
            Object object = task.task;
            int taskType = task.taskType;
            switch (taskType) {
                case CALL:
                    break;
                case DEVICE:
                    break;
            }
        }
    }

    /**
     * Undoes only the EventBus registration. HomeDataPresenter is released by onDestroy.
     */
    public void closePresenter() {
        EventBus.getDefault().unregister(this);
    }

    public enum MenueState {
        NOMAL,
        CALL,
        RECORD,
        CAPTURE,
        VOICE
    }

    public static class Call {
        private String callId;

        public Call(String callId) {
            setCallId(callId);
        }

        public String getCallId() {
            return callId;
        }

        public void setCallId(String callId) {
            this.callId = callId;
        }
    }

    public static class Device {
        private String deviceid;

        public Device(String deviceid) {
            this.deviceid = deviceid;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }
    }


    public void onResume() {
        // Gets the manager's transaction and commits it each time the screen resumes.
        MediaFragmentManager.getInstance().begintransaction().commit();
    }

    public void onPause() {
    }

    public void onStop() {

    }

    /**
     * Removes the shared data presenter's listeners and clears its singleton, so the next
     * HomePresenter gets a new HomeDataPresenter bound to its own callback.
     */
    public void onDestroy() {
        if (homeDataPresenter != null)
            homeDataPresenter.onDestroy();
    }

    public static class HomeTask {
        public int taskType;
        public Object task;
    }

    // Home screen state shared by all presenter instances
    private static class HomeSate {
        public static boolean isCalling;
        public static boolean isCaptureing;
        public static boolean isRecording;
        public static boolean screenIsLandscape;
        public static UserGroupBean userGroupBean;
        /**
         * Starts as NOMAL, while the boolean flags start false and userGroupBean starts null.
         */
        public static MenueState menustate = MenueState.NOMAL;
    }
}
