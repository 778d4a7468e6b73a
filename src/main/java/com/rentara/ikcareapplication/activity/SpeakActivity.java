/*
 * Shows an alert screen that embeds the media view shared through MainActivity, streams audio and
 * video from one device and shows that device's latest temperature. onCreate reads the intent
 * extras, colours the screen for the alert type, moves the shared view into this layout through
 * invite, and registers for database changes and deactivation results. Invite replies arrive
 * through the two onEventMainThread methods, which show error text or retry. firstFrame starts the
 * voice call. The alert button sends a deactivation, and its success reply closes the screen
 * through the UI handler. onPause stops speaking, onStop keeps the screen awake, and onResume
 * releases that lock and invites again if a frame was already shown.
 */
package com.rentara.ikcareapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.devices.EmergencyContactsActivity;
import com.rentara.ikcareapplication.data.listener.BaseData;
import com.rentara.ikcareapplication.data.listener.ClientDeactivateAlertData;
import com.rentara.ikcareapplication.data.listener.ClientGetAlarmNotificationsData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.db.TableChatChange;
import com.rentara.ikcareapplication.db.listener.TelrerexDataBaseListener;
import com.rentara.ikcareapplication.kbp.ClientDeactivateAlertDataKBP;
import com.rentara.ikcareapplication.kbp.InviteStreamKBP;
import com.rentara.ikcareapplication.kbp.InviteStreamStateKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.util.Constant;
import com.rentara.ikcareapplication.util.DataManager;
import com.rentara.ikcareapplication.view.MutilMediaView;
import com.rentara.ikcareapplication.view.itf.MutilMediaViewInterface;

public class SpeakActivity extends BaseActivity implements MutilMediaViewInterface, TelrerexDataBaseListener{
    /**
     * Message codes posted to the UI handler and dispatched in onUIHandleMessage.
     */
    private static final int MSG_CALL = 100;
    private static final int MSG_DEACTIVATE_SUCCESS = 200;
    private static final int MSG_DEACTIVATE_FAIL = 300;
    private static final int MSG_SHOW_FAIL = 400;
    private ProgressBar llProgress;
    private LinearLayout ll_screenCache;
    private PowerManager pm;
    private String deviceName = "";
    private ImageView imgEmergy;
    private String type;
    private RelativeLayout mediaSpeak;
    private TextView tvDesc;
    private LinearLayout alertContainer;
    private Button btnAlert;
    private String temp = "";
    /**
     * Becomes true at the first video frame, and onResume invites again only after that.
     */
    private boolean hasInvited = false;
    /**
     * Counts stream-state retries, which stop at three. onPause resets it to 0 and onDestroy sets
     * it to 3 so late events no longer retry.
     */
    private int tiedCount = 0;
    private PowerManager.WakeLock m_wakeLockObj = null;
    private TextView tvTemp;
    /**
     * Result code of the last invite reply, and the stream-state handler acts only while it is 0.
     */
    private int checkcode;
    private ClientDeactivateAlertListener clientDeactivateAlertListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speak);
        initView();
        pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        clientDeactivateAlertListener = new ClientDeactivateAlertListener();
        ClientDeactivateAlertData.getInstance().addDataResultListener(clientDeactivateAlertListener);
        setToolbarTitleColor(R.color.white);
        // Keyed by the user name, and onDestroy removes the observer with the same key, so both
        // calls must use the same name.
        mDataBase.addObserver(CarehubApplication.getUserName(), this);
        ClientGetAlarmNotificationsData.getInstance().setLoadMod(BaseData.LoadMod.MULTIPLE);
        ClientGetAlarmNotificationsData.getInstance().loadData();
        mIntent = getIntent();
        if(mIntent != null){
            type = mIntent.getStringExtra("msgType");
            deviceName = mIntent.getStringExtra("deviceName");
            temp = mIntent.getStringExtra("temp");
            // Type 1104 gets the red, high-temperature title and colours, and 1105 the blue,
            // low-temperature ones. Any other type keeps the layout's default colours and title.
            if (type.equals("1104")){
                setToolbarTitle(mResources.getString(R.string.high_temp_alert));
                setTooblarColor(R.color.red);
                alertContainer.setBackgroundResource(R.color.red);
                btnAlert.setTextColor(mResources.getColor(R.color.red));
            }
            if (type.equals("1105")){
                setTooblarColor(R.color.blue);
                alertContainer.setBackgroundResource(R.color.blue);
                setToolbarTitle(mResources.getString(R.string.low_temp_alert));
                btnAlert.setTextColor(mResources.getColor(R.color.blue));
            }
        }
        // The shared view must leave its current parent before invite adds it to mediaSpeak,
        // because Android lets a view have only one parent.
        MainActivity.mutilMediaView.removeFormParent();
        invite();

        // A null change forces a first temperature read, so the value shows before any database
        // event.
        onDataBaseChange(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Frees the wake lock taken in onStop.
        releaseWakeLock();
        // Invites again only while the shared view is attached here and a frame had arrived. The
        // progress cover stays up until the stream state reports 0.
        if (mediaSpeak != null && mediaSpeak.getChildCount() > 0 && hasInvited){
            llProgress.setVisibility(View.VISIBLE);
            tvDesc.setVisibility(View.GONE);
            ll_screenCache.setVisibility(View.VISIBLE);
            MainActivity.mutilMediaView.invite(deviceName, 1, "0");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The argument is not used. The lock stays held until releaseWakeLock runs in the next
        // onResume, or in onDestroy.
        acquireWakeLock(1000);
        MainActivity.mutilMediaView.setMute();
    }

    /**
     * The order matters: clear the container, attach the shared view, pause it, invite the device,
     * enable voice, then register this activity so firstFrame reaches it.
     */
    private void invite(){
        mediaSpeak.removeAllViews();
        MutilMediaView.addMutimediaView(mediaSpeak, MainActivity.mutilMediaView);
        MainActivity.mutilMediaView.onPause();
        MainActivity.mutilMediaView.invite(deviceName, 1, "0");
        MainActivity.mutilMediaView.setVoice();
        MainActivity.mutilMediaView.setMutilMediaViewInterface(this);
        MainActivity.ispeak = true;
    }

    public void releaseWakeLock(){
        // Clears the field after release, so the next acquireWakeLock creates a new lock.
        if(m_wakeLockObj != null && m_wakeLockObj.isHeld()){
            m_wakeLockObj.release();
            m_wakeLockObj = null;
        }
    }
    public void acquireWakeLock(long milltime){

        // Creates and acquires a lock only when none exists, so repeated onStop calls do not stack
        // acquisitions. ACQUIRE_CAUSES_WAKEUP turns the screen on, and ON_AFTER_RELEASE keeps it
        // on briefly after release.
        if(m_wakeLockObj == null){
            m_wakeLockObj = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE,"speak");
            m_wakeLockObj.acquire();
        }
    }

    private void initView() {
        mediaSpeak = (RelativeLayout) findViewById(R.id.mediaSpeak);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        alertContainer = (LinearLayout) findViewById(R.id.alertContainer);
        btnAlert = (Button) findViewById(R.id.btnAlert);
        tvTemp = (TextView) findViewById(R.id.tvTemp);
        llProgress = (ProgressBar) findViewById(R.id.llProgress);;
        ll_screenCache = (LinearLayout) findViewById(R.id.ll_screenCache);
        imgEmergy = (ImageView)findViewById(R.id.imgEmergy);
        btnAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the deactivation. The screen closes once the success reply arrives.
                ClientDeactivateAlertData.getInstance().loadData(deviceName, type, "1", "60");
                mLoadingDialog.show(R.string.string_loading);
            }
        });
        // The progress bar and cover stay visible from the start until the stream-state handler
        // gets result 0.
        llProgress.setVisibility(View.VISIBLE);
        ll_screenCache.setVisibility(View.VISIBLE);
        // Tapping the error text retries the invite and puts the progress cover back.
        tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mutilMediaView.invite(deviceName, 1, "0");
                llProgress.setVisibility(View.VISIBLE);
                ll_screenCache.setVisibility(View.VISIBLE);
                tvDesc.setVisibility(View.GONE);
            }
        });
        // Opens the emergency contacts for this device, passing its name.
        imgEmergy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SpeakActivity.this, EmergencyContactsActivity.class);
                intent.putExtra("deviceUserName", deviceName);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what){
            // Posted 500 ms after the first frame, it starts the voice call and enables voice.
            case MSG_CALL:
                if(MainActivity.mutilMediaView != null){
                    MainActivity.mutilMediaView.VoiceCall("1");
                    MainActivity.mutilMediaView.setVoice();
                }
                break;
            case MSG_DEACTIVATE_SUCCESS:
                mLoadingDialog.dismiss();
                // The screen closes only on a successful deactivation. On failure the dialog is
                // dismissed and the error from the reply is shown.
                mContext.finish();
                break;
            case MSG_DEACTIVATE_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            case MSG_SHOW_FAIL: {
                // Code "2" shows errorcode_2 text and code "4" shows errorcode_1 text. Code "3"
                // reveals the description with whatever text it already has. Any other code leaves
                // the views unchanged.
                InviteStreamStateKBP inviteStreamStateKBP = (InviteStreamStateKBP) msg.obj;
                if (inviteStreamStateKBP.getResultCode().equals("2")) {
                    if (MainActivity.mutilMediaView != null) {
                        llProgress.setVisibility(View.GONE);
                        tvDesc.setVisibility(View.VISIBLE);
                        ll_screenCache.setVisibility(View.VISIBLE);
                        tvDesc.setText(mContext.mResources.getString(R.string.string_errorcode_2));
                    }
                }else {
                    if (inviteStreamStateKBP.getResultCode().equals("4")){
                        llProgress.setVisibility(View.GONE);
                        ll_screenCache.setVisibility(View.VISIBLE);
                        tvDesc.setVisibility(View.VISIBLE);
                        tvDesc.setText(mContext.mResources.getString(R.string.string_errorcode_1));
                    }else
                    if (inviteStreamStateKBP.getResultCode().equals("3")){
                        llProgress.setVisibility(View.GONE);
                        ll_screenCache.setVisibility(View.VISIBLE);
                        tvDesc.setVisibility(View.VISIBLE);
                    }
                }
            }
                break;
        }
    }

    @Override
    public void firstFrame() {
        hasInvited = true;
        // The 500 ms delay sends MSG_CALL after the first frame has been handled.
        getUIHandler().send(MSG_CALL,500);
    }

    @Override
    public void mediaViewPause() {

    }

    @Override
    public void mediaViewResume() {

    }

    public void onEventMainThread(InviteStreamKBP inviteStreamKBP){
        // 14015 re-invites using the HD setting the reply reports. Any other non-zero code shows
        // its error text. The stream-state handler acts only while checkcode is 0, as it is again
        // once a retry's invite succeeds.
        if(inviteStreamKBP!=null && inviteStreamKBP.getHead() != null){
            checkcode = inviteStreamKBP.getHead().getResultCode();
            if(checkcode != 0){
                if(checkcode == 14015){
                    if (MainActivity.mutilMediaView != null) {
                        String hd = inviteStreamKBP.getVedioHD();
                        // HD "1" re-invites through inviteHD with an empty third argument, and "0"
                        // through the standard invite. Any other value sends nothing.
                        if (hd.equals("1")) {
                            MainActivity.mutilMediaView.inviteHD(deviceName, 1, "");
                        }
                        if (hd.equals("0")) {
                            MainActivity.mutilMediaView.invite(deviceName, 1, "0");
                        }
                    }
                }else{
                    // The error text comes from Constant.getError, looked up by the numeric code
                    // as a string.
                    llProgress.setVisibility(View.GONE);
                    tvDesc.setVisibility(View.VISIBLE);
                    tvDesc.setText(Constant.getError(""+checkcode));
                }
            }
        }
    }

    public void onEventMainThread(InviteStreamStateKBP inviteStreamStateKBP){
        // Result "0" hides the progress bar, cover and description. Any result except "5" pauses
        // the view and invites again while tiedCount is below 3, so at most three retries run per
        // visit; "5" never retries.
        if (checkcode == 0 && inviteStreamStateKBP != null){
            if (inviteStreamStateKBP.getResultCode().equals("0")){
                if (llProgress != null){
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            llProgress.setVisibility(View.GONE);
                            ll_screenCache.setVisibility(View.GONE);
                            tvDesc.setVisibility(View.GONE);
                        }
                    });
                }
            }else if (!inviteStreamStateKBP.getResultCode().equals("5")
                    && tiedCount < 3){
                tiedCount++;
                if(MainActivity.mutilMediaView != null) {
                    MainActivity.mutilMediaView.onPause();
                    MainActivity.mutilMediaView.invite(deviceName, 1, "");
                }
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Gives the next visit a fresh set of three retries.
        tiedCount = 0;
        MainActivity.mutilMediaView.stopSpeak();
        MainActivity.mutilMediaView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tiedCount = 3;
        releaseWakeLock();

        // Unregisters both listeners that onCreate added, so no callbacks reach this closed
        // screen.
        mDataBase.removeObserver(CarehubApplication.getUserName(), this);
        ClientDeactivateAlertData.getInstance().removeDataResultListener(clientDeactivateAlertListener);
    }

    @Override
    public void onDataBaseChange(TableChatChange chatChange) {
        // Looks up the stored temperature by the temp extra, and an empty result leaves tvTemp as
        // it was.
        String temprature = mDataBase.selectTemp(temp);
        if (!TextUtils.isEmpty(temprature)) {
            // When getTempUnit is true the stored value is shown as Celsius, and otherwise it goes
            // through C2F and shows as an integer Fahrenheit value.
            if (CarehubApplication.getTempUnit()) {
                tvTemp.setText(temprature + "℃");

            } else {
                try {
                    // A value that is not a number throws and shows "--℉".
                    int tempra = DataManager.getInstance().C2F(Float.parseFloat(temprature));
                    tvTemp.setText(tempra + "℉");
                } catch (Exception e) {
                    tvTemp.setText("--℉");
                }

            }
        }
    }

    /**
     * The callbacks post to the UI handler instead of changing views directly, and the failure
     * message carries the reply for the error text.
     */
    private class ClientDeactivateAlertListener extends TelrerexDataResultListener<ClientDeactivateAlertDataKBP>{
        @Override
        public void onSuccess(ClientDeactivateAlertDataKBP clientDeactivateAlertDataKBP) {
            super.onSuccess(clientDeactivateAlertDataKBP);
            getUIHandler().send(MSG_DEACTIVATE_SUCCESS);
        }

        @Override
        public void onFail(ClientDeactivateAlertDataKBP clientDeactivateAlertDataKBP) {
            super.onFail(clientDeactivateAlertDataKBP);
            getUIHandler().send(MSG_DEACTIVATE_FAIL, clientDeactivateAlertDataKBP);
        }
    }
}
