/*
 * Runs the app's main screen: four tabs (home, chat, devices, alerts) on a FragmentTabHost, tied
 * to the KBP data singletons and to EventBus. onCreate registers the result listeners, builds the
 * tabs, then requests server addresses, the user profile, offline chat messages, alarm
 * notifications and a version check. Listener callbacks pass their results to the UI handler as
 * numbered messages, and onUIHandleMessage turns those into database writes, badge counts and tab
 * switches. clickTabHost sets clickType, the toolbar and the selection state for a tab, and the
 * left and right toolbar buttons act on whichever clickType is current. Static fields such as
 * clickType, listchangetype and the fragment flags are shared with other classes.
 */
package com.rentara.ikcareapplication.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.rentara.db.Chat;
import com.rentara.db.PushAlertsMessage;
import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.alerts.AlertFragment;
import com.rentara.ikcareapplication.activity.alerts.AlertsType;
import com.rentara.ikcareapplication.activity.chat.ChatFragment;
import com.rentara.ikcareapplication.activity.chat.ChatInfoActivity;
import com.rentara.ikcareapplication.activity.devices.DeviceFragment;
import com.rentara.ikcareapplication.activity.home.AccountActivity;
import com.rentara.ikcareapplication.activity.home.AddCarehubActivity;
import com.rentara.ikcareapplication.activity.home.AlbumActivity;
import com.rentara.ikcareapplication.activity.home.HelpActivity;
import com.rentara.ikcareapplication.activity.home.HomeFragment;
import com.rentara.ikcareapplication.activity.home.SettingActivity;
import com.rentara.ikcareapplication.activity.home.ShareActivity;
import com.rentara.ikcareapplication.bean.CallBean;
import com.rentara.ikcareapplication.bean.ChangeBean;
import com.rentara.ikcareapplication.bean.ClearBean;
import com.rentara.ikcareapplication.bean.FacebookBean;
import com.rentara.ikcareapplication.bean.ServiceAddress;
import com.rentara.ikcareapplication.bean.ui.UserGroupMemberBean;
import com.rentara.ikcareapplication.data.listener.ClientGetAlarmNotificationsData;
import com.rentara.ikcareapplication.data.listener.ClientGetOfflineMsgData;
import com.rentara.ikcareapplication.data.listener.GetGrpDetailData;
import com.rentara.ikcareapplication.data.listener.GetGrpListData;
import com.rentara.ikcareapplication.data.listener.GetSrvAddrData;
import com.rentara.ikcareapplication.data.listener.GetUserProfileData;
import com.rentara.ikcareapplication.data.listener.ModUserProfileData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.db.TableChatChange;
import com.rentara.ikcareapplication.db.listener.TelreRexGoupChangeListner;
import com.rentara.ikcareapplication.kbp.AddFriendConfirmKBP;
import com.rentara.ikcareapplication.kbp.CheckVersionKBP;
import com.rentara.ikcareapplication.kbp.GetAlarmNotificationsKBP;
import com.rentara.ikcareapplication.kbp.GetGrpDetailKBP;
import com.rentara.ikcareapplication.kbp.GetSrvAddrKBP;
import com.rentara.ikcareapplication.kbp.GetUserProfileKBP;
import com.rentara.ikcareapplication.kbp.ModGroupMemberConfirmKBP;
import com.rentara.ikcareapplication.kbp.ModUserGroupConfirmKBP;
import com.rentara.ikcareapplication.kbp.PushMsgKBP;
import com.rentara.ikcareapplication.kbp.getOfflineMessageKBP;
import com.rentara.ikcareapplication.service.CarehubService;
import com.rentara.ikcareapplication.util.ActivityStack;
import com.rentara.ikcareapplication.util.ApplicationUtils;
import com.rentara.ikcareapplication.util.BadgeUtil;
import com.rentara.ikcareapplication.util.NotifyDataChangeManager;
import com.rentara.ikcareapplication.util.ObjectFileUtil;
import com.rentara.ikcareapplication.view.CommonDialog;
import com.rentara.ikcareapplication.view.MutilMediaView;
import com.rentara.ikcareapplication.view.PopupView;
import com.telrerex.kbplibrary.KBPClient;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主界面================
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        PopupView.ClickCallback {


    /**
     * Message codes for the UI handler, which onUIHandleMessage switches on. MSG_CLICK_HOME is
     * also the request code for AddCarehubActivity, and MSG_FINISH_CODE is the result that
     * onActivityResult waits for before it returns to home.
     */
    private static final int MSG_NO_READ_MESSAGE = 100;
    private static final int MSG_DOWNLOAD_SUCCESS = 200;
    private static final int MSG_DOWNLOAD_FAIL = 300;
    private static final int MSG_AlERT = 500;
    private static final int MSG_GET_OFFILINE_SUCCESS = 600;
    private static final int MSG_GET_OFFILINE_FAIL = 700;
    private static final int MSG_CHAT = 800;
    private static final int MSG_STOP_PLAY = 900;
    private static final int MSG_CLICK_HOME = 1000;
    public static final int MSG_CLICK_HOME_DELAY = 1200;
    public static final int MSG_FINISH_CODE = 1100;
    private static final int MSF_GET_FAIL = 1500;
    private static final int MSG_GET_SUCCESS = 1400;
    private static final int MSG_SCROLL_TO_POSITION = 1300;
    /**
     * Holds the four fragments under the tags zx_home, zx_chat, zx_device and zx_alert;
     * clickTabHost switches tabs by these tags, not by index.
     */
    private FragmentTabHost mTabHost;
    /**
     * Bottom tab buttons. initView wires each one to onClick, and its view id is the value
     * clickTabHost compares against to pick a tab.
     */
    private RelativeLayout rel_home;
    private RelativeLayout rel_chat;
    private RelativeLayout rel_devices;
    private RelativeLayout rel_alerts;

    /**
     * Icon and label for each tab. clickTabHost marks the chosen tab's pair selected and clears
     * the selected state of the other three pairs.
     */
    private ImageView img_home;
    private ImageView img_chat;
    private ImageView img_devices;
    private ImageView img_alerts;
    private TextView txt_home;
    private TextView txt_chat;
    private TextView txt_devices;
    private TextView txt_alerts;
    /**
     * Chat tab badge, set from MSG_NO_READ_MESSAGE: hidden at zero, the number from 1 to 99, and
     * "..." above 99.
     */
    private TextView noReadMessage;//未读消息数
    /**
     * tabs and topinclude are hidden by onConfigurationChanged in landscape and shown again in
     * portrait.
     */
    private FrameLayout tabs;
    private View topinclude;
    /**
     * Dimmed layer shown while a side menu popup is open; disMiss hides it again.
     */
    private View popBackgroud;//背景
    /**
     * Last orientation seen by onConfigurationChanged. onBackPressed reads it to choose between
     * moving the task back and posting a portrait request.
     */
    private boolean screenIsLandscape = false;
    /**
     * Alerts tab badge, driven by noReadPush and hidden while the alerts tab is active.
     */
    private TextView noReadNotify; // 新的提醒数
    /**
     * One popup serves both side menus. setPopupView swaps its layout before each show, and its
     * item clicks arrive in ClickID.
     */
    private PopupView morePopWindow;
    /**
     * Confirmation dialog created by the alerts tab's right button. rejectOther dismisses it when
     * a call is let through and the dialog is visible.
     */
    private CommonDialog deleteDialog;
    /**
     * The tab currently shown. It is public and static so other classes can read it, and both
     * toolbar button handlers switch on it.
     */
    public static ClickType clickType;
    /**
     * Static because the static initData registers it with GetSrvAddrData. onCreate creates it
     * before initData runs, so the registration never sees a fresh null from this instance.
     */
    private static GetSrvAddrKBPListener getSrvAddrKBPListener;
    private GetoffilineMessageListener getoffilineMessageListener;
    private GetGrpDetailKBPListener getGrpDetailKBPListener;
    private GetUserProfileKBPListener getUserProfileKBPListener;
    /**
     * Last group received through the UserGroupBean event. It is passed to ChatInfoActivity and
     * CaptureActivity and stays null until such an event arrives.
     */
    private UserGroupBean userGroupBean;
    private AlertListener alertListener;

    /**
     * Titles remembered per tab so that clickTabHost can restore them when switching. TitleChange
     * and UserGroupBean events fill them; both start empty.
     */
    private String chattitle = "";
    private String homeTitle = "";


    /**
     * Shared media view taken from MediaSurfaceConfig when this class is initialised, not per
     * activity instance.
     */
    public static MutilMediaView mutilMediaView = MediaSurfaceConfig.getMediaSurfaceConfig().getMediaView();
    /**
     * Filled from the Facebook extra in initFaceBook and sent by modeUserProfile. It is a separate
     * object from the profile that initProfile fetches.
     */
    private GetUserProfileKBP userProfile;
    private boolean isMainDownLoad = true;
    /**
     * Latest batch of offline messages, replaced on each successful fetch. addToDB receives a
     * copy, so clearing this list does not affect a loop that is still running.
     */
    private List<getOfflineMessageKBP.Messages> messages = new ArrayList<>();
    private List<Chat> chats = new ArrayList<>();
    /**
     * Reset to zero when a chat notification reopens this activity through onNewIntent.
     */
    public static int messageCount = 0;
    private String deviceName = "";
    /**
     * Message type from the last notification intent seen by onNewIntent; null when that intent
     * carried none.
     */
    public static String mesagetType = "";
    public static int index = -1;
    /**
     * One value per tab, in the same order the tabs are added in initTab.
     */
    public static enum ClickType {
        HOME, CHAT, DEVICES, ALERTS
    }

    /**
     * Records how the group list last changed. The group events set it before they start a reload,
     * and GetGrpDetailKBPListener acts only on MODE, then resets it to IDLE.
     */
    public static enum LISTCHANGETYPE {
        LOCALADD, MODEADD, LOCALDELETE, MODDELETE, MODE, FIRSTINIT, CHANGED, IDLE
    }

    /**
     * Static, so the event handlers that start a group reload and the listener that reads the
     * result share one value.
     */
    public static LISTCHANGETYPE listchangetype = LISTCHANGETYPE.IDLE;
    /**
     * Last address list delivered to GetSrvAddrKBPListener.onSuccess.
     */
    private ArrayList<ServiceAddress> addressList = new ArrayList<ServiceAddress>();

    public static boolean isDeviceCall = false; // 设备进行呼叫
    /**
     * chatFragmentInit becomes true whenever the chat tab is chosen and is not reset in this
     * class.
     */
    public static boolean ispeak = false;
    public static boolean chatFragmentInit = false;

    /**
     * Unread chat count and unread alert count. notifyBadge adds the two together for the launcher
     * badge.
     */
    private int noReadCount = 0;
    private int noReadPush = 0;
    /**
     * All data listeners are registered before any load starts, so the loads begun from initData
     * through checkVersion have a receiver. initView runs before initTab because clickTabHost uses
     * the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Starts CarehubService each time this screen is created. If the service is already
        // running, Android only delivers another start request.
        startService(new Intent(this, CarehubService.class));
        messages.clear();
        addressList.clear();
        chats.clear();
        morePopWindow = new PopupView();
        userProfile = new GetUserProfileKBP();
        morePopWindow.setIDClickCallBack(this);
        getSrvAddrKBPListener = new GetSrvAddrKBPListener();
        getoffilineMessageListener = new GetoffilineMessageListener();
        getGrpDetailKBPListener = new GetGrpDetailKBPListener();
        getUserProfileKBPListener = new GetUserProfileKBPListener();
        // Each listener is added before its loadData call below. onDestroy removes them again,
        // except the profile listener, which onStop removes.
        ClientGetOfflineMsgData.getInstance().addDataResultListener(getoffilineMessageListener);
        GetGrpDetailData.getInstance().addDataResultListener(getGrpDetailKBPListener);
        GetUserProfileData.getInstance().addDataResultListener(getUserProfileKBPListener);

        alertListener = new AlertListener();
        ClientGetAlarmNotificationsData.getInstance().addDataResultListener(alertListener);
        // The layout must contain a tab host with the framework id tabhost. setup must run before
        // initTab calls addTab.
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(mContext, getSupportFragmentManager(), android.R.id.tabcontent);
        initView();
        initTab();
        // Either reads the saved server list or requests a fresh one. It relies on the static
        // getSrvAddrKBPListener created above.
        initData();
        initProfile();
        initOffilineData();
        initNotify();
        //封装登陆facebook信息回调
        initFaceBook();
        // Posts the stored unread chat count so the chat badge is correct before any offline
        // messages arrive.
        initNoReadChatData();
        // Registered under the key "MainActivity"; onDestroy removes it with the same key.
        mDataBase.addGroupChangeListner("MainActivity", groupsStored);
        //检测版本
        checkVersion();

    }

    /**
     * 检测APP 版本
     */

    private void checkVersion() {
        // Only sends the request; nothing is returned here.
        KBPClient.getInstance().ClientCheckVersion();
    }


    /**
     * 初始化聊天功能未读数
     */

    private void initNoReadChatData() {
        // Counts unread chats across every stored group for the logged-in user and posts the total
        // as AllNoReadMessage, which onEventAsync turns into the tab and launcher badges. It is
        // called from the UI thread, from the background task in addToDB and from the group change
        // listener, so it can run on any of them.
        List<UserGroupBean> userGroupBeans = mDataBase.queryGroupAll();
        int count = mDataBase.selectAllNoReadCountByGroups(CarehubApplication.getUserName(),
                userGroupBeans);
        EventBus.getDefault().post(new ChatFragment.AllNoReadMessage(count));
    }

    /** Messages stored before their groups are counted once the groups are stored. */
    private final TelreRexGoupChangeListner groupsStored = new TelreRexGoupChangeListner() {
        @Override
        public void onGroupChange(TableChatChange change) {
            // Recounts on every group change, whatever kind of change it is.
            initNoReadChatData();
        }
    };

    /**
     * 获取 当前 用户 的 详细信息
     */

    private void initProfile() {
        // The result goes to GetUserProfileKBPListener, which copies a non-empty nickname into the
        // application.
        GetUserProfileData.getInstance().loadData(CarehubApplication.getUserName());

    }

    /**
     * Acts only for Facebook logins that carry a facebookBean extra: it copies the name and gender
     * into userProfile and sends the result through modeUserProfile.
     */
    private void initFaceBook() {
        if (CarehubApplication.getIsFaceBookLogin()) {
            FacebookBean facebookBean = (FacebookBean) getIntent()
                    .getSerializableExtra("facebookBean");
            if (facebookBean != null) {
                userProfile.setNickName(facebookBean.getName());
                if (facebookBean.getGender() != null) {
                    // "男" or "male" maps to sex "0", and "女" or "female" maps to "1". Any other
                    // value, or a null gender, leaves sex as userProfile already held it.
                    if (facebookBean.getGender().equals("男")
                            || facebookBean.getGender().equals(
                            "male")) {
                        userProfile.setSex("0");
                    }
                    if (facebookBean.getGender().equals("女")
                            || facebookBean.getGender().equals("female")) {
                        userProfile.setSex("1");
                    }

                }
                // Sent only after the fields are copied. modeUserProfile skips the request when
                // the network is unavailable.
                modeUserProfile();

            }
        }
    }

    private void initNotify() {
        // Results arrive in AlertListener and reach the UI as MSG_GET_SUCCESS.
        ClientGetAlarmNotificationsData.getInstance().loadData();
    }


    private void initOffilineData() {
        // Results arrive in GetoffilineMessageListener and reach the UI as
        // MSG_GET_OFFILINE_SUCCESS or MSG_GET_OFFILINE_FAIL.
        ClientGetOfflineMsgData.getInstance().loadData();
    }

    private void initTab() {
        // 首页
        mTabHost.addTab(mTabHost.newTabSpec("zx_home").setIndicator("zx_home"),
                HomeFragment.class, null);
        // 聊天
        mTabHost.addTab(mTabHost.newTabSpec("zx_chat").setIndicator("zx_chat"),
                ChatFragment.class, null);

        // 设备
        mTabHost.addTab(mTabHost.newTabSpec("zx_device").setIndicator(
                        "zx_device"), DeviceFragment.class,
                null);
        // 提醒
        mTabHost.addTab(mTabHost.newTabSpec("zx_alert")
                .setIndicator("zx_alert"), AlertFragment.class, null);
        // setCurrentTab(0) shows home. clickTabHost then applies homeTitle, which is still empty
        // at this point, so the carehub title set two lines below is the one that shows.
        mTabHost.setCurrentTab(0);
        clickTabHost(R.id.rel_home);
        clickType = ClickType.HOME;
        setToolbarTitle(R.string.string_carehub);
    }

    /**
     * Must run before initTab, because clickTabHost changes the selection state of the views found
     * here. Each label is registered with its string resource through the base class.
     */
    private void initView() {
        rel_home = (RelativeLayout) findViewById(R.id.rel_home);
        rel_chat = (RelativeLayout) findViewById(R.id.rel_chat);
        rel_devices = (RelativeLayout) findViewById(R.id.rel_devices);
        rel_alerts = (RelativeLayout) findViewById(R.id.rel_alerts);

        img_home = (ImageView) findViewById(R.id.img_home);
        img_chat = (ImageView) findViewById(R.id.img_chat);
        img_devices = (ImageView) findViewById(R.id.img_devices);
        img_alerts = (ImageView) findViewById(R.id.img_alerts);

        txt_home = (TextView) findViewById(R.id.txt_home);
        txt_chat = (TextView) findViewById(R.id.txt_chat);
        txt_devices = (TextView) findViewById(R.id.txt_devices);
        txt_alerts = (TextView) findViewById(R.id.txt_alerts);
        registerTextStringId(txt_home, R.string.string_home);
        registerTextStringId(txt_chat, R.string.string_chat);
        registerTextStringId(txt_devices, R.string.string_devices);
        registerTextStringId(txt_alerts, R.string.string_alerts);
        tabs = (FrameLayout)  findViewById(R.id.tabs);
        topinclude = findViewById(R.id.topinclude);
        noReadMessage = (TextView)  findViewById(R.id.noReadMessage);
        popBackgroud =  findViewById(R.id.popBackgroud);
        noReadNotify = (TextView)  findViewById(R.id.noReadNotify);
        rel_home.setOnClickListener(this);
        rel_chat.setOnClickListener(this);
        rel_devices.setOnClickListener(this);
        rel_alerts.setOnClickListener(this);
    }

    /**
     * Callback for the popup menu items. Each case opens its screen or tab and then dismisses the
     * popup; an id not listed here does nothing and leaves the popup open.
     */
    @Override
    public void ClickID(int id) {

        switch (id) {
            case R.id.tv_acount:
                startActivity(new Intent(this, AccountActivity.class));
                morePopWindow.dismiss();
                break;
            case R.id.tv_devices:
                // Switches to the devices tab in place instead of opening another screen.
                clickTabHost(R.id.rel_devices);
                morePopWindow.dismiss();
                break;

            case R.id.tv_setting:
                startActivity(new Intent(this, SettingActivity.class));
                morePopWindow.dismiss();
                break;

            case R.id.tv_album:
                startActivity(new Intent(this, AlbumActivity.class));
                morePopWindow.dismiss();

                break;

            case R.id.tv_help:

                startActivity(new Intent(this, HelpActivity.class));
                morePopWindow.dismiss();
                break;

            case R.id.tv_share:
                startActivity(new Intent(this, ShareActivity.class));
                morePopWindow.dismiss();
                break;
            case R.id.tv_add_care_hub:

                Intent intent = new Intent();
                intent.setClass(this, AddCarehubActivity.class);
                intent.putExtra("title", getResources().getString(R.string.string_configure));
                // MSG_CLICK_HOME is the request code here. onActivityResult returns to home when
                // this screen finishes with MSG_FINISH_CODE.
                startActivityForResult(intent, MSG_CLICK_HOME);
                morePopWindow.dismiss();

                break;
            case R.id.tv_add_accessory:

                Intent intent_add_accessory = new Intent(this, CaptureActivity.class);
                // userGroupBean is still null if no UserGroupBean event has arrived yet.
                intent_add_accessory.putExtra("userGroupBean", userGroupBean);

                startActivity(intent_add_accessory);

                morePopWindow.dismiss();
                break;
        }
    }

    @Override
    public void disMiss() {
        getLeftView().setSelected(false);
        getRightView().setSelected(false);
        popBackgroud.setVisibility(View.GONE);
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what) {
            case MSG_CHAT:
                // Clears the chat count with a ClearBean event before switching to the chat tab.
                EventBus.getDefault().post(new ClearBean("chatCount"));
                clickTabHost(R.id.rel_chat);

                break;
            case MSG_STOP_PLAY:
                EventBus.getDefault().post(new ClearBean("stopMusic"));
                break;
            case MSG_AlERT:
                // Opens the alerts tab and requests the notification list.
                clickTabHost(R.id.rel_alerts);
                ClientGetAlarmNotificationsData.getInstance().loadData();
                break;
            case MSG_NO_READ_MESSAGE:
                // Badge text depends on the count: zero or less hides it, 1 to 99 shows the number
                // (42 shows "42"), and 100 or more shows "...".
                int count = msg.arg1;
                if (count <= 0) {
                    noReadMessage.setVisibility(View.GONE);
                } else if (count <= 99) {
                    noReadMessage.setVisibility(View.VISIBLE);
                    noReadMessage.setText(count + "");
                } else {
                    noReadMessage.setVisibility(View.VISIBLE);
                    noReadMessage.setText("...");
                }
                break;
            case MSG_DOWNLOAD_SUCCESS:
                if (isMainDownLoad) {
                }
                break;
            case MSG_DOWNLOAD_FAIL:
                break;
            case MSG_CLICK_HOME_DELAY:
                // Sent after AddCarehubActivity finishes, and from onNewIntent for a call from a
                // named device, to return to home.
                clickTabHost(R.id.rel_home);
                break;

            // The list is replaced, not appended. addToDB recounts the unread messages once it
            // has stored at least one.
            case MSG_GET_OFFILINE_SUCCESS:
                getOfflineMessageKBP GetOfflineMessageKBP = (getOfflineMessageKBP) msg.obj;
                messages.clear();
                messages.addAll(GetOfflineMessageKBP.getMessages());
                addToDB(new ArrayList<>(messages));
                break;
            case MSG_GET_OFFILINE_FAIL:
                break;

            case MSG_GET_SUCCESS:
                // Stores the new alerts, or calls post() on the database when the list is null or
                // empty, and then updates the alerts badge.
                GetAlarmNotificationsKBP getAlarmNotificationsKBP = (GetAlarmNotificationsKBP) msg.obj;
                List<PushAlertsMessage> pushAlertsMessages = getAlarmNotificationsKBP.getAlarmNotifications();
                if (pushAlertsMessages != null && pushAlertsMessages.size() > 0) {
                    mDataBase.addPushMessages(pushAlertsMessages);
                } else {
                    mDataBase.post();
                }
                // While the alerts tab is open the badge stays hidden and noReadPush does not
                // grow; otherwise the batch size is added. For example, noReadPush 3 plus 5 new
                // alerts shows "8". A batch of more than 99 is still added but shows "...".
                if (pushAlertsMessages != null && pushAlertsMessages.size() > 0) {
                    if (clickType == ClickType.ALERTS) {
                        noReadNotify.setText("");
                        noReadNotify.setVisibility(View.GONE);
                    } else {
                        noReadNotify.setVisibility(View.VISIBLE);
                        int counts = pushAlertsMessages.size();
                        if (counts > 99) {
                            noReadNotify.setText("...");
                            noReadPush += counts;
                            notifyBadge();
                        } else {
                            noReadPush += counts;
                            noReadNotify.setText(noReadPush + "");
                            notifyBadge();
                        }

                    }
                } else {
                    // An empty reply hides the badge only when no alerts are pending; otherwise
                    // the earlier count stays on screen.
                    if (noReadPush == 0) {
                        noReadNotify.setText("");
                        noReadNotify.setVisibility(View.GONE);
                    }

                }

                break;


            default:
                break;
        }
    }

    /**
     * Runs on mCachedService. Each message is stored as a chat, then an UpdateGroup event is
     * posted with its group id; then the unread messages are counted.
     */
    private void addToDB(final List<getOfflineMessageKBP.Messages> messages) {
        // The loop runs on the cached executor, away from the UI thread, so the list it receives
        // must not change afterwards; the caller passes a fresh copy.
        mCachedService.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < messages.size(); i++) {
                    // makeChatByMessages runs twice per message: once to build the chat that is
                    // stored, and again to read the group id for UpdateGroup.
                    mDataBase.addChat(ApplicationUtils
                            .makeChatByMessages(messages.get(i)));
                    EventBus.getDefault().post(new UpdateGroup(ApplicationUtils.makeChatByMessages(messages.get(i)).getGroupId()));
                }
                // An empty batch skips the recount.
                if (messages.size() > 0) {
                    initNoReadChatData();
                }
            }
        });

    }

    /**
     * EventBus event that carries the group id of a stored offline message. It is posted from the
     * background task in addToDB.
     */
    public static class UpdateGroup{
        public String  updateId;

        public UpdateGroup(String updateId) {
            this.updateId = updateId;
        }
    }

    /**
     * EventBus delivers onEventAsync methods on a background thread, so the count goes to the UI
     * handler for the view. The launcher badge is set directly, and noReadCount is kept for
     * notifyBadge.
     */
    public void onEventAsync(ChatFragment.AllNoReadMessage noReadMessage) {
        Message msg = getUIHandler().obtainMessage(MSG_NO_READ_MESSAGE);
        msg.arg1 = noReadMessage.count;
        noReadCount = noReadMessage.count;
        notifyBadge();
        getUIHandler().send(msg);

    }

    /**
     * The launcher badge is unread chats plus unread alerts, capped at 99. For example, 80 chats
     * and 30 alerts give 110, shown as 99.
     */
    private void notifyBadge(){
        int count = noReadCount+noReadPush;
        if (count >99){
            count = 99;
        }
        BadgeUtil.setBadgeCount(getApplicationContext(),count);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_home:
                clickTabHost(v.getId());

                break;
            case R.id.rel_chat:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ClientGetOfflineMsgData.getInstance().loadData();
                clickTabHost(v.getId());
                break;
            case R.id.rel_devices:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                clickTabHost(v.getId());
                break;
            case R.id.rel_alerts:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                clickTabHost(v.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Each of the four blocks either activates its tab (tab, toolbar, clickType, selection) or
     * clears that tab's selection. An id that matches no tab, such as 0, clears all four
     * selections and changes nothing else.
     */
    private void clickTabHost(int id) {
        if (R.id.rel_home == id) {
            clickType = ClickType.HOME;
            mTabHost.setCurrentTabByTag("zx_home");
            img_home.setSelected(true);
            txt_home.setSelected(true);
            setToolbarTitle(homeTitle);
            setToolbarLeftImg(R.drawable.top_bar_menu_selector);
            setToolbarRightImg(R.drawable.top_bar_add_selector);
            getRightView().setVisibility(View.VISIBLE);
            hideRightImageView();
        } else {
            img_home.setSelected(false);
            txt_home.setSelected(false);
        }
        if (R.id.rel_chat == id) {
            clickType = ClickType.CHAT;
            chatFragmentInit = true;
            mTabHost.setCurrentTabByTag("zx_chat");
            setToolbarLeftImg(R.drawable.top_bar_left_selector);
            setToolbarTitle(chattitle);
            // If the title equals the plain chat string, the right text view is made invisible and
            // the image is hidden. Any other title, such as a group name from a UserGroupBean
            // event, shows the more icon instead.
            if(chattitle.equals(getString(R.string.string_chat))){
                hideRightImageView();
                getRightView().setVisibility(View.INVISIBLE);
            }else {
                getRightView().setVisibility(View.GONE);
                showRightImageView();
                setToolbarRightImgView(R.drawable.top_bar_more_selector);
            }


            // When ChatFragment.STEP is 1, the more icon is shown even if the title check above
            // hid it.
            if(ChatFragment.STEP == 1) {

                showRightImageView();
                getRightView().setVisibility(View.GONE);
                setToolbarRightImgView(R.drawable.top_bar_more_selector);
            }

            img_chat.setSelected(true);
            txt_chat.setSelected(true);

        } else {
            img_chat.setSelected(false);

            txt_chat.setSelected(false);
        }
        if (R.id.rel_devices == id) {
            clickType = ClickType.DEVICES;
            mTabHost.setCurrentTabByTag("zx_device");
            setToolbarLeftImg(R.drawable.top_bar_left_selector);
            setToolbarRightImg(R.drawable.top_bar_add_selector);
            setToolbarTitle(R.string.string_devices);
            img_devices.setSelected(true);
            txt_devices.setSelected(true);
            getRightView().setVisibility(View.VISIBLE);
            hideRightImageView();
        } else {
            img_devices.setSelected(false);

            txt_devices.setSelected(false);
        }
        if (R.id.rel_alerts == id) {
            clickType = ClickType.ALERTS;
            // Opening alerts reloads them and resets the alert count, so the launcher badge falls
            // to the unread chats alone.
            ClientGetAlarmNotificationsData.getInstance().loadData();
            noReadNotify.setText("");
            noReadPush = 0;
            notifyBadge();
            noReadNotify.setVisibility(View.GONE);
            mTabHost.setCurrentTabByTag("zx_alert");
            setToolbarTitle(R.string.string_alerts);
            setToolbarLeftImg(R.drawable.top_bar_menu_selector);
            setToolbarRightText(R.string.string_clear);
            img_alerts.setSelected(true);

            txt_alerts.setSelected(true);
            getRightView().setVisibility(View.VISIBLE);
            hideRightImageView();
        } else {
            img_alerts.setSelected(false);

            txt_alerts.setSelected(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent.getStringExtra("Notitype") != null
                && intent.getStringExtra("Notitype")
                .equals("message")) {
            messageCount = 0;
            getUIHandler().send(MSG_CHAT, MSG_AlERT);
        } else {
            mesagetType = intent.getStringExtra("messageType");
            if (mesagetType != null) {
                if (mesagetType.equals(AlertsType.INCOMINGCALL.getCode())) {
                    // For an incoming call, a deviceName of "alert" opens the alerts tab. Any
                    // other name returns to home, reloads the alerts and sends the stop-play
                    // message.
                    deviceName = intent.getStringExtra("deviceName");

                    if (deviceName.equals("alert")) {
                        getUIHandler().send(MSG_AlERT, MSG_AlERT);
                    } else {
                        getUIHandler().send(MSG_CLICK_HOME_DELAY, MSG_AlERT);
                        ClientGetAlarmNotificationsData.getInstance().loadData();
                        getUIHandler().send(MSG_STOP_PLAY, MSG_AlERT);
                    }
                } else if (mesagetType.equals(AlertsType.SYSTEMNOTIFY.getCode())) {
                    // A system notice is shown as a dialog built from the title and content
                    // extras.
                    String cotent = intent.getStringExtra("systemContent");
                    String title = intent.getStringExtra("systemTitle");
                    showSystemMessages(title,cotent);

                } else {
                    getUIHandler().send(MSG_AlERT, MSG_AlERT);
                }

            }
        }
    }


    /**
     * One-button dialog that shows the title, blank lines and then the content, left aligned.
     * Cancelling is turned off, so only its button closes it.
     */
    private void showSystemMessages(String title,String cotent){

        final CommonDialog syscommonDialog = CommonDialog.getInstance(CommonDialog.DialogType.SINGLE, new String[]{title+"\n" +" \n \n"+cotent, getString(R.string.string_ok)});
        syscommonDialog.setGravity(CommonDialog.Gravity.Left);
        syscommonDialog.show(getFragmentManager().beginTransaction(), "sys");
        syscommonDialog.setCallBackView(new CommonDialog.ClickCallBack() {
            @Override
            public void ClickView(int res) {

                syscommonDialog.dismiss();

            }
        });
        syscommonDialog.setCancelable(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // activateApp here and deactivateApp in onPause form the pair that the Facebook SDK uses
        // to log app activation events.
        AppEventsLogger.activateApp(this);
        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("rel_alerts");
            if (type != null && type.equals("rel_alerts")) {
                clickTabHost(R.id.rel_alerts);
            }
        }

        EventBus.getDefault().post(new ClearBean("stopMusic"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the profile listener is removed at stop; the others stay registered until
        // onDestroy.
        GetUserProfileData.getInstance().removeDataResultListener(getUserProfileKBPListener);
    }

    @Override
    protected void onRightMenuClick(View view) {
        switch (clickType) {
            case HOME:
                getRightView().setSelected(true);
                morePopWindow.setPopupView(this, R.layout.right_menu_layout);
                morePopWindow.setAnimationStyle(R.style.AnimationPreview2);
                morePopWindow.showPopupWindow(getRightLayout());
                popBackgroud.setVisibility(View.VISIBLE);


                break;
            case CHAT:


                Intent intent = new Intent(this, ChatInfoActivity.class);
                intent.putExtra("userGroup", userGroupBean);
                startActivity(intent);

                break;
            case DEVICES:

                getRightView().setSelected(true);
                morePopWindow.setPopupView(this, R.layout.right_menu_layout);
                morePopWindow.setAnimationStyle(R.style.AnimationPreview2);
                morePopWindow.showPopupWindow(getRightLayout());
                popBackgroud.setVisibility(View.VISIBLE);

                break;
            case ALERTS:
                getRightView().setSelected(true);
                deleteDialog = CommonDialog.getInstance(CommonDialog.DialogType.STANDARD, new int[]{
                        R.string.string_alert_nitify_delete,
                        R.string.string_cancel, R.string.string_ok});
                deleteDialog.show(getFragmentManager().beginTransaction(),
                        "delete");
                deleteDialog.setCallBackView(new CommonDialog.ClickCallBack() {
                    @Override
                    public void ClickView(int res) {
                        switch (res) {
                            case R.id.left:
                                deleteDialog.dismiss();
                                break;
                            case R.id.right:
                                // Confirming posts a Delete event that carries
                                // CarehubApplication.getAlertsCurrentPage().
                                EventBus.getDefault().post(new Delete(CarehubApplication.getAlertsCurrentPage()));
                                deleteDialog.dismiss();


                                break;
                        }
                    }
                });

                // Whichever button closes the dialog, the right toolbar button loses its pressed
                // look.
                deleteDialog.setOnDialogDissMiss(new CommonDialog.OnDialogDissMiss() {
                    @Override
                    public void onDialogDissMiss() {
                        getRightView().setSelected(false);
                    }
                });

                break;

        }

    }


    /**
     * EventBus event that carries the alerts page value to delete. Its constructor is
     * package-private, so only classes in this package can create one.
     */
    public static class Delete {


        public String deleteType;

        Delete(String deleteType) {
            this.deleteType = deleteType;
        }

        public String getDeleteType() {
            return deleteType;
        }

        public void setDeleteType(String deleteType) {
            this.deleteType = deleteType;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClientGetAlarmNotificationsData.getInstance().removeDataResultListener(alertListener);
        ClientGetOfflineMsgData.getInstance().removeDataResultListener(getoffilineMessageListener);
        GetGrpDetailData.getInstance().removeDataResultListener(getGrpDetailKBPListener);
        GetSrvAddrData.getInstance().removeDataResultListener(getSrvAddrKBPListener);
        mDataBase.removeGroupChangeListner("MainActivity", groupsStored);
    }

    @Override
    protected void onLeftMenuClick(View view) {
        switch (clickType) {
            case HOME:
                getLeftView().setSelected(true);
                morePopWindow.setPopupView(this, R.layout.left_menu_layout);
                morePopWindow.setAnimationStyle(R.style.AnimationPreview);
                morePopWindow.showPopupWindow(topinclude);
                popBackgroud.setVisibility(View.VISIBLE);
                break;
            case CHAT:
                if (ChatFragment.STEP == 0) {
                    clickTabHost(R.id.rel_home);
                } else {
                    ChatFragment.goback();
                    hideRightImageView();
                }

                break;
            case DEVICES:
                clickTabHost(R.id.rel_home);
                break;
            case ALERTS:
                getLeftView().setSelected(true);
                morePopWindow.setPopupView(this, R.layout.left_menu_layout);
                morePopWindow.setAnimationStyle(R.style.AnimationPreview);
                morePopWindow.showPopupWindow(topinclude);
                popBackgroud.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onBackPressed() {

        if (!screenIsLandscape) {
            moveTaskToBack(true);
        } else {
            EventBus.getDefault().post(new String("protrait"));
        }

    }

    /**
     * Without a saved server list file, it requests one and lets GetSrvAddrKBPListener save it and
     * connect. Otherwise it reads the file and connects MQTT at once, using the default addresses
     * if the read returns null.
     */
    private static void initData() {
        if (!CarehubApplication.getServer_list().exists()) {
            GetSrvAddrData.getInstance()
                    .addDataResultListener(
                            getSrvAddrKBPListener);
            GetSrvAddrData.getInstance().loadData();
        }
        else {
            ArrayList<ServiceAddress> addrs = (ArrayList<ServiceAddress>) new ObjectFileUtil<>()
                    .getObject(CarehubApplication.getServer_list());

            if (addrs == null) {
                addrs = ServiceAddress.getDefaultServiceAddress();
            }
            BaseActivity.connMqtt(addrs);
        }
    }

    /**
     * Lets other classes switch tabs by posting a ClickHost with one of the rel_ ids.
     */
    public void onEventMainThread(ClickHost clcikhost) {
        clickTabHost(clcikhost.getId());
    }


    /**
     * The selected group becomes the chat title and the target for ChatInfoActivity. The toolbar
     * title changes right away only on the chat tab; otherwise clickTabHost applies it when chat
     * is chosen.
     */
    public void onEventMainThread(
            UserGroupBean userGroupBean) {

        chattitle = userGroupBean.getGroupName();
        this.userGroupBean = userGroupBean;
        if (clickType == ClickType.CHAT) {
            setToolbarTitle(chattitle);
        }

    }

    @Override
    protected void reSetCall() {
        super.reSetCall();
        EventBus.getDefault().post(new String("reset"));
    }

    @Override
    protected void reSetMenueState() {
        super.reSetMenueState();
        EventBus.getDefault().post(new String("resetMenue"));
    }

    @Override
    protected boolean rejectOther(CallBean call) {

        if (HomeFragment.isCalling || HomeFragment.isCaptureing || HomeFragment.isRecording || HomeFragment.isOnCalling) {
            // 拒绝该推送
            createCallNotificaion(call);
            return true;
        } else {
            if (deleteDialog != null && deleteDialog.isVisible())
                deleteDialog.dismiss();
        }
        return false;
    }

    private void createCallNotificaion(CallBean call) {
        // Builds a push message from the call's content, caller id and title, sets forceCreate,
        // and posts it on EventBus.
        PushMsgKBP pushMsgKBP = new PushMsgKBP();
        pushMsgKBP.setMsgType("1103");
        pushMsgKBP.setMsgContent(call.getMessageContent());
        pushMsgKBP.setUserName(call.getCallId());
        pushMsgKBP.setMsgTitle(call.getTitle());
        pushMsgKBP.setForceCreate(true);//强制创建该通知
        EventBus.getDefault().post(pushMsgKBP);
    }

    /**
     * EventBus event that names a tab button id for clickTabHost. The id defaults to 0, which no
     * resource id equals, so an unset event only clears the tab selections.
     */
    public static class ClickHost {

        private int id = 0;

        public ClickHost(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }


    }

    @Override
    protected UserGroupBean getUserGoupBean() {
        return null;
    }

    /**
     * Event that renames a tab's title: index "1" targets home and "2" targets chat. The
     * constructor sets only the title, so index must be set before posting, because a null index
     * makes index.equals throw in onEventMainThread.
     */
    public static class TitleChange {

        private String index;
        private String title;

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public TitleChange(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Event for the chat toolbar. State 1 shows the more icon on the right; other values do
     * nothing in this activity.
     */
    public static class MenuState {

        private int state = 0;

        public MenuState(int id) {
            this.state = id;
        }

        public int getState() {
            return state;
        }

        public void setState(int id) {
            this.state = id;
        }
    }


    /**
     * Stores the title for its tab and shows it only if that tab is active. For chat, the plain
     * chat string also hides the right button and icon. An index other than "1" or "2" is ignored.
     */
    public void onEventMainThread(TitleChange bean) {
        if (bean != null) {
            String title = bean.getTitle();
            String index = bean.getIndex();
            if (index.equals("1")) {
                homeTitle = title;
                if (clickType == ClickType.HOME) {
                    setToolbarTitle(homeTitle);
                }
            } else if (index.equals("2")) {
                chattitle = title;
                if (clickType == ClickType.CHAT) {
                    setToolbarTitle(chattitle);
                    if(chattitle.equals(getString(R.string.string_chat))){
                        getRightView().setVisibility(View.GONE);
                        hideRightImageView();
                        setToolbarTitle(title);
                    }
                }

            }
        }
    }

    public void onEventMainThread(MenuState bean) {
        if (bean != null) {
            int state = bean.getState();
            if (state == 1) {
                setToolbarRightImgView(R.drawable.top_bar_more_selector);
                showRightImageView();
                getRightView().setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenIsLandscape = true;

            tabs.setVisibility(View.GONE);
            topinclude.setVisibility(View.GONE);
        } else {
            screenIsLandscape = false;
            tabs.setVisibility(View.VISIBLE);
            topinclude.setVisibility(View.VISIBLE);

        }
        changeLanguage(CarehubApplication.getLanguage());
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {


        return super.onTouchEvent(event);
    }

    @Override
    protected void onDiaLogDisMiss() {
        super.onDiaLogDisMiss();
        EventBus.getDefault().post(new String("DiaLogDismiss"));
    }

    /**
     * On success it saves the address list to the server list file, so later initData calls find
     * the file and skip the request, and connects MQTT with that list. On failure it connects with
     * the default addresses and saves nothing.
     */
    private class GetSrvAddrKBPListener extends TelrerexDataResultListener<GetSrvAddrKBP> {
        @Override
        public void onSuccess(GetSrvAddrKBP obj) {
            super.onSuccess(obj);
            new ObjectFileUtil<>().saveObject(
                    CarehubApplication.getServer_list(),
                    obj.getAddressList());
            addressList = obj.getAddressList();
            BaseActivity.connMqtt(obj.getAddressList());

        }

        @Override
        public void onFail(GetSrvAddrKBP obj) {
            super.onFail(obj);
            BaseActivity.connMqtt(ServiceAddress.getDefaultServiceAddress());

        }


    }

    /**
     * Forwards the result to the UI handler, where MSG_GET_OFFILINE_SUCCESS replaces the message
     * list and stores it.
     */
    private class GetoffilineMessageListener extends TelrerexDataResultListener<getOfflineMessageKBP> {
        @Override
        public void onSuccess(getOfflineMessageKBP obj) {
            super.onSuccess(obj);
            getUIHandler().send(MSG_GET_OFFILINE_SUCCESS, obj);
        }

        @Override
        public void onFail(getOfflineMessageKBP obj) {
            super.onFail(obj);
            getUIHandler().send(MSG_GET_OFFILINE_FAIL);
        }
    }

    /**
     * Acts only while listchangetype is MODE. It finds the stored group, marks it as the user's
     * own when an admin member is the logged-in user, saves it, and then on the UI thread notifies
     * observers and resets listchangetype to IDLE.
     */
    private class GetGrpDetailKBPListener extends TelrerexDataResultListener<GetGrpDetailKBP> {
        @Override
        public void onSuccess(final GetGrpDetailKBP obj) {
            super.onSuccess(obj);

            if (listchangetype == LISTCHANGETYPE.MODE) {
                final String id = obj.getGroupId();
                // MODE is set only after a lookup by the same group id found the group, so this
                // lookup expects a stored row.
                final UserGroupBean userGroupBean = mDataBase.selectGroupById(id);
                ArrayList<UserGroupMemberBean> userGroupMemberBeans = obj.getGroupMemberList();
                // If several members are admins, the last one in the list decides; if none is,
                // isMineGroup keeps the value the stored group had.
                for (int i = 0; i < userGroupMemberBeans.size(); i++) {
                    if (userGroupMemberBeans.get(i).getIsAdmin() == 1) {
                        String userName = userGroupMemberBeans.get(i).getUserName();
                        if (CarehubApplication.getUserName().equals(userName)) {
                            userGroupBean.setIsMineGroup(1);
                        } else {
                            userGroupBean.setIsMineGroup(0);
                        }
                    }
                }
                mDataBase.updateGroup(userGroupBean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NotifyDataChangeManager.getDefualt().notifyChanged(userGroupBean);
                        listchangetype = LISTCHANGETYPE.IDLE;
                    }
                });
            }

        }

        @Override
        public void onFail(GetGrpDetailKBP obj) {
            super.onFail(obj);

        }
    }

    /**
     * Success passes the KBP object on as MSG_GET_SUCCESS; failure sends MSF_GET_FAIL.
     */
    private class AlertListener extends TelrerexDataResultListener<GetAlarmNotificationsKBP> {
        @Override
        public void onFail(GetAlarmNotificationsKBP obj) {
            super.onFail(obj);
            getUIHandler().send(MSF_GET_FAIL);
        }

        @Override
        public void onSuccess(GetAlarmNotificationsKBP obj) {
            super.onSuccess(obj);
            getUIHandler().send(MSG_GET_SUCCESS, obj);
        }
    }

    /**
     * On the UI thread, copies a non-empty nickname into the application; an empty nickname leaves
     * the stored one unchanged.
     */
    private class GetUserProfileKBPListener extends TelrerexDataResultListener<GetUserProfileKBP> {
        @Override
        public void onSuccess(final GetUserProfileKBP obj) {
            super.onSuccess(obj);

                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (obj != null && !obj.getNickName().equals("")) {
                            CarehubApplication.setNickName(obj.getNickName());
                        }
                    }
                });

        }

        @Override
        public void onFail(GetUserProfileKBP obj) {
            super.onFail(obj);

        }
    }

    /**
     * facebook登录信息回传
     */
    private void modeUserProfile() {
        if (isNetworkAvailable()) {
            if (userProfile != null) {
                String nickName = userProfile.getNickName();
                String sex = userProfile.getSex();
                String birthday = userProfile.getBirthday();
                String email = userProfile.getEmail();
                String height = userProfile.getHeight();
                String blood = userProfile.getBlood();
                String address = userProfile.getAddress();
                String phone = userProfile.getPhone();
                String userImage = userProfile.getUserImage();
                String signature = userProfile.getSignature();
                ModUserProfileData.getInstance().loadData("", nickName, sex, birthday, email, height, blood, address, phone, userImage, signature);

            }
        }

    }


    /**
     * Result code 0 queues the device for the home fragment and marks a local add. An unknown
     * group triggers a group list reload; a known group closes AddCarehubActivity if it is the
     * current activity, with MSG_FINISH_CODE so that onActivityResult returns to home.
     */
    public void onEventMainThread(AddFriendConfirmKBP kbp) {
        if (kbp.getMyResCode() == 0) {
            homeDispatchTask.addTask(new HomeFragment.Device(kbp.getUserName()));
            listchangetype = LISTCHANGETYPE.LOCALADD;
            UserGroupBean userGroupBean = mDataBase.selectGroup(kbp.getUserName());
            if (userGroupBean == null) {
                GetGrpListData.getInstance().loadData();
            } else {
                Activity activity = ActivityStack.getStack().currentActivity();
                if (activity instanceof AddCarehubActivity) {
                    activity.setResult(MSG_FINISH_CODE);
                    activity.finish();
                }
            }


        }

    }


    /**
     * Runs on an EventBus background thread. It sets MODE for a known group or MODEADD for a new
     * one, reloads the group list, and posts a groupChange ChangeBean with the group id.
     */
    public void onEventAsync(final ModUserGroupConfirmKBP modUserGroupConfirmKBP) {
        if (modUserGroupConfirmKBP != null) {
            UserGroupBean userGroupBean = mDataBase.selectGroupById(modUserGroupConfirmKBP.getGroupId());
            if (userGroupBean != null) {
                listchangetype = LISTCHANGETYPE.MODE;
            } else {
                listchangetype = LISTCHANGETYPE.MODEADD;
            }
            homeDispatchTask.addTask(new HomeFragment.Device(""));
            GetGrpListData.getInstance().loadData();
            ChangeBean changeBean = new ChangeBean();
            changeBean.setChangeType("groupChange");
            changeBean.setChangeId(modUserGroupConfirmKBP.getGroupId());
            EventBus.getDefault().post(changeBean);


        }

    }

    /**
     * A new group reloads the whole list, while a known group reloads only its details.
     * listchangetype is set before each request so that GetGrpDetailKBPListener sees MODE when the
     * details arrive.
     */
    public void onEventAsync(ModGroupMemberConfirmKBP modGroupMemberConfirmKBP) {
        if (modGroupMemberConfirmKBP != null) {
            UserGroupBean userGroupBean = mDataBase.selectGroupById(modGroupMemberConfirmKBP.getGroupId());
            if (userGroupBean == null) {
                listchangetype = LISTCHANGETYPE.MODEADD;
                GetGrpListData.getInstance().loadData();
                homeDispatchTask.addTask(new HomeFragment.Device(""));
            } else {
                listchangetype = LISTCHANGETYPE.MODE;
                GetGrpDetailData.getInstance().loadData(modGroupMemberConfirmKBP.getGroupId());
            }

            ChangeBean changeBean = new ChangeBean();
            changeBean.setChangeId(modGroupMemberConfirmKBP.getGroupId());
            changeBean.setChangeType("memberChange");
            EventBus.getDefault().post(changeBean);


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == MSG_CLICK_HOME && resultCode == MSG_FINISH_CODE) {
            getUIHandler().send(MSG_CLICK_HOME_DELAY);

        }
    }


    /**
     * needUpdate 1 offers an optional update through the store page, and 2 forces one by
     * downloading and installing the APK. 0 and any other value do nothing.
     */
    public void onEventMainThread(CheckVersionKBP checkVersionKBP) {
        if (checkVersionKBP != null) {
            int update = checkVersionKBP.getNeedUpdate();
            final String downLoadUrl = checkVersionKBP.getUpdatepackage();
            String version = checkVersionKBP.getLastedVersion();
            switch (update) {
                case 1:// 不强制更新
                    final CommonDialog commonDialog = CommonDialog
                            .getInstance(
                                    CommonDialog.DialogType.STANDARD,
                                    new String[]{String.format(
                                            getString(R.string.string_title),
                                            version)
                                            + getString(R.string.string_has_new_version_now),
                                            getString(R.string.string_later),
                                            getString(R.string.string_right_now)});
                    commonDialog.show(getFragmentManager()
                            .beginTransaction(), "update");
                    commonDialog.setCallBackView(new CommonDialog.ClickCallBack() {
                        @Override
                        public void ClickView(int res) {
                            switch (res) {
                                case R.id.left:
                                    commonDialog.dismiss();
                                    break;
                                case R.id.right:
                                    commonDialog.dismiss();
                                    // Opens this package's page in a store app through the market:
                                    // scheme.
                                    String mAddress = "market://details?id=" + getPackageName();
                                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                    marketIntent.setData(Uri.parse(mAddress));
                                    startActivity(marketIntent);
                                    break;
                            }
                        }
                    });
                    commonDialog.setCancelable(false);
                    break;
                case 2:// 强制更新

                    // The APK is saved in the download folder as carehub, the version and .apk;
                    // for example, version 2.1 gives carehub2.1.apk.
                    final File file = new File(
                            CarehubApplication.getDownLoadApk(), "carehub"
                            + version + ".apk");
                    final CommonDialog mispatchcommonDialog = CommonDialog
                            .getInstance(CommonDialog.DialogType.SINGLE,
                                    new String[]{String.format(
                                            getString(R.string.string_title),
                                            version)
                                            + getString(R.string.string_force_update),
                                            getString(R.string.string_right_now)});
                    mispatchcommonDialog.setGravity(CommonDialog.Gravity.Left);
                    mispatchcommonDialog.show(getFragmentManager()
                            .beginTransaction(), "miss");
                    mispatchcommonDialog.setCallBackView(new CommonDialog.ClickCallBack() {
                        @Override
                        public void ClickView(int res) {
                            // The dialog stays open during the download: the first tap queues it,
                            // and a tap after the file exists checks the file and installs it. An
                            // empty download URL just closes the dialog.
                            if (!file.exists()) {
                                if (TextUtils.isEmpty(downLoadUrl)) {
                                    mispatchcommonDialog.dismiss();
                                } else {
                                    DownloadManager downloadManager;
                                    downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                    Uri uri = Uri.parse(downLoadUrl);
                                    DownloadManager.Request request = new DownloadManager.Request(uri);
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    request.setVisibleInDownloadsUi(false);
                                    request.setDestinationUri(Uri.fromFile(file));
                                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                                    // The later setVisibleInDownloadsUi call wins, so the download
                                    // is listed in the downloads UI.
                                    request.setVisibleInDownloadsUi(true);
                                    long id = downloadManager.enqueue(request);
                                    CarehubApplication.setDownLoadID(id);
                                }
                            } else {
                                try {
                                    // An APK whose package name or signatures differ from this app
                                    // is deleted, and a failure dialog is shown instead of the
                                    // installer.
                                    if (!isSignedLikeThisApp(file)) {
                                        file.delete();
                                        mispatchcommonDialog.dismiss();
                                        showFailDialog();
                                        return;
                                    }
                                    Intent i = new Intent(
                                            Intent.ACTION_VIEW);
                                    // Before Android M the APK MIME type is written out; from M
                                    // onward it comes from MimeTypeMap for the apk extension.
                                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                        //兼容5.1.1及以下的系统
                                        i.setDataAndType(Uri.fromFile(file),
                                                "application/vnd.android.package-archive");
                                    } else {
                                        i.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk"));
                                    }
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(i);
                                } catch (Exception e) {
                                    mispatchcommonDialog.dismiss();
                                    showFailDialog();
                                }
                            }
                        }
                    });
                    mispatchcommonDialog.setCancelable(false);
                    break;
                case 0:// 不更新
                    break;
            }
        }
    }

    /**
     * True only when the archive can be parsed, has at least one signature, names this app's
     * package, and has a signature array equal, element by element and in order, to the installed
     * app's. Missing data or a failed package lookup gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
