/*
 * Shows the user's chat groups as a list and, once a group is opened, that group's chat history
 * with voice recording, playback, sending and resending. Group rows are read from the local
 * database on a background executor and filtered, then sorted and copied into adapterGroupLists
 * through the UI handler, where per-group unread counts and latest-message summaries are rebuilt.
 * Download, send and group-detail results reach the screen as messages to the UI handler, which
 * onUIHandleMessage dispatches on msg.what. Database observation uses the key CHATFRAGMENT while
 * the group list is shown and the open group's id while a chat is shown, and EventBus carries
 * navigation, titles and unread totals out to MainActivity's event types. Every listener
 * registered in onCreate and initEvent is removed again in onDestroy.
 */
package com.rentara.ikcareapplication.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentara.db.Chat;
import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.MainActivity;
import com.rentara.ikcareapplication.activity.chat.adapter.ChatAdapter;
import com.rentara.ikcareapplication.activity.chat.adapter.DeviceAdapter;
import com.rentara.ikcareapplication.activity.fragment.BaseFragment;
import com.rentara.ikcareapplication.activity.home.AccountActivity;
import com.rentara.ikcareapplication.activity.interfaces.ViewChangeListener;
import com.rentara.ikcareapplication.bean.LastestBean;
import com.rentara.ikcareapplication.bean.ui.UserGroupMemberBean;
import com.rentara.ikcareapplication.data.listener.BaseData;
import com.rentara.ikcareapplication.data.listener.DownloadData;
import com.rentara.ikcareapplication.data.listener.GetGrpDetailData;
import com.rentara.ikcareapplication.data.listener.SendMsgToGrpData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.db.TableChatChange;
import com.rentara.ikcareapplication.db.listener.TelreRexGoupChangeListner;
import com.rentara.ikcareapplication.db.listener.TelrerexDataBaseListener;
import com.rentara.ikcareapplication.kbp.DownloadKBP;
import com.rentara.ikcareapplication.kbp.GetGrpDetailKBP;
import com.rentara.ikcareapplication.kbp.SendAudMsgToGrpKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.util.ApplicationUtils;
import com.rentara.ikcareapplication.util.AudioTrackerPlayer;
import com.rentara.ikcareapplication.util.Countdown;
import com.rentara.ikcareapplication.util.DateUtil;
import com.rentara.ikcareapplication.util.NotifyDataChangeManager;
import com.rentara.ikcareapplication.view.ChatView;
import com.rentara.ikcareapplication.view.CommonDialog;
import com.rentara.ikcareapplication.view.impl.MutilMediaController;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatFragment extends BaseFragment implements TelrerexDataBaseListener, TelreRexGoupChangeListner, ViewChangeListener {

    /**
     * Fragment-wide key, used both as the database observer name while the group list is showing
     * and as the key for the group-change listener.
     */
    public static final String CHATFRAGMENT="ChatFragment";

    /**
     * The public codes are also posted from outside this class, since both adapters get this
     * fragment's UI handler in initView; each code must stay distinct from the others.
     */
    public static final int MSG_DEVICE_INFO = 100;
    public static final int MSG_USER_INFO = 200;
    public static final int MSG_CLICK_DEVICE_ITEM = 300;
    private static final int MSG_LIST_CHANGED = 400;
    private static final int MSG_DOWNLOAD_SUCCESS = 500;
    private static final int MSG_DOWNLOAD_FAIL = 600;
    public static final int MSG_PLAY_VOICE = 700;
    private static final int MSG_CHAT_CHANGE = 800;
    public static final int MSG_DELETE_CHATS = 900;
    public static final int MSG_DEVICE_CLICK = 1000;
    private static final int MSG_DISMISS = 1100;
    private static final int MSG_LIST_GROUP_DETAIL_SUCESS = 1200;
    private static final int MSG_LIST_GROUP_DETAIL_FAIL = 1300;
    /**
     * Not a handler code: onEventMainThread(Integer) compares incoming Integer events against this
     * value to tell a refresh apart from a return to the list.
     */
    private static final int MSG_UPDATE = 50;
    private static final int MSG_DISMISS_DIALOG = 1400;
    private static final int MSG_SEND_SUCCESS = 1500;
    private static final int MSG_SEND_FAIL = 1600;
    public static final int MSG_SEND_AGAIN = 1700;
    /**
     * Intent extra under which the open group's bean is handed to DeiviceSettingActivity.
     */
    public static final String EXTRA_USER_GROUP_BEAN = "EXTRA_USER_GROUP_BEAN";

    /**
     * The group whose chat is open; null until a group is tapped or setView finds exactly one
     * group.
     */
    private UserGroupBean deviceBean;

    private RecyclerView chat_lists;
    private DeviceAdapter deviceAdapte;

    private RecyclerView device_list;
    private LinearLayout text_desc;
    private TextView tvDesc1;
    /**
     * Staging list filled from the database and filtered by checkHost; the adapter never reads it
     * directly.
     */
    private ArrayList<UserGroupBean> groupLists = new ArrayList<UserGroupBean>();
    /**
     * The list DeviceAdapter displays, copied from groupLists in MSG_LIST_CHANGED; handler
     * messages carry positions into this list, not into groupLists.
     */
    private ArrayList<UserGroupBean> adapterGroupLists = new ArrayList<UserGroupBean>();
    private List<Chat> adapterChats = new ArrayList<Chat>();

    /**
     * Group id to unread count, handed to DeviceAdapter in initView, so updating it and calling
     * notifyDataSetChanged refreshes the badges.
     */
    private Map<String, Integer> grpNoread = new HashMap<String, Integer>();
    /**
     * Parallel to adapterGroupLists: entry i summarizes group i, which notifyLastestBean relies on
     * when it replaces an entry by index.
     */
    private ArrayList<LastestBean> lastestBeans = new ArrayList<LastestBean>();
    private DownloadKBPListener downloadKBPListener;
    private ChatAdapter chatAdapter;
    private AudioTrackerPlayer audioTrackerPlayer;
    /**
     * The chat most recently asked to play, kept so a finished download can be checked against it.
     */
    private Chat playChat;
    private CommonDialog commonDialog;
    private ArrayList<UserGroupMemberBean> adapterMemberBeans = new ArrayList<UserGroupMemberBean>();
    /**
     * Members of the open group, refilled by GetGrpDetailKBPListener and shared with ChatAdapter.
     */
    private ArrayList<UserGroupMemberBean> memberBeans = new ArrayList<UserGroupMemberBean>();
    private GetGrpDetailKBPListener getGrpDetailKBPListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what makes the onEventMainThread methods below receive UpdateGroup and
        // Integer events.
        EventBus.getDefault().register(this);
        grpNoread.clear();
        getGrpDetailKBPListener=new GetGrpDetailKBPListener();
        audioTrackerPlayer=new AudioTrackerPlayer();
        mutilMediaController=MutilMediaController.getInstance();
        sendMessageListner=new SendMessageListner();
        SendMsgToGrpData.getInstance().addDataResultListener(sendMessageListner);
        GetGrpDetailData.getInstance().addDataResultListener(getGrpDetailKBPListener);
        NotifyDataChangeManager.getDefualt().regisViewChange(this);
        mContext.mDataBase.addGroupChangeListner(CHATFRAGMENT,this);
    }
    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what) {
            case MSG_DEVICE_INFO:
                startActivity(new Intent(getActivity(), DeiviceSettingActivity.class));
                break;
            case MSG_USER_INFO:
                startActivity(new Intent(getActivity(), AccountActivity.class));
                break;
            case MSG_CLICK_DEVICE_ITEM://进入某一组聊天
                //设备被点击之后
                removeObserver(CHATFRAGMENT,this);
                EventBus.getDefault().post(new MainActivity.MenuState(1));
                Integer position = (Integer) msg.obj;
                // Marks the chat view as open; goback and setView put it back to 0.
                STEP = 1;
                device_list.setVisibility(View.GONE);
                chat_layout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.left_popup_fade_out);
                chat_layout.setAnimation(animation);
                // msg.obj is a position in adapterGroupLists as sent by DeviceAdapter.
                deviceBean = adapterGroupLists.get(position);
                EventBus.getDefault().post(deviceBean);
                addObserver(deviceBean.getGroupId(), this);
                // false means the list scrolls to the newest message once MSG_CHAT_CHANGE arrives.
                initChatData(false);
                // Member details load asynchronously and come back as MSG_LIST_GROUP_DETAIL_SUCESS
                // or _FAIL.
                GetGrpDetailData.getInstance().loadData(deviceBean.getGroupId());
                chatAdapter.setGrpId(deviceBean.getGroupId());
                chatAdapter.setGrpUrl(deviceBean.getGroupImage());
                break;
            case MSG_LIST_CHANGED:
                // Cleared first because initLastBeans appends one entry per group; without it a
                // second refresh would double the list and break the index pairing with
                // adapterGroupLists.
                lastestBeans.clear();
                if (deviceAdapte != null) {
                    adapterGroupLists.clear();
                    adapterGroupLists.addAll(groupLists);
                    initGrpNoRead();
                    initLastBeans();
                }
                break;
            case MSG_DOWNLOAD_SUCCESS:
                DownloadKBP success = (DownloadKBP) msg.obj;
                // Another chat's download can finish first, so playback starts only when the
                // finished URL equals the content of the chat the user asked to play.
                if (playChat != null && success != null && playChat.getMsgContent().equals(success.getHttpUrl())) {
                    playVoice(success.getFilePathName());
                }
                // Refreshed on every successful download, whether or not it was played, so rows
                // redraw with their downloaded state.
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }

                break;
            case MSG_DOWNLOAD_FAIL:
                mContext.mLoadingDialog.dismiss();
                showErroMesseage((SuperKBP) msg.obj);

                break;
            case MSG_PLAY_VOICE:
                playChat = (Chat) msg.obj;
                playChat(playChat);
                break;
            case MSG_CHAT_CHANGE:
                if (chatAdapter != null) {
                    // msg.obj is the flag passed to initChatData: false scrolls to the last
                    // message, true (a database UPDATE) keeps the current scroll position.
                    boolean update=(boolean)msg.obj;
                    chatAdapter.notifyDataSetChanged();
                    if(!update&&adapterChats.size()>0){
                        chat_lists.scrollToPosition(adapterChats.size()-1);
                    }
                    // With no chats the placeholder text replaces the list.
                    if(adapterChats.size()==0){
                        text_desc.setVisibility(View.VISIBLE);
                        chat_lists.setVisibility(View.GONE);
                    }else{
                        text_desc.setVisibility(View.GONE);
                        chat_lists.setVisibility(View.VISIBLE);
                    }

                }
                break;
            case MSG_DELETE_CHATS:
                mContext.mLoadingDialog.show(R.string.string_loading);
                // msg.obj is a position in adapterGroupLists; every stored chat of that group for
                // the current user is removed.
                int pos = (int) msg.obj;
                List<Chat> chats = mContext.mDataBase.selectChats(CarehubApplication.getUserName(), adapterGroupLists.get(pos).getGroupId());
                if (chats.size() <= 0) {
                    // MSG_DISMISS posts the new unread total and closes the loading dialog opened
                    // above.
                    getUIHandler().send(MSG_DISMISS, MSG_DEVICE_CLICK);
                } else if (chats.size() > 0) {
                    mContext.mDataBase.deleteChats(chats);
                    getUIHandler().send(MSG_DISMISS, MSG_DEVICE_CLICK);
                    // Resets the group's unread count to 0 and rebuilds its summary, which now
                    // shows the empty "0" time.
                    updateData(adapterGroupLists.get(pos).getGroupId());
                }
                break;
            case MSG_DEVICE_CLICK:
                Intent intent = new Intent(mContext, DeiviceSettingActivity.class);
                if (deviceBean != null)
                    intent.putExtra(EXTRA_USER_GROUP_BEAN, deviceBean);
                startActivity(intent);
                break;
            case MSG_DISMISS:
                // Recomputes the unread total over the displayed groups before the dialog is
                // closed.
                selectNoReadMessageAndPost(CarehubApplication.getUserName(),adapterGroupLists);
                mContext.mLoadingDialog.dismiss();
                break;
            case MSG_LIST_GROUP_DETAIL_SUCESS:
                if(chatAdapter!=null){
                    chatAdapter.setUserGroupMemberBean(memberBeans);
                    chatAdapter.notifyIcon();
                    chatAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_LIST_GROUP_DETAIL_FAIL:
                // Failures are shown only while the fragment is resumed, so a load that fails in
                // the background stays silent.
                if(isResume){
                    showErroMesseage((SuperKBP) msg.obj);
                }
               break;
            case MSG_DISMISS_DIALOG:
                // Closes the "too short" dialog 1000 ms after showShortDialog opened it.
                commonDialog.dismiss();
                break;
            case MSG_SEND_SUCCESS:
                SendAudMsgToGrpKBP sendAudMsgToGrpKBP_success =(SendAudMsgToGrpKBP)msg.obj;
                // Send results are matched to the local row by the message file, which
                // insertVoiceChatAndSend stores as both content and file name.
                Chat chat_send=mContext.mDataBase.selectChatFileName(sendAudMsgToGrpKBP_success.getMsgTxtOrFile());
                if(chat_send!=null){
                    // "1" marks a failed send; a success clears that mark back to "0" and writes
                    // the row only when it was set.
                    if(chat_send.getIsSuccess()!=null&&chat_send.getIsSuccess().equals("1")){
                        chat_send.setIsSuccess("0");
                        mContext.mDataBase.updateChat(chat_send);
                    }
                }
                break;
            case MSG_SEND_FAIL:
                SendAudMsgToGrpKBP sendAudMsgToGrpKBP=(SendAudMsgToGrpKBP)msg.obj;
                Chat chat=mContext.mDataBase.selectChatFileName(sendAudMsgToGrpKBP.getMsgTxtOrFile());
                if(chat!=null){
                    // Marks the row failed so a resend can be offered for it.
                    chat.setIsSuccess("1");
                    mContext.mDataBase.updateChat(chat);
                }
                break;
            case MSG_SEND_AGAIN:
               // msg.obj is the chat the user asked to send again; it goes through the same path
               // as a new recording.
               Chat sendChat=(Chat)msg.obj;
                sendChat(sendChat);
                break;
        }
    }
    /**
     * EventBus payload carrying the unread total across the groups passed to
     * selectNoReadMessageAndPost.
     */
    public static class AllNoReadMessage {
        public int count = 0;

        public AllNoReadMessage(int count) {
            this.count = count;
        }
    }
    private void updateData(String id) {
        // remove followed by put leaves the id mapped to 0 whatever it held before.
        grpNoread.remove(id);
        grpNoread.put(id, 0);
        deviceAdapte.notifyDataSetChanged();
        notifyLastestBean(id);
    }
    /**
     * True from onResume until onPause or onStop; gates the group-detail error message.
     */
    private boolean isResume=false;
    @Override
    public void onResume() {
        super.onResume();
        isResume=true;
        mContext.registerTextStringId(chatView.getChatViewDesc(),R.string.string_hold_talk);
    }

    /**
     * 加载group最新消息，及其时间
     */
    private void initLastBeans() {
        // For each displayed group takes the last row returned by selectChats as its latest
        // message; time prefers msgTime trimmed, else createDate as text, and name prefers a
        // non-empty nickname, else the current user's name. Groups with no chats get name "" and
        // time "0". For example a last chat with an empty nickname shows the logged-in user's
        // name.
        for (int i = 0; i < adapterGroupLists.size(); i++) {
            LastestBean lastestBean = new LastestBean();
            List<Chat> chats = mContext.mDataBase.selectChats(CarehubApplication.getUserName(), adapterGroupLists.get(i).getGroupId());
            if (chats != null && chats.size() > 0) {
                Chat chat = chats.get(chats.size() - 1);//最后一条消息
                if (chat != null) {
                    if (chat.getMsgTime() != null) {
                        String time = chat.getMsgTime().trim();
                        lastestBean.setTime(time);
                    } else {
                        lastestBean.setTime(chat.getCreateDate() + "");
                    }
                    if (chat.getNickName() != null && !chat.getNickName().equals("")) {
                        lastestBean.setName(chat.getNickName());
                    } else {
                        lastestBean.setName(CarehubApplication.getUserName());
                    }
                } else {
                    lastestBean.setName("");
                    lastestBean.setTime("0");
                }
                lastestBeans.add(lastestBean);
            } else {
                lastestBean.setName("");
                lastestBean.setTime("0");
                lastestBeans.add(lastestBean);
            }
        }
        // One redraw after the whole list is rebuilt rather than per group.
        deviceAdapte.notifyDataSetChanged();
    }

    /**
     * Rebuilds the summary of one group by the same rules as initLastBeans and replaces it in
     * place at that group's index; an id not in adapterGroupLists changes nothing, and the loop
     * stops at the first match.
     */
    private void notifyLastestBean(String updateId) {
        for (int i = 0; i < adapterGroupLists.size(); i++) {
            if (updateId.equals(adapterGroupLists.get(i).getGroupId())) {
                LastestBean lastestBean = new LastestBean();
                List<Chat> chats = mContext.mDataBase.selectChats(CarehubApplication.getUserName(), updateId);
                if (chats != null && chats.size() > 0) {
                    Chat chat = chats.get(chats.size() - 1);//最后一条消息
                    if (chat != null) {
                        if (chat.getMsgTime() != null) {
                            String time = chat.getMsgTime().trim();
                            lastestBean.setTime(time);
                        } else {
                            lastestBean.setTime(chat.getCreateDate() + "");
                        }
                        if (chat.getNickName() != null && !chat.getNickName().equals("")) {
                            lastestBean.setName(chat.getNickName());
                        } else {
                            lastestBean.setName(CarehubApplication.getUserName());
                        }
                    } else {
                        lastestBean.setName("");
                        lastestBean.setTime("0");
                    }
                    lastestBeans.set(i, lastestBean);
                } else {
                    lastestBean.setName("");
                    lastestBean.setTime("0");
                    lastestBeans.set(i, lastestBean);
                }
                break;
            }
        }
    }

    /**
     * Removes every group whose name equals the fixed literal below.
     */
    private void checkHost(){
        for(int i=0;i<groupLists.size();i++){
            if(groupLists.get(i).getGroupName().equals("竹信科技")){
                groupLists.remove(i);
                // Steps back so the element that shifted into slot i is checked too: with [A, X,
                // X, B] and X matching, removal at 1 gives [A, X, B], i returns to 0 then 1, and
                // the second X is removed, leaving [A, B].
                i--;
            }
        }
    }
    /**
     * 加载当前群组的聊天记录
     *
     * @param update(是否是updateChat触发的)
     */
    private void initChatData(final boolean update) {
        // Does nothing while no group is open.
        if (deviceBean != null) {
            CarehubApplication.mCachedService.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the cached executor. The rows are copied into the adapter's list on
                    // the UI thread, and the redraw is left to MSG_CHAT_CHANGE on the UI handler.
                    final List<Chat> chats = mContext.mDataBase.selectChats(CarehubApplication.getUserName(), deviceBean.getGroupId());
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapterChats.clear();
                            adapterChats.addAll(chats);
                            getUIHandler().send(MSG_CHAT_CHANGE,update);
                        }
                    });
                }
            });
        }
    }


    /**
     * Plays the local file when it exists; otherwise downloads the URL held in the message content
     * to that same file name, and playback follows in MSG_DOWNLOAD_SUCCESS if this chat is still
     * the one selected.
     */
    private void playChat(Chat chat) {
        String fileName = chat.getFileName();
        File file = new File(fileName);
        if (file.exists()) {
            playVoice(fileName);
        } else {
            String httpUrl = chat.getMsgContent();
            String filePathName = chat.getFileName();
            DownloadData.getInstance().loadData(httpUrl, filePathName);
        }
    }

    private void playVoice(String fileName) {
        audioTrackerPlayer.AudioTrackerPlayer_Start(fileName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any voice that is playing.
        audioTrackerPlayer.AudioTrackerPlayer_Stop();
        isResume=false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(R.layout.chat_fragment_layout, container, false);
    }

    private ChatView chatView;
    private View chat_layout;

    @Override
    protected void initView() {
        // Both adapters are bound to the list fields themselves, so later clear and addAll on
        // those lists plus notifyDataSetChanged update the screen without new adapters; each gets
        // the UI handler so item actions come back as MSG_* codes.
        chatView = (ChatView) rootView.findViewById(R.id.chatView);
        device_list = (RecyclerView) rootView.findViewById(R.id.device_list);
        chat_lists = (RecyclerView) rootView.findViewById(R.id.chat_lists);
        text_desc = (LinearLayout) rootView.findViewById(R.id.text_desc);
        tvDesc1 = (TextView) rootView.findViewById(R.id.tvDesc1);
        mContext.registerTextStringId(tvDesc1, R.string.string_txt_desc1);
        chat_layout = rootView.findViewById(R.id.chats_layout);

        deviceAdapte = new DeviceAdapter(mContext, adapterGroupLists, getUIHandler());
        deviceAdapte.setNoReadMessage(grpNoread);
        deviceAdapte.setLastestBeans(lastestBeans);

        RecyclerView.LayoutManager layoutManager_device = new LinearLayoutManager(mContext);
        device_list.setLayoutManager(layoutManager_device);
        device_list.setAdapter(deviceAdapte);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        chatAdapter = new ChatAdapter(mContext, adapterChats, getUIHandler());
        chatAdapter.setUserGroupMemberBean(memberBeans);
        chat_lists.setLayoutManager(layoutManager);
        chat_lists.setAdapter(chatAdapter);

    }

    @Override
    protected void initData() {
        // groupLists is cleared and refilled on the UI thread, so two reloads in a row do not both
        // add to it. setView runs only when the query returned a list.
        mContext.mCachedService.execute(new Runnable() {
            @Override
            public void run() {
                // The unread total is computed here on the executor thread from the freshly
                // queried groups, before the checkHost filter runs.
                final List<UserGroupBean> userGroupBeans = mContext.mDataBase.queryGroupAll();
                selectNoReadMessageAndPost(CarehubApplication.getUserName(), userGroupBeans);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        groupLists.clear();
                        if (userGroupBeans != null) {
                            groupLists.addAll(userGroupBeans);
                            setView();
                        }
                    }
                });
            }
        });

    }

    /**
     * Rebuilds the map from scratch, one database count per displayed group, so groups no longer
     * listed lose their entry.
     */
    private void initGrpNoRead() {
        grpNoread.clear();
        for (int i = 0; i < adapterGroupLists.size(); i++) {
            int noReadCount = mContext.mDataBase.selectNoReadCount(CarehubApplication.getUserName(), adapterGroupLists.get(i).getGroupId());
            grpNoread.put(adapterGroupLists.get(i).getGroupId(), noReadCount);
        }
        deviceAdapte.notifyDataSetChanged();
    }

    /**
     * UI更新
     * 查询所有群未读消息数
     */
    private void selectNoReadMessageAndPost(String userName, List<UserGroupBean> userGroupBeans) {
        // The total counts only the groups passed in, so callers choose between the fresh query
        // and the displayed list.
        int count = mContext.mDataBase.selectAllNoReadCountByGroups(userName, userGroupBeans);
        EventBus.getDefault().post(new AllNoReadMessage(count));
    }

    private MutilMediaController mutilMediaController;
    private SendMessageListner sendMessageListner;
    @Override
    protected void initEvent() {
        // Removed again in onDestroy, like the listeners registered in onCreate.
        downloadKBPListener = new DownloadKBPListener();
        DownloadData.getInstance().addDataResultListener(downloadKBPListener);
        chatView.setChatViewListener(new ChatView.ChatViewListener() {
            @Override
            public void startRecordRing(Countdown countdow) {
                // startRecord picks a new file name and stores it in sendFileName, which the stop
                // and delete callbacks then use.
                countdow.start();
                startRecord();
            }

            @Override
            public void stopRecordRing(Countdown countdow) {
                countdow.stop();
                // The recorder is stopped before the chat is built so the file length used for the
                // duration is final.
                stopRecord();
                insertVoiceChatAndSend(sendFileName);
            }

            // Cancelling a recording stops the recorder and removes the file that startRecord created.
            @Override
            public void deleteRecordRing(Countdown countdow) {
                countdow.stop();
                stopRecord();
                File file = new File(sendFileName);
                if (file.exists())
                    file.delete();
            }
        });


    }

    private String sendFileName;

    private void startRecord() {
        // Each recording gets its own file; sendFileName is overwritten on every start.
        sendFileName = ApplicationUtils.getVoiceFileName();
        mutilMediaController.startVoice(sendFileName);
    }

    private void stopRecord() {
        if (mutilMediaController != null) {
            mutilMediaController.stopVoice();
        }
    }

    /**
     * Builds the outgoing voice chat for the open group, so deviceBean must be set; the local path
     * goes into both content and file name, the row is already read, and isSuccess starts at "0".
     */
    private void insertVoiceChatAndSend(String sendFileName) {
        Chat chat = new Chat();
        chat.setCreateDate(System.currentTimeMillis());
        chat.setMsgTime(DateUtil.timeWithMS(System.currentTimeMillis()));
        chat.setMsgContent(sendFileName);
        chat.setFileName(sendFileName);
        chat.setMsgType(MessageType.VOICE.getType());
        chat.setFromUserName(CarehubApplication.getUserName());
        chat.setUserName(CarehubApplication.getUserName());
        chat.setNickName(CarehubApplication.getUserNickName());
        chat.setGroupId(deviceBean.getGroupId());
        chat.setIsRead(1);
        chat.setIsUpload(0);
        chat.setIsSuccess("0");
        File file = new File(sendFileName);
        // Duration is the size in bytes over 3000, rounded up: 7500 bytes gives 2.5, so 3. The
        // 3000d forces floating division; with integers 7500 / 3000 would give 2 before rounding.
        // An empty file gives 0.
        int length = (int) Math.ceil(file.length() / 3000d);
        if (length == 0) {
            // A zero-length recording is discarded and only the too-short dialog appears; nothing
            // is stored or sent.
            file.delete();
            showShortDialog();
        } else {
            chat.setDuration(length + "");
            mContext.mDataBase.addChat(chat);
            sendChat(chat);
            // Lets onEventMainThread(UpdateGroup) refresh this group's count, the total and its
            // summary.
            EventBus.getDefault().post(new MainActivity.UpdateGroup(chat.getGroupId()));
        }
    }

    private void showShortDialog() {
        // Created once and reused for later short recordings.
        if (commonDialog == null) {
            commonDialog = CommonDialog.getInstance(CommonDialog.DialogType.SIMPLE, new int[]{-1, R.mipmap.ch_exclamation_big_icon, R.string.string_leave_message_short});
        }
        commonDialog.show(mContext.getFragmentManager(), "toast");
        commonDialog.setTouchOutSideCancel(false);
        // The dialog closes itself through MSG_DISMISS_DIALOG after 1000 ms.
        getUIHandler().sendEmptyMessageDelayed(MSG_DISMISS_DIALOG,1000);
    }

    /**
     * Sends the stored chat's group, type as text, content and duration; the outcome returns
     * through SendMessageListner as MSG_SEND_SUCCESS or MSG_SEND_FAIL.
     */
    private void sendChat(Chat chat) {
        String groupId = chat.getGroupId();
        String msgType = chat.getMsgType() + "";
        String msgTxtOrFile = chat.getMsgContent();
        String length = chat.getDuration();
        SendMsgToGrpData.getInstance().setLoadMod(BaseData.LoadMod.MULTIPLE);
       SendMsgToGrpData.getInstance().loadData(groupId, msgType, msgTxtOrFile, length,"0");
    }

    @Override
    protected void initOther() {

    }

    /**
     * Static, so shared by all instances: 1 while a group chat is open, 0 at list level.
     */
    public static int STEP = 0;

    /**
     * Posting 0 after resetting STEP makes onEventMainThread(Integer) both drop the group observer
     * and add the list-level one.
     */
    public static void goback() {
        STEP = 0;
        EventBus.getDefault().post(new Integer(0));
    }

    /**
     * Refreshes one group's unread count, the overall total and that group's summary after a local
     * send.
     */
    public void onEventMainThread(MainActivity.UpdateGroup grpId) {
        int noReadCount = mContext.mDataBase.selectNoReadCount(CarehubApplication.getUserName(), grpId.updateId);
        grpNoread.remove(grpId.updateId);
        grpNoread.put(grpId.updateId, noReadCount);
        deviceAdapte.notifyDataSetChanged();
        selectNoReadMessageAndPost(CarehubApplication.getUserName(),adapterGroupLists);
        notifyLastestBean(grpId.updateId);
    }

    public void onEventMainThread(Integer i) {
        // Playback stops for every Integer event, refresh or return.
        audioTrackerPlayer.AudioTrackerPlayer_Stop();
        // 50 resets the open group's unread count; any other value switches back to the group
        // list.
        if (i == MSG_UPDATE) {
            if (deviceBean != null) {
                updateData(deviceBean.getGroupId());
            }
        } else {
            device_list.setVisibility(View.VISIBLE);
            chat_layout.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.left_popuo_fade_in);
            device_list.setAnimation(animation);
            // Only 0 drops the open group's observer; the list-level observer is added back only
            // when STEP is already 0.
            if (i == 0)
                removeObserver(deviceBean.getGroupId(), this);
            if(STEP==0){
                addObserver(CHATFRAGMENT,this);
            }
            MainActivity.TitleChange titleChange = new MainActivity.TitleChange(getString(R.string.string_chat));
            titleChange.setIndex("2");
            EventBus.getDefault().post(titleChange);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        isResume=false;
    }

    @Override
    public void onDataBaseChange(TableChatChange chatChange) {
        // The total is recomputed first for any change type.
        selectNoReadMessageAndPost(CarehubApplication.getUserName(),adapterGroupLists);
        switch (chatChange.getChangeType()) {
            // Added and deleted rows reload the chat and scroll to the newest entry.
            case ADD:
                initChatData(false);
                break;
            case DELETE:
                initChatData(false);
                break;
            case UPDATE:
                // Updates reload without scrolling and also refresh the open group's unread count
                // and summary.
                initChatData(true);
                if (deviceBean != null) {
                    String id = deviceBean.getGroupId();
                    int noReadCount = mContext.mDataBase.selectNoReadCount(CarehubApplication.getUserName(), id);
                    grpNoread.remove(id);
                    grpNoread.put(id, noReadCount);
                    deviceAdapte.notifyDataSetChanged();
                    notifyLastestBean(deviceBean.getGroupId());
                }
                break;

        }
    }

    @Override
    protected UserGroupBean getUserGoupBean() {
        return null;
    }

    /**
     * Called on the UI thread from initData. checkHost runs there; views are only
     * touched inside runOnUiThread.
     */
    private void setView() {
        checkHost();
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One group opens its chat directly with no list; none hides every panel; more
                // than one shows the list and observes at list level.
                if (groupLists.size() ==1) {
                    chat_layout.setVisibility(View.VISIBLE);
                    chatView.setVisibility(View.VISIBLE);
                    device_list.setVisibility(View.GONE);
                    deviceBean = groupLists.get(0);
                    addObserver(deviceBean.getGroupId(), ChatFragment.this);
                    EventBus.getDefault().post(deviceBean);
                    initChatData(false);
                }
                if (groupLists.size() == 0) {
                    device_list.setVisibility(View.GONE);
                    chat_layout.setVisibility(View.GONE);
                    chatView.setVisibility(View.GONE);
                    STEP = 0;
                    MainActivity.TitleChange titleChange = new MainActivity.TitleChange(getString(R.string.string_chat));
                    titleChange.setIndex("2");
                    EventBus.getDefault().post(titleChange);

                }
                if (groupLists.size() > 1) {
                    addObserver(CHATFRAGMENT,ChatFragment.this);
                    device_list.setVisibility(View.VISIBLE);
                    chat_layout.setVisibility(View.GONE);
                    chatView.setVisibility(View.VISIBLE);
                    MainActivity.TitleChange titleChange = new MainActivity.TitleChange(getString(R.string.string_chat));
                    titleChange.setIndex("2");
                    EventBus.getDefault().post(titleChange);
                }
                // Sorts by the beans' own ordering after the single-group case picked index 0;
                // MSG_LIST_CHANGED then copies the sorted list into the adapter list.
                Collections.sort(groupLists);
                getUIHandler().send(MSG_LIST_CHANGED);
            }
        });
    }

    @Override
    public void onGroupChange(TableChatChange chatChange) {
        // Any change to the group table reloads the whole group list from the database.
        initData();
    }

    @Override
    public void viewChange() {
        // Members are reloaded only while a chat panel is showing, since deviceBean is set only
        // once a group has been opened.
        if(chat_layout.getVisibility()==View.VISIBLE){
            GetGrpDetailData.getInstance().loadData(deviceBean.getGroupId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        DownloadData.getInstance().removeDataResultListener(downloadKBPListener);
        GetGrpDetailData.getInstance().removeDataResultListener(getGrpDetailKBPListener);
        NotifyDataChangeManager.getDefualt().unResiViewChange(this);
        mContext.mDataBase.removeGroupChangeListner(CHATFRAGMENT,this);
        // Both observer keys are removed because the fragment may be destroyed in either list or
        // chat state.
        removeObserver(CHATFRAGMENT,this);
        if (deviceBean != null) {
            removeObserver(deviceBean.getGroupId(), this);
        }
        GetGrpDetailData.getInstance().close();
        audioTrackerPlayer.AudioTrackerPlayer_Stop();
        SendMsgToGrpData.getInstance().removeDataResultListener(sendMessageListner);
    }
    private void removeObserver(String observerName,TelrerexDataBaseListener listener){
        mContext.mDataBase.removeObserver(observerName,listener);
    }
    private void addObserver(String observerName,TelrerexDataBaseListener listener){
        mContext.mDataBase.addObserver(observerName, listener);
    }

/**
 * Replaces the member list and sorts it before notifying the UI, so the adapter sees the ordered
 * list.
 */
private  class GetGrpDetailKBPListener extends TelrerexDataResultListener<GetGrpDetailKBP>{
    @Override
    public void onSuccess(GetGrpDetailKBP getGrpDetailKBP) {
        super.onSuccess(getGrpDetailKBP);
        memberBeans.clear();
        memberBeans.addAll(getGrpDetailKBP.getGroupMemberList());
        Collections.sort(memberBeans);
        getUIHandler().send(MSG_LIST_GROUP_DETAIL_SUCESS);
    }

    @Override
    public void onFail(GetGrpDetailKBP getGrpDetailKBP) {
        super.onFail(getGrpDetailKBP);
        getUIHandler().send(MSG_LIST_GROUP_DETAIL_FAIL,getGrpDetailKBP);
    }
}
    /**
     * Hands download results to the UI handler unchanged; matching them to the selected chat
     * happens there.
     */
    private class DownloadKBPListener extends TelrerexDataResultListener<DownloadKBP> {
        @Override
        public void onSuccess(DownloadKBP downloadKBP) {
            super.onSuccess(downloadKBP);
            getUIHandler().send(MSG_DOWNLOAD_SUCCESS, downloadKBP);
        }

        @Override
        public void onFail(DownloadKBP downloadKBP) {
            super.onFail(downloadKBP);
            getUIHandler().send(MSG_DOWNLOAD_FAIL, downloadKBP);
        }
    }
    /**
     * Hands send results to the UI handler, where the stored row's isSuccess flag is updated.
     */
    private class SendMessageListner extends TelrerexDataResultListener<SendAudMsgToGrpKBP>{
        @Override
        public void onSuccess(SendAudMsgToGrpKBP sendAudMsgToGrpKBP) {
            super.onSuccess(sendAudMsgToGrpKBP);
            getUIHandler().send(MSG_SEND_SUCCESS,sendAudMsgToGrpKBP);
        }

        @Override
        public void onFail(SendAudMsgToGrpKBP sendAudMsgToGrpKBP) {
            super.onFail(sendAudMsgToGrpKBP);
            getUIHandler().send(MSG_SEND_FAIL,sendAudMsgToGrpKBP);
        }
    }
}
