/*
 * Turns events posted on the EventBus into status-bar notifications, a looping ringtone and chat
 * bookkeeping. onCreate registers with the bus and sets up the notification, power and audio
 * managers, the ringtone player and a receiver for two private broadcast actions; onDestroy undoes
 * each of these. Push alerts arrive on the main thread and, by message type, post a notification
 * whose tap opens SpeakActivity or MainActivity with extras. An incoming call while the app is in
 * the background also starts the ringtone at full media volume and wakes the screen. Received
 * audio chat messages are handled on a background thread, where they are stored, downloaded and
 * counted as unread.
 */
package com.rentara.ikcareapplication.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.rentara.db.Chat;
import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.MainActivity;
import com.rentara.ikcareapplication.activity.SpeakActivity;
import com.rentara.ikcareapplication.activity.alerts.AlertsType;
import com.rentara.ikcareapplication.activity.chat.ChatFragment;
import com.rentara.ikcareapplication.activity.home.HomeFragment;
import com.rentara.ikcareapplication.bean.CallBean;
import com.rentara.ikcareapplication.bean.ClearBean;
import com.rentara.ikcareapplication.bean.MsgCustomContentBean;
import com.rentara.ikcareapplication.data.listener.ClientGetAlarmNotificationsData;
import com.rentara.ikcareapplication.data.listener.DownloadData;
import com.rentara.ikcareapplication.kbp.PushMsgKBP;
import com.rentara.ikcareapplication.kbp.RecvAudMsgKBP;
import com.rentara.ikcareapplication.util.ApplicationUtils;
import com.rentara.ikcareapplication.util.HomeDispatchTask;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CarehubService extends Service {
    private static final String TAG = "CarehubService";
    private NotificationManager nm;
    /**
     * Incremented before each push notification and used both as its notification id and as its
     * PendingIntent request code, so alerts do not replace each other and each keeps its own
     * extras; starting at 1, the first alert gets id 2.
     */
    private int count = 1;
    private Context context;

    private Map<Integer, HomeFragment.Call> callMap = new HashMap<Integer, HomeFragment.Call>();

    /**
     * Both actions are fired by notification delete intents and caught by MyRecieve; they are
     * matched by action string alone.
     */
    private static final String NOTIFICATION_DELETED_ACTION = "NOTIFICATION_DELETED_ACTION";
    private static final String NOTIFICATION_STOP_PLAY_ACTION = "NOTIFICATION_STOP_PLAY_ACTION";
    private PowerManager.WakeLock m_wakeLockObj = null;
    private AudioManager audioManager;
    private MediaPlayer player;
    /**
     * Set only when the ringtone is started for a background call, so swiping a notification stops
     * the player only in that case.
     */
    private boolean isPlaying = false;
    private MyRecieve myRecieve;
    private Map<String, Object> messagePushs = new LinkedHashMap<String, Object>();
    private PowerManager pm;

    /**
     * The application context is what the foreground checks use, not the service's own context.
     */
    public CarehubService() {
        this.context = CarehubApplication.getContext();
    }
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // EventBus dispatches by parameter type: PushMsgKBP and ClearBean on the main thread,
        // RecvAudMsgKBP on a background thread.
        EventBus.getDefault().register(this);
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // MediaPlayer.create returns a player that is already prepared, or null if creation fails.
        player = MediaPlayer.create(getApplicationContext(), R.raw.call);
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        registReceiver();
        messagePushs.clear();
    }

    private void registReceiver() {
        myRecieve = new MyRecieve();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NOTIFICATION_DELETED_ACTION);
        intentFilter.addAction(NOTIFICATION_STOP_PLAY_ACTION);
        // Paired with unregistReceiver in onDestroy; both actions are handled by the same
        // receiver.
        registerReceiver(myRecieve,intentFilter);
    }

    private void unregistReceiver(){
        unregisterReceiver(myRecieve);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // All notifications posted by this service are removed before the player is released and
        // the reference nulled.
        cancelAll();
        if (player != null) {
            player.release();
        }
        player = null;
        unregistReceiver();
    }
    /**
     * 音频报警
     *
     * @param kbp
     */
    public void onEventMainThread(PushMsgKBP kbp) {
        // Custom content is parsed as JSON, and only temperature alerts read it; then one branch
        // per message type builds the tap intent, and the shared tail posts the notification.
        String msgTitle = kbp.getMsgTitle();//标题
        String msgType = kbp.getMsgType();//类型
        String msgContent = kbp.getMsgContent();//文本内容
        String userName = kbp.getUserName();//设备名称
        String msgCustomContent = kbp.getMsgCustomContent(); //自定义内容  当类型为低温或高温的时候还包含 uniqueid等（跳到详情页）.
        MsgCustomContentBean msgCustomContentBean = null;
        try {
            Gson gson = new Gson();
            // A parse error is swallowed so that malformed custom content still yields a
            // notification, with the bean left null.
            msgCustomContentBean  = gson.fromJson(msgCustomContent, MsgCustomContentBean.class);
        } catch (Exception e) {
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ch_android_icon)
                .setContentTitle(msgTitle)
                .setContentText(msgContent);
        mBuilder.setTicker("");
        mBuilder.setAutoCancel(true);
        Intent resultIntent = null;
        //向服务器请求通知
        ClientGetAlarmNotificationsData.getInstance().loadData();
        // Temperature alerts open SpeakActivity with the device name and the unique id from the
        // custom content, or an empty string when parsing gave no bean.
        if (msgType.equals(AlertsType.HIGHTTEP.getCode())||msgType.equals(AlertsType.LOWTEMP.getCode())) {
            resultIntent = new Intent(this, SpeakActivity.class);
            resultIntent.putExtra("msgType", msgType);
            resultIntent.putExtra("deviceName", userName);
            resultIntent.putExtra("Notitype", "pushmessages");
            if (msgCustomContentBean!=null){
                resultIntent.putExtra("temp", msgCustomContentBean.getUniqueId());
            }else{
                resultIntent.putExtra("temp", "");
            }
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (msgType.equals(AlertsType.INCOMINGCALL.getCode())) {
            // Background call: restart the ringtone, wake the screen and prepare a notification
            // that opens MainActivity.
            if (!ApplicationUtils.isAppOnForeground(context)) {
                if(player!=null){
                    // A player from create() is already prepared, so it is stopped first;
                    // prepare() is only legal from the stopped state, which makes this sequence
                    // work whether or not it was playing.
                    player.stop();
                }
                setVoiceMax();
                try {
                    player.prepare();
                    player.setLooping(true);
                    player.start();
                    // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on; the lock
                    // times out after 3000 ms, but the reference stays set until ReleaseWakeLock,
                    // so later calls create no new lock.
                    AcquireWakeLock(3000);
                    isPlaying = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                resultIntent = new Intent(this, MainActivity.class);
                resultIntent.putExtra("messageType", msgType);
                resultIntent.putExtra("deviceName", userName);
                resultIntent.putExtra("Notitype", "sos");
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The call is queued for the home screen to handle once it runs.
                HomeDispatchTask.getInstance().addTask(new HomeFragment.Call(userName));
            } else {

                // Foreground call: with force-create a notification is posted here with deviceName
                // "alert"; otherwise a CallBean is posted on the bus for the visible UI and no
                // notification is shown.
                if (kbp.isForceCreate()){
                    resultIntent = new Intent(this, MainActivity.class);
                    resultIntent.putExtra("messageType", msgType);
                    resultIntent.putExtra("deviceName", "alert");
                    resultIntent.putExtra("Notitype", "sos");
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ++count;
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(this, count, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(resultPendingIntent);
                    mBuilder.setDeleteIntent(PendingIntent.getBroadcast(this, count, new Intent(NOTIFICATION_STOP_PLAY_ACTION), 0));
                    nm.notify(count, mBuilder.build());
                }else{
                    CallBean callBean = new CallBean(userName);
                    callBean.setTitle(msgTitle);
                    callBean.setMessageContent(msgContent);
                    callBean.setTitle(msgTitle);
                    EventBus.getDefault().post(callBean);
                }

                // Returning skips the shared tail, which would otherwise post a second
                // notification.
                return;
            }
        } else if (msgType.equals(AlertsType.SYSTEMNOTIFY.getCode())) {
            resultIntent = new Intent(this, MainActivity.class);
            resultIntent.putExtra("messageType", msgType);
            resultIntent.putExtra("systemContent", msgContent);
            resultIntent.putExtra("systemTitle", msgTitle);
            resultIntent.putExtra("Notitype", "pushmessages");
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            resultIntent = new Intent(this, MainActivity.class);
            resultIntent.putExtra("messageType", msgType);
            resultIntent.putExtra("Notitype", "pushmessages");
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        ++count;
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, count, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        // Swiping any push notification broadcasts the stop action, which stops the ringtone if a
        // background call started it.
        mBuilder.setDeleteIntent(PendingIntent.getBroadcast(this, count, new Intent(NOTIFICATION_STOP_PLAY_ACTION), 0));
        nm.notify(count, mBuilder.build());
    }

    /**
     * Runs off the main thread because it does database work; the chat is stored before
     * UpdateGroup is posted, so the refreshed group already sees it.
     */
    public void onEventAsync(RecvAudMsgKBP kbp) {
        Chat chat = ApplicationUtils.getChatByRecvAudMsgKBP(kbp);
        if (!ApplicationUtils.isAppOnForeground(context)) {
             createNotification(kbp);
         }
        downLoadVoice(chat);
        CarehubApplication.mDataBase.addChat(chat);
        EventBus.getDefault().post(new MainActivity.UpdateGroup(chat.getGroupId()));
        List<UserGroupBean> userGroupBeans = CarehubApplication.mDataBase.queryGroupAll();
        // The unread total across all groups of the current user is recomputed after the insert,
        // so it includes this message.
        int allNum = CarehubApplication.mDataBase.selectAllNoReadCountByGroups(CarehubApplication.getUserName(), userGroupBeans);
        // The total is posted only while the chat fragment has not been initialised.
        if (!MainActivity.chatFragmentInit) {
            EventBus.getDefault().post(new ChatFragment.AllNoReadMessage(allNum));
        }

    }


    private void createNotification(RecvAudMsgKBP kbp){
        int number;
        // The class lock serialises increments here, since async events can run on different
        // threads; the result becomes the badge number.
        synchronized (CarehubService.class) {
            number = ++MainActivity.messageCount;
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ch_android_icon)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(kbp.getFromNickName());
        mBuilder.setTicker(kbp.getFromNickName());
        mBuilder.setAutoCancel(true);
        // With id 0 and request code 0 fixed, chat notifications collapse into one: three messages
        // in the background show a single notification numbered 3.
        mBuilder.setNumber(number);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND); //设置默认音乐
        Intent messageIntent = new Intent(this, MainActivity.class);
        messageIntent.putExtra("Notitype", "message"); //点击通知栏传递数据
        messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        // Deleting the chat notification resets the counter through MyRecieve, so the next one
        // starts at 1.
        mBuilder.setDeleteIntent(PendingIntent.getBroadcast(this, 0, new Intent(NOTIFICATION_DELETED_ACTION), 0));
        Notification n = mBuilder.build();
        nm.notify(0,n);
    }

    public void onEventMainThread(ClearBean clearBean) {
        // Only the "stopMusic" flag acts, and the player's own state, not the isPlaying field,
        // decides whether to stop.
        if (clearBean.getClearFlags().equals("stopMusic")) {
            if (player.isPlaying()) {
                player.stop();
                ReleaseWakeLock();
                isPlaying = false;
            }
        }
    }
    /**
     * 删除通知栏的数据
     */

    private void cancelAll() {
        // nm is null only if onCreate never ran.
        if (nm != null) {
            nm.cancelAll();
        }
    }

    private void downLoadVoice(Chat chat) {
        String downloadVoice = chat.getMsgContent();
        String downloadName = chat.getFileName();
        // The chat's message content and file name are handed to DownloadData, which does the
        // actual loading.
        DownloadData.getInstance().loadData(downloadVoice, downloadName);
    }

    public void AcquireWakeLock(long milltime) {
        // A lock is created and acquired only when no reference is held.
        if (null == m_wakeLockObj) {
            m_wakeLockObj = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "CarehubService");
            m_wakeLockObj.acquire(milltime);
        }
    }

    public void ReleaseWakeLock() {
        // The lock is released only when still held; the reference is always cleared.
        if (null != m_wakeLockObj) {
            if (m_wakeLockObj.isHeld()) {
                m_wakeLockObj.release();
            }
            m_wakeLockObj = null;
        }
    }

    public void setVoiceMax() {
        // Despite its name, the variable holds the maximum volume, so the music stream is set to
        // full; the flag drops queued feedback sounds and vibration.
        int currentVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    class MyRecieve extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The stop action also clears MainActivity.isDeviceCall, but only when this service
            // started the ringtone.
            if(intent.getAction().equals(NOTIFICATION_STOP_PLAY_ACTION)){

                if(isPlaying){
                    player.stop();
                    ReleaseWakeLock();
                    isPlaying = false;
                    MainActivity.isDeviceCall=false;

                }

            }

            if(intent.getAction().equals(NOTIFICATION_DELETED_ACTION)){
                // Resets the badge counter used by createNotification.
                MainActivity.messageCount =0;
            }
        }
    }


}
