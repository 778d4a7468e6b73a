/*
 * Shows one alerts list, either notifications ("0") or motion ("1"), chosen by the "index"
 * argument and loaded from the local database through an AlertsAdapter. A query runs on
 * mCachedService and fills a temporary list while holding the fragment's lock, then posts
 * MSG_QUERY_SUCCESS. The UI handler takes the same lock, copies the temporary list into the
 * displayed one and notifies the adapter. Reloads happen from initData, on every resume and on
 * every database change reported for the current user. A Delete event from EventBus removes from
 * the database the displayed messages of the matching kind.
 */
package com.rentara.ikcareapplication.activity.alerts;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentara.db.PushAlertsMessage;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.MainActivity;
import com.rentara.ikcareapplication.activity.alerts.adapter.AlertsAdapter;
import com.rentara.ikcareapplication.activity.fragment.BaseFragment;
import com.rentara.ikcareapplication.db.TableChatChange;
import com.rentara.ikcareapplication.db.listener.TelrerexDataBaseListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotificationsMotionFragment extends BaseFragment implements TelrerexDataBaseListener {
    private AlertsAdapter alertsAdapter;
    private static final int MSG_QUERY_SUCCESS = 100;
    private RecyclerView alert_recorder_lists;
    /**
     * The displayed lists are handed to the adapter by reference, so they are only changed in
     * place (clear, then addAll). Each instance fills only the one matching its tag.
     */
    private List<PushAlertsMessage> pushAlertsMessagesMotion = new ArrayList<>();
    private List<PushAlertsMessage> pushAlertsMessagesNoti = new ArrayList<>();

    // 临时存储数据
    private List<PushAlertsMessage> pushAlertsMessagesTempNoti = new ArrayList<>();
    /**
     * Filled only by the background query and read only by the UI copy, and both do so while
     * holding the fragment's lock.
     */
    private List<PushAlertsMessage> pushAlertsMessagesTempMotion = new ArrayList<>();

    /**
     * Empty until initView reads the argument; comparisons with "0" or "1" match nothing before
     * that.
     */
    private String tag = "";
    /**
     * The argument is stored as a string under "index" and is read back in initView to pick the
     * list and the adapter mode.
     */
    public static NotificationsMotionFragment newInstance(String arg) {
        NotificationsMotionFragment numbersFragment = new NotificationsMotionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("index", arg);
        numbersFragment.setArguments(bundle);
        return numbersFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushAlertsMessagesTempNoti.clear();
        pushAlertsMessagesTempMotion.clear();
        EventBus.getDefault().register(this);
        // Database changes for this user trigger onDataBaseChange; the observer is removed in
        // onDestroy.
        mContext.mDataBase.addObserver(CarehubApplication.getUserName(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(R.layout.notification_motion_layout, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initView() {
        tag = (String) getArguments().get("index");
        alert_recorder_lists = (RecyclerView) rootView.findViewById(R.id.alert_recorder_lists);
        RecyclerView.LayoutManager layoutManager_device = new LinearLayoutManager(mContext);
        alert_recorder_lists.setLayoutManager(layoutManager_device);

        // Only tags "0" and "1" create an adapter, and the tag is also passed to it as an int
        // mode.
        if (tag.equals("0")) {
            alertsAdapter = new AlertsAdapter(mContext, Integer.parseInt(tag), pushAlertsMessagesNoti);
        }
        if (tag.equals("1")) {
            alertsAdapter = new AlertsAdapter(mContext, Integer.parseInt(tag), pushAlertsMessagesMotion);
        }

        // The adapter is registered with the application as well as set on the list.
        CarehubApplication.addAdapter(alertsAdapter);

        alert_recorder_lists.setAdapter(alertsAdapter);
    }

    @Override
    protected void initData() {
        if (tag.equals("0")) {
            initDBData(0);
        }

        if (tag.equals("1")) {
            initDBData(1);
        }
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_QUERY_SUCCESS:
                // Holding the same lock as the query keeps this copy from seeing temporary lists
                // that are half cleared or half filled.
                synchronized (this) { // a later query may be refilling the temp lists
                if (tag.equals("0")) {
                    pushAlertsMessagesNoti.clear();
                    pushAlertsMessagesNoti.addAll(pushAlertsMessagesTempNoti);
                }

                if (tag.equals("1")) {
                    pushAlertsMessagesMotion.clear();
                    pushAlertsMessagesMotion.addAll(pushAlertsMessagesTempMotion);
                }

                // One notify after the copy redraws the list from the new contents.
                alertsAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取位移或通知数据
     */
    private void initDBData(final int type) {
        mCachedService.execute(new Runnable() {
            @Override
            public void run() {
                // Queries are serialized on the fragment, and both temporary lists are cleared on
                // every run, whatever the type.
                synchronized (NotificationsMotionFragment.this) { // one query at a time, not while the UI copies
                pushAlertsMessagesTempMotion.clear();
                pushAlertsMessagesTempNoti.clear();

                //从数据库中读取位移数据
                if (type == 1) {
                    List<PushAlertsMessage> pushMessages = mContext.mDataBase.queryMotionPushMessages(CarehubApplication.getUserName(), "");
                    // A null or empty result leaves the temporary list empty, so the UI copy
                    // clears the displayed list.
                    if (null != pushMessages && pushMessages.size() > 0) {
                        pushAlertsMessagesTempMotion.addAll(pushMessages);
                    }
                }

                //从数据库中读取通知数据
                if (type == 0) {
                    List<PushAlertsMessage> pushMessages = mContext.mDataBase.queryOtherPushMessages(CarehubApplication.getUserName(), "");
                    if (null != pushMessages && pushMessages.size() > 0) {
                        pushAlertsMessagesTempNoti.addAll(pushMessages);
                    }
                }

                // The message is sent while the lock is still held; the UI copy runs once this
                // block releases it.
                NotificationsMotionFragment.this.getUIHandler().send(MSG_QUERY_SUCCESS);
                }
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initOther() {

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A tag that is not a number throws here, and the exception is swallowed, so that
            // resume does no reload.
            Integer value = Integer.parseInt(tag);
            initDBData(value);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mContext.mDataBase.removeObserver(CarehubApplication.getUserName(), this);
    }

    @Override
    public void onDataBaseChange(TableChatChange chatChange) {
        // Any change reported for the user reloads this fragment's own list in full.
        if(tag.equals("0")==true){
            initDBData(0);
        }
        if(tag.equals("1")==true){
            initDBData(1);
        }
    }

    /***
     * @see; 排序
     * @param pushAlertsMessages pushAlertsMessages
     */

    private void sortList(List<PushAlertsMessage> pushAlertsMessages) {
        Collections.sort(pushAlertsMessages, new Comparator<PushAlertsMessage>() {
            @Override
            public int compare(PushAlertsMessage o1, PushAlertsMessage o2) {
                return 0;
            }
        });
    }

    public void onEventMainThread(MainActivity.Delete delete) {
        // Only the list matching the delete type is passed. In a fragment whose tag differs, that
        // list is empty, because each instance fills only its own list.
        if(delete.getDeleteType().equals("0")==true){
            mContext.mDataBase.deleteMessages(pushAlertsMessagesNoti);
        }
        if(delete.getDeleteType().equals("1")==true){
            mContext.mDataBase.deleteMessages(pushAlertsMessagesMotion);
        }
    }

}
