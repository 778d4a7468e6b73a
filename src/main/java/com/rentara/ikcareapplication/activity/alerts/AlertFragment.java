/*
 * Hosts two alert tabs, notifications and motion timeline, by swapping one of two
 * NotificationsMotionFragment instances (arguments "0" and "1") into a single container. Each
 * switch also marks the matching tab label as selected and stores the page in CarehubApplication
 * as "0" or "1". On resume, the tab is chosen from the pending message type in
 * MainActivity.mesagetType, compared against AlertsType codes, or else from the static
 * isFromShowActivity flag. The fragment also takes PushAlertsMessage events from EventBus and
 * deletes each from the database. When the language changes while Alerts is the active section, it
 * resets the toolbar title and right-hand text.
 */
package com.rentara.ikcareapplication.activity.alerts;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentara.db.PushAlertsMessage;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.MainActivity;
import com.rentara.ikcareapplication.activity.fragment.BaseFragment;
import com.rentara.ikcareapplication.activity.interfaces.LanguageConfigChange;

import de.greenrobot.event.EventBus;

public class AlertFragment extends BaseFragment implements View.OnClickListener, LanguageConfigChange {
    private FrameLayout fragment_container;

    private FragmentManager fragmentManager;

    private TextView tv_notification;
    private TextView tv_motion_timeline;

    private NotificationsMotionFragment notificationsFragment;
    private NotificationsMotionFragment motionFragment;

    /**
     * Public and static, so it is set from outside. onResume reads it, and clears it once used,
     * only when no message type is pending.
     */
    public static boolean isFromShowActivity = false;
    private boolean isStop = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations here are undone in onDestroy; skipping either would leave this
        // fragment receiving events after it is gone.
        EventBus.getDefault().register(this);
        mContext.registLanguageChange(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(R.layout.alerts_fragment_layout, container, false);
    }

    @Override
    protected void initView() {
        fragment_container = (FrameLayout) rootView.findViewById(R.id.fragment_container);
        tv_notification = (TextView) rootView.findViewById(R.id.tv_notification);
        tv_motion_timeline = (TextView) rootView.findViewById(R.id.tv_motion_timeline);
        // Each tab label is registered with its string resource on the activity.
        mContext.registerTextStringId(tv_notification, R.string.string_notification);
        mContext.registerTextStringId(tv_motion_timeline, R.string.string_motion_timeline);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        tv_notification.setOnClickListener(this);
        tv_motion_timeline.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        initFragment();
    }

    /***
     * @see：初始化fragment
     */
    private void initFragment() {
        // Both child fragments are created once here and reused on every switch. setFragment needs
        // fragmentManager, these fragments and the tab views, so it cannot run before this method
        // and initView have.
        fragmentManager = getFragmentManager();
        notificationsFragment = NotificationsMotionFragment.newInstance("0");
        motionFragment = NotificationsMotionFragment.newInstance("1");
        setFragment(0);
        // The stored page string always matches the tab index given to setFragment.
        CarehubApplication.setAlertsCurrentPage("0");
    }

    @Override
    public void onStop() {
        super.onStop();
        isStop = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_notification:
                setFragment(0);
                // Each switch records the page in CarehubApplication along with the tab change, so
                // the two never disagree.
                CarehubApplication.setAlertsCurrentPage("0");
                break;
            case R.id.tv_motion_timeline:
                setFragment(1);
                CarehubApplication.setAlertsCurrentPage("1");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A motion code ("1101") opens the timeline tab. The next branch sends no-motion, high or
        // low temperature, incoming call and reminder codes to notifications. Other non-empty
        // codes, such as "1001", leave the tab as it is. They also skip the isFromShowActivity
        // check, because that branch is reached only when the type is empty. mesagetType is not
        // cleared here, so each resume repeats the same choice.
        if(!TextUtils.isEmpty(MainActivity.mesagetType) && MainActivity.mesagetType.equals(AlertsType.MOTION.getCode())){
            setFragment(1);
            CarehubApplication.setAlertsCurrentPage("1");
        }else if(!TextUtils.isEmpty(MainActivity.mesagetType)){
            if(MainActivity.mesagetType.equals(AlertsType.NOMOTION.getCode()) ||
                    MainActivity.mesagetType.equals(AlertsType.HIGHTTEP.getCode()) ||
                    MainActivity.mesagetType.equals(AlertsType.LOWTEMP.getCode()) ||
                    MainActivity.mesagetType.equals(AlertsType.INCOMINGCALL.getCode()) ||
                    MainActivity.mesagetType.equals(AlertsType.REMINDER.getCode())){
                setFragment(0);
                CarehubApplication.setAlertsCurrentPage("0");
            }
        }
        else if(isFromShowActivity){
            // 直接切换到Motion Timeline列表
            setFragment(1);
            CarehubApplication.setAlertsCurrentPage("1");
            isFromShowActivity = false;
        }
        isStop = false;
    }

    /**
     * Any clickid other than 0 or 1 changes nothing. Each case replaces the container's content
     * and flips both labels, so exactly one tab shows as selected.
     */
    private void setFragment(int clickid) {
        FragmentTransaction transaction;
        switch (clickid) {
            case 0:
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_container, notificationsFragment).commit();
                tv_notification.setSelected(true);
                tv_motion_timeline.setSelected(false);
                break;
            case 1:
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_container, motionFragment).commit();
                tv_notification.setSelected(false);
                tv_motion_timeline.setSelected(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mContext.unRegistlanguageChange(this);
    }

    /**
     * 推送警告消息监听，删除该消息
     * @param pushAlertsMessage pushAlertsMessage
     */
    public void onEventMainThread(PushAlertsMessage pushAlertsMessage) {
        // Called by EventBus on the main thread because of the method name. A null event is
        // ignored.
        if(pushAlertsMessage!=null){
            mContext.mDataBase.deletePushMessage(pushAlertsMessage);
        }
    }

    @Override
    public void languageConfigChange() {
        // Only the Alerts section owns the toolbar here; in any other section, its text is left
        // alone.
        if(MainActivity.clickType == MainActivity.ClickType.ALERTS){
            mContext.setToolbarRightText(R.string.string_clear);
            mContext.setToolbarTitle(R.string.string_alerts);
        }

    }
}
