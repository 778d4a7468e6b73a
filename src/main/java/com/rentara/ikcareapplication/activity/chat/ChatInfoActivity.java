/*
 * Shows the members of one chat group passed in by intent and lets the user add members, clear the
 * local chat history, toggle the group's message-notification state and leave the group. Results
 * from several singleton data loaders arrive in listener inner classes, which only stage data and
 * post message codes to the UI handler; onUIHandleMessage then updates the views. The listeners
 * are registered during onCreate and removed in onDestroy. Leaving sends a delete-member request:
 * a non-owner removes only the current user, while the owner removes every other member, clears
 * local chats and reloads the group detail when the request succeeds.
 */
package com.rentara.ikcareapplication.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.rentara.db.Chat;
import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.devices.adpter.MemberAdapter;
import com.rentara.ikcareapplication.activity.home.HomeFragment;
import com.rentara.ikcareapplication.bean.DeleteGrpMemberBean;
import com.rentara.ikcareapplication.bean.ui.UserGroupMemberBean;
import com.rentara.ikcareapplication.data.listener.ClientGetGroupMsgNotificationsStateData;
import com.rentara.ikcareapplication.data.listener.ClientModGroupMsgNotificationsStateData;
import com.rentara.ikcareapplication.data.listener.DelGrpMemberData;
import com.rentara.ikcareapplication.data.listener.GetGrpDetailData;
import com.rentara.ikcareapplication.data.listener.GetGrpListData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.ClientGetGroupMsgNotificationsStateKBP;
import com.rentara.ikcareapplication.kbp.ClientModGroupMsgNotificationsStateKBP;
import com.rentara.ikcareapplication.kbp.DelGrpMemberKBP;
import com.rentara.ikcareapplication.kbp.GetGrpDetailKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.util.Loggers;
import com.rentara.ikcareapplication.view.CommonDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群组成员列表界面.
 *
 */
public class ChatInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Posted to EventBus as an Integer event once local chats are cleared, not sent to the UI
     * handler.
     */
    private static final int MSG_UPDATE = 50;
    private MemberAdapter memberAdapter;
    private RecyclerView chat_member_list;
    /**
     * 真实数据源
     */
    private ArrayList<UserGroupMemberBean> adapterMemberBeans = new ArrayList<>();
    /**
     * 网络数据拿回来之后的数据源
     */
    private ArrayList<UserGroupMemberBean> memberBeans = new ArrayList<>();
    /**
     * One entry per adapter row, shared by reference with MemberAdapter; initFlags rebuilds it to
     * all false whenever the member list is refilled.
     */
    private List<Boolean> flags = new ArrayList<>();
    /**
     * Group id shown as the toolbar title, or empty when no group was passed.
     */
    private String title;
    private Button btnquitout;
    private LinearLayout addmember;
    private GetGrpDetailKBPListener getGrpDetailKBPListener;
    /**
     * Codes handled in onUIHandleMessage; MSG_MOD_DEV_SUCCESS has no case there, so after a
     * successful change the already flipped selector simply stays as it is.
     */
    private static final int MSG_LIST_CHANGED = 100;
    private static final int MSG_LIST_FAIL = 140;
    private static final int MSG_DELETE_MEMBER_SUCCESS = 124;
    private static final int MSG_DELETE_MEMBER_FAIL = 125;
    private static final int MSG_DELETE_SUCCESS = 126;
    private static final int MSG_GET_DEVICE_NOTI_SUCCESS = 127;
    private static final int MSG_GET_DEVICE_NOTI_FAIL = 128;
    private static final int MSG_MOD_DEV_FAIL = 129;
    private static final int MSG_MOD_DEV_SUCCESS = 130;
    /**
     * Read from the "userGroup" extra; while it is null, initData starts no loads.
     */
    private UserGroupBean userGroupBean;
    private LinearLayout clearChatLayout;

    private boolean isAdmin = false;
    /**
     * Set by the quit button from getIsMineGroup() == 1 and read by DelGrpMember to choose between
     * reloading the detail and finishing the screen.
     */
    private boolean isGroupManager = false;//是否是群管理
    private DelGrpMember delGrpMember;
    /**
     * Reused for every delete request; doAdmin and doNotAdmin overwrite its group id and user list
     * each time.
     */
    private DeleteGrpMemberBean deleteGrpMemberBean;
    private int deleteIndex = 0;
    /**
     * Cleared before each fill so names from an earlier request are never resent.
     */
    private List<DeleteGrpMemberBean.UserFriendName> userFriendNames = new ArrayList<>();
    private ImageView device_notification;
    private GetDeviceListner getDeviceListner;
    /**
     * Holds "1" or "0" once the fetch succeeds; while still empty, flipNotificationState changes
     * nothing and a click sends the empty value.
     */
    private String currentState = "";//设备消息通知的状态
    private ModeDeviceListener modeDeviceListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_info);
        getGrpDetailKBPListener = new GetGrpDetailKBPListener();
        deleteGrpMemberBean = new DeleteGrpMemberBean();
        // Registered before initData runs so a detail load started there has a listener to report
        // to.
        GetGrpDetailData.getInstance().addDataResultListener(getGrpDetailKBPListener);
        mIntent = getIntent();
        if (mIntent != null) {
            userGroupBean = mIntent.getParcelableExtra("userGroup");
            if (userGroupBean != null) {
                title = userGroupBean.getGroupId();
            } else {
                title = "";
            }
            setToolbarTitle(title);
        } else {
            setToolbarTitle("");
        }
        // initView must come first because initEvent attaches click listeners to the views it
        // finds; initData comes last so every result listener is registered before any load
        // starts.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        if (userGroupBean != null) {
            // Reuses the singleton's detail if it already holds a successful result, otherwise
            // requests it by group id; both routes end in GetGrpDetailKBPListener.
            if (GetGrpDetailData.getInstance().isLoadData() && GetGrpDetailData.getInstance().isLoadSuccess()) {
                GetGrpDetailKBP kbp = GetGrpDetailData.getInstance().getResult();
                getGrpDetailKBPListener.loadResult(kbp);
            } else {
                GetGrpDetailData.getInstance().loadData(userGroupBean.getGroupId());
            }
            // Fetched with the device user name, independent of the detail request; the result
            // arrives through GetDeviceListner.
            ClientGetGroupMsgNotificationsStateData.getInstance().loadData(userGroupBean.getDeviceUserName());
        }
        // Dismissed by the list or notification result messages in onUIHandleMessage.
        mLoadingDialog.show(R.string.string_loading);
    }

    private void initEvent() {
        delGrpMember = new DelGrpMember();
        getDeviceListner = new GetDeviceListner();
        modeDeviceListener = new ModeDeviceListener();
        ClientGetGroupMsgNotificationsStateData.getInstance().addDataResultListener(getDeviceListner);
        ClientModGroupMsgNotificationsStateData.getInstance().addDataResultListener(modeDeviceListener);
        DelGrpMemberData.getInstance().addDataResultListener(delGrpMember);
        // 添加成员
        addmember.setOnClickListener(this);
        addmember.setOnClickListener(this);
        btnquitout.setOnClickListener(this);
        device_notification.setOnClickListener(this);
        clearChatLayout.setOnClickListener(this);
    }

    private void initView() {
        clearChatLayout = (LinearLayout) findViewById(R.id.clearChatLayout);
        btnquitout = (Button) findViewById(R.id.btn_quit_out);
        addmember = (LinearLayout) findViewById(R.id.add_member);
        device_notification = (ImageView) findViewById(R.id.device_notification);
        chat_member_list = (RecyclerView) findViewById(R.id.chat_member_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        chat_member_list.setLayoutManager(layoutManager);
        // The adapter keeps the same adapterMemberBeans and flags objects, so both lists must be
        // changed in place rather than reassigned.
        memberAdapter = new MemberAdapter(mContext, adapterMemberBeans, flags);
        memberAdapter.setType(3);
        chat_member_list.setAdapter(memberAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_member:
                // Only the group owner opens AddMemberActivity, which receives the group under the
                // "userGroupBean" key; everyone else gets showAdimDialog.
                if (userGroupBean != null && userGroupBean.getIsMineGroup() == 1) {
                    Intent addMemberIntent = new Intent(this, AddMemberActivity.class);
                    addMemberIntent.putExtra("userGroupBean", userGroupBean);
                    startActivity(addMemberIntent);
                } else {
                    showAdimDialog();
                }
                break;
            case R.id.device_notification:
                // Flips the local state and selector before sending the new value for the device
                // user.
                flipNotificationState();
                // Sends the value after the flip; if the change fails, MSG_MOD_DEV_FAIL flips it
                // back.
                ClientModGroupMsgNotificationsStateData.getInstance().loadData(userGroupBean.getDeviceUserName(), currentState);
                break;
            case R.id.clearChatLayout:
                // The right button runs clearChat after dismissing; the left button only
                // dismisses.
                final CommonDialog commonDialog = CommonDialog.getInstance(CommonDialog.DialogType.STANDARD, new int[]{R.string.string_clear_chats, R.string.string_cancel, R.string.string_ok});
                commonDialog.show(getFragmentManager().beginTransaction(), "clearChat");
                commonDialog.setCallBackView(new CommonDialog.ClickCallBack() {
                    @Override
                    public void ClickView(int resid) {
                        switch (resid) {
                            case R.id.left:
                                commonDialog.dismiss();
                                break;
                            case R.id.right:
                                commonDialog.dismiss();
                                clearChat();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.btn_quit_out://退出群聊
                // The owner gets the admin wording and type 1, handled by doAdmin; others get type
                // 2, handled by doNotAdmin. isGroupManager is set here for DelGrpMember to read
                // later.
                if (userGroupBean.getIsMineGroup() == 1) {
                    isGroupManager = true;
                    showExitDialog(R.string.string_exit_admin, 1);
                } else {
                    showExitDialog(R.string.string_exit_nomal, 2);
                    isGroupManager = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the stored chats for the current user and this group from the local database; every
     * branch posts the same MSG_DELETE_SUCCESS, so the dialog closes and the update event goes out
     * whether or not any row existed.
     */
    private void clearChat() {
        mLoadingDialog.show(R.string.string_loading);
        if (userGroupBean != null) {
            List<Chat> chats = mDataBase.selectChats(CarehubApplication.getUserName(), userGroupBean.getGroupId());
            if (chats != null && chats.size() > 0) {
                mDataBase.deleteChats(chats);
                getUIHandler().send(MSG_DELETE_SUCCESS, 1000);
            } else {
                getUIHandler().send(MSG_DELETE_SUCCESS, 1000);
            }
        } else {
            getUIHandler().send(MSG_DELETE_SUCCESS, 1000);
        }
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        // Runs on the UI thread, so all view and adapter changes made by the listeners are
        // funneled through here.
        super.onUIHandleMessage(msg);
        switch (msg.what) {
            // memberAdapter was built around adapterMemberBeans, so the list is refilled in place
            // rather than replaced. memberBeans is only the staging copy from the listener.
            case MSG_LIST_CHANGED:
                mLoadingDialog.dismiss();
                if (memberAdapter != null) {
                    adapterMemberBeans.clear();
                    adapterMemberBeans.addAll(memberBeans);
                    // One false entry per member shown.
                    initFlags();
                    memberAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_LIST_FAIL:
                mLoadingDialog.dismiss();

                break;
            // Only sent by DelGrpMember for a non-owner whose own removal succeeded: reloads the
            // group list, queues a Device task with an empty name, calls ChatFragment.goback and
            // finishes this screen.
            case MSG_DELETE_MEMBER_SUCCESS://调用删除群成员接口,这里只有群成员才处理
                if (!isGroupManager) {
                    //成员退出群成功
                    mLoadingDialog.dismiss();
                    GetGrpListData.getInstance().loadData();
                    homeDispatchTask.addTask(new HomeFragment.Device(""));
                    ChatFragment.goback();
                    mContext.finish();
                }
                break;
            case MSG_DELETE_SUCCESS:
                mLoadingDialog.dismiss();
                EventBus.getDefault().post(MSG_UPDATE);
                break;
            case MSG_DELETE_MEMBER_FAIL:
                mLoadingDialog.dismiss();
                // msg.obj carries the failed result from the listener and is shown through the
                // base activity's error display.
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            case MSG_GET_DEVICE_NOTI_SUCCESS:
                mLoadingDialog.dismiss();
                ClientGetGroupMsgNotificationsStateKBP clientGetGroupMsgNotificationsStateKBP = (ClientGetGroupMsgNotificationsStateKBP) msg.obj;
                String state = clientGetGroupMsgNotificationsStateKBP.getNotificationState();
                // Only "1" and "0" are recognised; null or any other value leaves both the
                // selector and currentState unchanged.
                if (state != null && state.equals("1")) {
                    device_notification.setSelected(true);
                    currentState = "1";
                }
                if (state != null && state.equals("0")) {
                    device_notification.setSelected(false);
                    currentState = "0";
                }
                break;
            case MSG_GET_DEVICE_NOTI_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            case MSG_MOD_DEV_FAIL:
                mLoadingDialog.dismiss();
                flipNotificationState(); // the server kept the state it had
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
        }
    }

    /** Flips currentState and the selector between "1" and "0". */
    private void flipNotificationState() {
        // For example "1" becomes "0" with the selector cleared; an empty or unknown state matches
        // neither branch and nothing changes.
        if (currentState.equals("1")) {
            currentState = "0";
            device_notification.setSelected(false);
        } else if (currentState.equals("0")) {
            currentState = "1";
            device_notification.setSelected(true);
        }
    }

    /**
     * For three members the list becomes [false, false, false], keeping flags the same length as
     * the adapter data.
     */
    private void initFlags() {
        flags.clear();
        for (int i = 0; i < adapterMemberBeans.size(); i++) {
            flags.add(false);
        }
    }

    /**
     * Copies the server's member list into the staging memberBeans, sorts it by the beans' natural
     * order and posts MSG_LIST_CHANGED, so the adapter's own list changes only inside
     * onUIHandleMessage.
     */
    private class GetGrpDetailKBPListener extends TelrerexDataResultListener<GetGrpDetailKBP> {

        @Override
        public void onSuccess(GetGrpDetailKBP loadedObject) {
            super.onSuccess(loadedObject);
            memberBeans.clear();
            memberBeans.addAll(loadedObject.getGroupMemberList());
            Collections.sort(memberBeans);
            getUIHandler().send(MSG_LIST_CHANGED);
        }

        @Override
        public void onFail(GetGrpDetailKBP loadedObject) {
            super.onFail(loadedObject);
            getUIHandler().send(MSG_LIST_FAIL);
        }
    }

    /**
     * type selects the action taken on confirm: 1 runs doAdmin, 2 runs doNotAdmin; the left button
     * only dismisses.
     */
    private void showExitDialog(int title, final int type) {
        final CommonDialog commonDialog = CommonDialog.getInstance(CommonDialog.DialogType.STANDARD, new int[]{title
                , R.string.string_cancel, R.string.string_ok});
        commonDialog.show(getFragmentManager().beginTransaction(), "exit");
        commonDialog.setCallBackView(new CommonDialog.ClickCallBack() {
            @Override
            public void ClickView(int resid) {
                switch (resid) {
                    case R.id.left:
                        commonDialog.dismiss();
                        break;
                    case R.id.right:
                        commonDialog.dismiss();
                        if (type == 1) {
                            doAdmin();
                        }
                        if (type == 2) {
                            doNotAdmin();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 自己不是管理员的时候,执行此操作,删除群里自己
     */
    private void doNotAdmin() {
        // Builds a request naming only the current user, serialises it with Gson and sends it;
        // success is reported to onUIHandleMessage as MSG_DELETE_MEMBER_SUCCESS.
        if (userGroupBean != null) {
            userFriendNames.clear();
            deleteGrpMemberBean.setGroupId(userGroupBean.getGroupId());
            DeleteGrpMemberBean.UserFriendName userFriendName = new DeleteGrpMemberBean.UserFriendName();
            userFriendName.setUserFriendName(CarehubApplication.getUserName());
            userFriendNames.add(userFriendName);
            deleteGrpMemberBean.setGroupUsers(userFriendNames);
            DelGrpMemberData.getInstance().loadData(new Gson().toJson(deleteGrpMemberBean));
            mLoadingDialog.show(R.string.string_loading);
        }
    }

    /**
     * 自己是管理员的时候,执行此操作
     */
    private void doAdmin() {
        // Collects every displayed member except the current user; with members A, B and the
        // current user, the request lists A and B.
        if (userGroupBean != null) {
            userFriendNames.clear();
            deleteGrpMemberBean.setGroupId(userGroupBean.getGroupId());
            for (int i = 0; i < adapterMemberBeans.size(); i++) {
                if (!adapterMemberBeans.get(i).getUserName().equals(CarehubApplication.getUserName())) {
                    DeleteGrpMemberBean.UserFriendName userFriendName = new DeleteGrpMemberBean.UserFriendName();
                    userFriendName.setUserFriendName(adapterMemberBeans.get(i).getUserName());
                    userFriendNames.add(userFriendName);
                }
            }
            deleteGrpMemberBean.setGroupUsers(userFriendNames);
            // Runs before the request, and its loading dialog is the only one shown on this path.
            clearChat();
            DelGrpMemberData.getInstance().loadData(new Gson().toJson(deleteGrpMemberBean));
        }
    }

    /**
     * 调用删除群成员接口
     *
     * @param memberName
     */
    private void deletMember(String memberName) {
        // Uses the loader's variant that takes the group id and one member name directly instead
        // of a JSON body.
        DelGrpMemberData.getInstance().loadData(userGroupBean.getGroupId(), memberName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registrations made in onCreate and initEvent so the singleton loaders stop
        // calling back into a destroyed activity.
        DelGrpMemberData.getInstance().removeDataResultListener(delGrpMember);
        GetGrpDetailData.getInstance().removeDataResultListener(getGrpDetailKBPListener);
        ClientGetGroupMsgNotificationsStateData.getInstance().removeDataResultListener(getDeviceListner);
        ClientModGroupMsgNotificationsStateData.getInstance().removeDataResultListener(modeDeviceListener);
    }

    @Override
    protected void onLeftMenuClick(View view) {
        mContext.finish();
    }

    private class DelGrpMember extends TelrerexDataResultListener<DelGrpMemberKBP> {

        @Override
        public void onSuccess(DelGrpMemberKBP loadedObject) {
            super.onSuccess(loadedObject);
            Loggers.d("DelGrpMember++++++++++++++++++++++++++++++++");
            // After the owner's request succeeds the detail is reloaded, which refreshes the
            // member list through GetGrpDetailKBPListener; a non-owner's success goes to the UI
            // handler instead.
            if (isGroupManager) {//如果是管理员,要执行相应的操作.
                GetGrpDetailData.getInstance().loadData(userGroupBean.getGroupId());
            } else {
                getUIHandler().send(MSG_DELETE_MEMBER_SUCCESS, loadedObject);
            }
        }

        @Override
        public void onFail(DelGrpMemberKBP delGrpMemberKBP) {
            super.onFail(delGrpMemberKBP);
            getUIHandler().send(MSG_DELETE_MEMBER_FAIL, delGrpMemberKBP);
        }
    }

    @Override
    protected UserGroupBean getUserGoupBean() {
        return userGroupBean;
    }

    /**
     * Forwards the fetched notification state, or the failure, to the UI handler with the result
     * as msg.obj.
     */
    private class GetDeviceListner extends TelrerexDataResultListener<ClientGetGroupMsgNotificationsStateKBP> {
        @Override
        public void onSuccess(ClientGetGroupMsgNotificationsStateKBP loadedObject) {
            super.onSuccess(loadedObject);
            getUIHandler().send(MSG_GET_DEVICE_NOTI_SUCCESS, loadedObject);
        }

        @Override
        public void onFail(ClientGetGroupMsgNotificationsStateKBP loadedObject) {
            super.onFail(loadedObject);
            getUIHandler().send(MSG_GET_DEVICE_NOTI_FAIL, loadedObject);
        }
    }

    /**
     * Reports the outcome of a notification change; only the failure carries the result, for the
     * error display.
     */
    private class ModeDeviceListener extends TelrerexDataResultListener<ClientModGroupMsgNotificationsStateKBP> {
        @Override
        public void onSuccess(ClientModGroupMsgNotificationsStateKBP loadedObject) {
            super.onSuccess(loadedObject);
            getUIHandler().send(MSG_MOD_DEV_SUCCESS);
        }

        @Override
        public void onFail(ClientModGroupMsgNotificationsStateKBP loadedObject) {
            super.onFail(loadedObject);
            getUIHandler().send(MSG_MOD_DEV_FAIL, loadedObject);
        }
    }
}
