/*
 * Runs the home screen: a pager of the user's device groups with buttons to call, record, capture,
 * send a held voice note and switch HD, sound and full screen. Group lists reach the database from
 * GetGrpListData. onGroupChange stages them in dbmDevicesTemp and asks for temperatures, and the
 * handler swaps them into the pager's list and picks a page. Buttons set menustate and pass
 * through DealClick, setVisibility and setLandVisBility, while server replies, EventBus events and
 * Countdown ticks become handler messages that update the same state. The static flags decide
 * which action may start, and onCreate must run before initView and initEvent.
 */
package com.rentara.ikcareapplication.activity.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentara.db.Chat;
import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.MainActivity;
import com.rentara.ikcareapplication.activity.alerts.AlertsType;
import com.rentara.ikcareapplication.activity.chat.MessageType;
import com.rentara.ikcareapplication.activity.delegate.HomeFragmentStateDelegate;
import com.rentara.ikcareapplication.activity.delegate.UIDelegateFactory;
import com.rentara.ikcareapplication.activity.home.adapter.DevicePagerAdapter;
import com.rentara.ikcareapplication.activity.interfaces.NotifyDataChange;
import com.rentara.ikcareapplication.activity.interfaces.NotifyNetChange;
import com.rentara.ikcareapplication.activity.interfaces.WeatherChangeRegister;
import com.rentara.ikcareapplication.bean.GetDeviceTemperatureBean;
import com.rentara.ikcareapplication.bean.InviteBean;
import com.rentara.ikcareapplication.bean.event.HDEvent;
import com.rentara.ikcareapplication.data.listener.ClientGetDeviceTemperatureData;
import com.rentara.ikcareapplication.data.listener.ClientManualRecordingData;
import com.rentara.ikcareapplication.data.listener.ClientStreamHDActiveData;
import com.rentara.ikcareapplication.data.listener.GetGrpListData;
import com.rentara.ikcareapplication.data.listener.SendMsgToGrpData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.db.EferfyDataBase;
import com.rentara.ikcareapplication.db.TableChatChange;
import com.rentara.ikcareapplication.db.listener.TelreRexGoupChangeListner;
import com.rentara.ikcareapplication.db.listener.TelrerexDataBaseListener;
import com.rentara.ikcareapplication.kbp.ClientGetDeviceTemperatureKBP;
import com.rentara.ikcareapplication.kbp.ClientManualRecordingKBP;
import com.rentara.ikcareapplication.kbp.ClientStreamHDActiveKBP;
import com.rentara.ikcareapplication.kbp.GetGrpListKBP;
import com.rentara.ikcareapplication.kbp.InviteStreamStateKBP;
import com.rentara.ikcareapplication.kbp.MqStateKBP;
import com.rentara.ikcareapplication.kbp.NotifyDeviceTemperatureKBP;
import com.rentara.ikcareapplication.util.ApplicationUtils;
import com.rentara.ikcareapplication.util.AudioTrackerPlayer;
import com.rentara.ikcareapplication.util.Countdown;
import com.rentara.ikcareapplication.util.DataManager;
import com.rentara.ikcareapplication.util.DateUtil;
import com.rentara.ikcareapplication.util.NotifyDataChangeManager;
import com.rentara.ikcareapplication.util.SharedPreferencesUtils;
import com.rentara.ikcareapplication.view.CommonDialog;
import com.rentara.ikcareapplication.view.impl.MutilMediaController;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click, touch, Countdown, database and group-change listener, and also a
 * NotifyDataChange receiver. The group-change and NotifyDataChange registrations are made in
 * onCreate, the click listeners and database observer in initEvent, and the touch and Countdown
 * listeners in initView. onDestroy removes the database, group-change and NotifyDataChange
 * registrations and unregisters from EventBus.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
        View.OnTouchListener, Countdown.ResultListener, TelrerexDataBaseListener,
        TelreRexGoupChangeListner, NotifyDataChange {

    private static final String TAG = "homeFragmentChange";
    /**
     * Becomes true once the stream of the shown device reports CAN_CALL. It is cleared when the
     * pager moves to another page, on MSG_CAN_NOT_CALL and in reSetCall. The call, record and
     * capture buttons check it before acting. Being static, it is shared by every instance and by
     * any other class.
     */
    public static boolean isCanCall = false;
    // 是否在与设备呼叫状态
    public static boolean isCalling = false;
    /**
     * Set as soon as a record button is pressed, before the server answers. It is cleared when the
     * 10 s countdown reaches zero, in slideStopRecord and on MSG_RECORD_FAIL. While it is set, the
     * alert shortcut buttons are ignored and a page scroll stops the recording.
     */
    public static boolean isRecording = false;
    // 保存截屏
    public static boolean isCaptureing = false;
    // 是否处于呼叫态
    public static boolean isOnCalling = false;
    /**
     * Obtained in onCreate; acquireWakeLock depends on it, so no wake lock can be taken before
     * onCreate has run.
     */
    private PowerManager pm;
    /**
     * Holds at most one wake lock. acquireWakeLock creates one only when this is null, and
     * releaseWakeLock sets it back to null after releasing a held lock.
     */
    private PowerManager.WakeLock m_wakeLockObj = null;
    /**
     * Three toggle states, filled with false in onCreate. Index 2 backs the full-screen icon
     * through singleToggleState and is reset to false when the screen returns to portrait.
     */
    private List<Boolean> flags = new ArrayList<>();
    private View rootView;
    private View alert_quick_way;
    private ValueAnimator valueAnimator, valueAnimator13Call,
            valueAnimator13Record;
    private ImageView img_back, img_hd_set, img_voice_set, img_fullScreen_set,
            img_voice;
    private LinearLayout ll_hd, ll_voice, ll_fullScreen, LineaAlpha,
            add_carehub, ll_time, ll_stop_record, ll_end_call, ll_top,
            ll_text_desc, ll_on_call, ll_disable_record, ll_capture, ll_call,
            ll_bottom, lineaLayoutCallDesc, land_ll_menu, ll_record;
    private TextView txt_capture, txt_call, txt_record, txt_voice, timeTv,
            callDesc, tv_time, endCall, tvcall, tvRecord, tvStopRecord,
            tvCancel, tvMotion, tvNomotion, tvTemp, tvAddCarehub,
            tvReminder;
    private RelativeLayout re_container, re_top, re_carehub_device;
    private RelativeLayout.LayoutParams layoutParams, img_hold_layoutParams,
            onCallLayoutParams, callEndLayoutParams, disableLayoutParams,
            stopRecordLayoutParams;
    private ViewGroup.MarginLayoutParams marginLayoutParams;
    private ImageButton img_capture, img_call, img_record, img_call_end,
            img_stop_record, img_temp, img_motion, img_non_motion,
            img_reminders, land_img_capture, land_img_call, land_img_record;
    private ImageView img_hold, endFullScreen, tvRecImg;
    private TextView tv_voice_compare, tempTv, tv_REC;
    private LinearLayout middle_menu_container, dotContainer;
    private ViewPager mediaView_play_viewPager;
    private DevicePagerAdapter devicePagerAdapter;
    /**
     * move_distance is three cells of the bottom bar (3 × ll_width) and is set after the first
     * layout. start, move and getMove_distance follow the horizontal drag on re_top while a voice
     * note is held; getMove_distance is positive for a leftward drag.
     */
    private int move_distance, move, start, getMove_distance;
    /**
     * Vertical positions of a swipe on bottom_include; onTouch compares their difference with half
     * of the view's height.
     */
    private int start_row_y = 0, end_row_y = 0;
    /**
     * Display size read once in initView; landscape sizes the pager with the two values swapped.
     */
    private int window_width, window_height;
    /**
     * ll_width is the width of one bottom-bar cell (ll_capture) and img_width is the width of the
     * call button, both measured in the first layout pass. Until then both are 0, so the margins
     * and animation ranges derived from them are 0 as well.
     */
    private int view_height, img_width, ll_width;
    /**
     * The list the pager adapter was built with, so page indexes in this class refer to it.
     * MSG_FRAGMENT_CHANGE replaces its contents and then calls notifyDataSetChanged.
     */
    private ArrayList<UserGroupBean> dbadapterDevices = new ArrayList<>();
    /**
     * Staging list filled by onGroupChange under its own lock; MSG_FRAGMENT_CHANGE copies it into
     * dbadapterDevices.
     */
    private ArrayList<UserGroupBean> dbmDevicesTemp = new ArrayList<>();
    /**
     * One Countdown serves the voice-note timer, the call timer and the recording timer.
     * currentSeconds decides from the flags which display a tick goes to.
     */
    private Countdown countdown;
    private CommonDialog commonDialog;
    private AudioTrackerPlayer audioTrackerPlayer;

    /**
     * Handler message codes. Their values are distinct, so removeMessages with one code drops
     * pending messages of that kind alone.
     */
    private static final int CHANGE = 1000;
    private static final int TIME_CHAT = 100;
    private static final int MSG_LIST_CHANGE = 200;
    private static final int MSG_CALLING = 700;
    private static final int MSG_CALL_TIME_OUT = 400;
    /**
     * Delay in milliseconds from starting a call to MSG_CALL_TIME_OUT. Adding the 1 500 ms before
     * MSG_SHOW_NO_ANSWER, an unanswered call is reset 31.5 s after it started.
     */
    private static final int CALL_TIME_OUT = 30 * 1000;
    private static final int MSG_SHOW_MEDIA = 10000;
    private static final int MSG_CANCEL = 1200;
    private static final int MSG_DISMISS = 1100;
    private static final int MSG_HIDE_MENU = 600;
    private static final int MSG_RECORD_SUCCESS = 1500;
    private static final int MSG_RECORD_FAIL = 1600;
    private static final int MSG_CAN_NOT_CALL = 500;
    private static final int MSG_RECORDING = 1700;
    private static final int MSG_CALL_END = 2700;
    private static final int MSG_CALL_FAIL = 2800;
    private static final int MSG_GET_WEATHER = 2500;
    private static final int MSG_GET_WEATHER_FAIL = 2000;
    private static final int MSG_GET_WEATHER_SUCCESS = 1900;
    private static final int MSG_UPDATE_WEATHER_SUCCESS = 2900;
    private static final int MSG_SCROL_TO_POSITION = 2600;
    private static final int MSG_DISMISS_CAPUTRE = 2100;
    private static final int MSG_INVITE_SCROLL = 2300;
    private static final int MSG_MODE_HD_ACTIVE_SUCCESS = 3400;
    private static final int MSG_MODE_HD_ACTIVE_FAIL = 3500;
    private static final int MSG_SHOW_NO_ANSWER = 3600;
    private static final int MSG_CLICK_HOME = 3000;
    private static final int MSG_DISSMISS_MENUE = 3700;
    private static final int MSG_FRAGMENT_CHANGE = 3300;
    private static final int MSG_FULL_SCREEN = 1400;
    private static final int MSG_SUCESS = 1300;
    private static final int HIDE_BOTTOM_BAR = 2200;
    // 主逻辑
    private MENUSTATE menustate = MENUSTATE.NOMAL;
    /**
     * Set in onCreate by casting the context, so a host that is not a BaseActivity makes the cast
     * throw. Its database, loading dialog, fail dialog and home task queue are used throughout the
     * class.
     */
    private BaseActivity mContext;
    /**
     * 为了保证动画 可执行
     */
    private boolean isTouchOnview = false;
    /**
     * Becomes true when the slide-in of the voice-note strip ends or is cancelled, or on a CHANGE
     * message. Drags are followed only while it is true. On release it separates a finished voice
     * note from a press that was too short. reSetState clears it.
     */
    private boolean isAnimationFish = false;
    /**
     * False until callDevice starts a call; the next callDevice then takes the hang-up branch.
     * MSG_CALL_END, MSG_SHOW_NO_ANSWER and MSG_CALL_FAIL clear it.
     */
    private boolean isCall = false;
    /**
     * Mirrors the last orientation seen in onConfigurationChanged; it stays false until the first
     * change to landscape.
     */
    private boolean screenIsLandscape = false;
    // 录音 reName
    private String sendFileName;
    private GetGrpListKBPListener getGrpListKBPListener;
    private RecordListener recordListener;
    private GetWeatherListener getWeatherListener;
    private ClientStreamHDActiveListener clientStreamHDActiveListener;
    /**
     * True from the press on img_voice until that touch ends. currentSeconds checks it first, so
     * while a note is held the ticks go to the TIME_CHAT timer rather than to a call or recording
     * display.
     */
    private boolean isSendChat = false;
    private MutilMediaController mutilMediaController;
    private SensorImpl sensorImpl;
    private FrameLayout bottom_include;
    private List<ImageView> imageViewList = new ArrayList<>();
    private boolean isCoundownStop = false;
    private View viewLand;
    /**
     * Records whether the landscape overlays were last shown by a TOUCHED event, so that the next
     * TOUCHED hides them.
     */
    private boolean isShow = false;
    private View calling;
    private View recording;
    private View nomal;
    /**
     * isLandCall marks a call started from the landscape button: the end-call icon is set on the
     * first call tick, and the other landscape buttons are restored when the call ends.
     * landCallState and landRecordState make the landscape call and record buttons alternate
     * between start and stop.
     */
    private boolean isLandCall = false;
    private boolean landCallState = false;
    private boolean landRecordState = false;
    private Map<String, String> weathers = new HashMap<>();
    /**
     * Set by refreshWeather for a single device. The next successful temperature reply is posted
     * as MSG_UPDATE_WEATHER_SUCCESS and clears it; a failed reply clears it as well.
     */
    private boolean isUpdateWeather = false;
    /**
     * Whether sound is on. ll_voice flips it, each call tick turns it on, and MSG_CALL_END turns
     * it off together with muting.
     */
    private boolean voiceSet = false;
    private boolean hdToggle = false;
    /**
     * True between onResume and onPause or onStop; MSG_INVITE_SCROLL runs queued home tasks only
     * while it is true.
     */
    private boolean isResume = false;
    /**
     * UI changes triggered from listeners, timers and delays pass through this handler, which runs
     * on the looper of the thread that created the fragment. Several senders remove pending
     * messages of a kind before sending, so repeated triggers collapse into one message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_CHAT:
                    // arg1 is the elapsed seconds of the held voice note. The first three
                    // characters of DateUtil's text are dropped before it is shown in tv_time.
                    int time = msg.arg1;
                    String s_time = DateUtil.getFormatTime(time);
                    String show_time = s_time.substring(3);
                    tv_time.setText(show_time);
                    break;

                case CHANGE:
                    // Has the same effect as the end of the slide-in animation: drags on the voice
                    // strip are followed from now on.
                    isAnimationFish = true;
                    break;
                case MSG_LIST_CHANGE:

                    // The dots depend on the group count. More than one group rebuilds one dot per
                    // group, exactly one removes the dots, and none posts a title of
                    // R.string.string_carehub. For example, three groups give three dots, and
                    // MSG_INVITE_SCROLL then selects the page.
                    if (dbadapterDevices.size() > 1) {
                        initDots();
                    } else if (dbadapterDevices.size() == 1) {
                        if (dotContainer != null
                                && dotContainer.getChildCount() > 0) {
                            dotContainer.removeAllViews();
                        }
                    } else if (dbadapterDevices.size() == 0) {
                        MainActivity.TitleChange titleChange = new MainActivity.TitleChange(
                                getString(R.string.string_carehub));
                        titleChange.setIndex("1");
                        EventBus.getDefault().post(titleChange);
                    }

                    // With groups present, the pager replaces the add button and MSG_INVITE_SCROLL
                    // decides which page to invite. With none, the add button returns and
                    // userGroupBean is cleared, so buttons that need a device show the no-device
                    // dialog.
                    if (dbadapterDevices.size() > 0) {
                        add_carehub.setVisibility(View.GONE);
                        re_carehub_device.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessage(MSG_INVITE_SCROLL);
                    } else {
                        add_carehub.setVisibility(View.VISIBLE);
                        re_carehub_device.setVisibility(View.GONE);
                        userGroupBean = null;

                    }

                    break;

                // Reached 1.5 s after MSG_CALL_TIME_OUT. It releases the wake lock and clears the
                // call flags as MSG_CALL_END does, but leaves the countdown and the mute state as
                // they are.
                case MSG_SHOW_NO_ANSWER:
                    releaseWakeLock();
                    isCall = false;
                    isCalling = false;
                    landCallState = false;
                    MainActivity.isDeviceCall = false;
                    EventBus.getDefault().post(
                            new DevicePagerFragment.Order("stopSpeak"));
                    menustate = MENUSTATE.NOMAL;
                    tvRecImg.setVisibility(View.GONE);
                    tv_REC.setVisibility(View.GONE);
                    callDesc.setVisibility(View.GONE);

                    // In landscape the bottom bar stays visible with its call text hidden; in
                    // portrait the bar itself is hidden. The other end-of-action cases make the
                    // same choice.
                    if (screenIsLandscape) {
                        lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                    } else {
                        lineaLayoutCallDesc.setVisibility(View.GONE);
                    }
                    setVisibility();
                    setLandVisBility();
                    // Restores the landscape record and capture buttons and the call icon when
                    // this call was started from landscape.
                    if (isLandCall) {
                        land_img_call
                                .setImageResource(R.drawable.call_selector);
                        land_img_record.setVisibility(View.VISIBLE);
                        land_img_capture.setVisibility(View.VISIBLE);
                        isLandCall = false;
                    }

                    break;
                // Shows the no-answer text for 1.5 s before MSG_SHOW_NO_ANSWER resets the call.
                case MSG_CALL_TIME_OUT:
                    callDesc.setText(R.string.string_no_answer);
                    handler.sendEmptyMessageDelayed(MSG_SHOW_NO_ANSWER, 1500);
                    break;
                // Ends a call after callDevice's hang-up branch, reSetCalling or an incoming
                // device call. It mutes sound, clears the call flags, stops the call timer and
                // tells the pages to stop speaking, then redraws both button layouts in NOMAL.
                case MSG_CALL_END:
                    MainActivity.mutilMediaView.setMute();
                    img_voice_set.setSelected(false);
                    voiceSet = false;
                    isCall = false;
                    isCalling = false;
                    landCallState = false;
                    if (countdown != null) {
                        countdown.stop();
                        isCoundownStop = true;
                        callDesc.setText("");
                    }

                    MainActivity.isDeviceCall = false;
                    tvRecImg.setVisibility(View.GONE);
                    tv_REC.setVisibility(View.GONE);
                    callDesc.setVisibility(View.GONE);
                    if (screenIsLandscape) {
                        lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                    } else {
                        lineaLayoutCallDesc.setVisibility(View.GONE);

                    }
                    if (isLandCall) {
                        land_img_capture.setVisibility(View.VISIBLE);
                        land_img_record.setVisibility(View.VISIBLE);
                        land_img_call
                                .setImageResource(R.drawable.call_selector);
                        isLandCall = false;
                    }
                    EventBus.getDefault().post(
                            new DevicePagerFragment.Order("stopSpeak"));
                    menustate = MENUSTATE.NOMAL;
                    setVisibility();
                    setLandVisBility();

                    break;
                // Sent 1 s after CAN_FAIL, not_ready_callFail or SHOW_FAIL, which have already
                // cleared isCalling and shown a reason. This case releases the wake lock, clears
                // the remaining call state, stops speaking directly on the shared media view and
                // redraws the buttons.
                case MSG_CALL_FAIL:
                    releaseWakeLock();
                    isCall = false;

                    landCallState = false;
                    menustate = MENUSTATE.NOMAL;
                    callDesc.setText("");
                    if (MainActivity.mutilMediaView != null) {
                        MainActivity.mutilMediaView.stopSpeak();

                    }
                    if (screenIsLandscape) {
                        lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                        tvRecImg.setVisibility(View.GONE);
                        tv_REC.setVisibility(View.GONE);
                        callDesc.setVisibility(View.GONE);
                    } else {
                        lineaLayoutCallDesc.setVisibility(View.GONE);
                    }

                    setVisibility();
                    setLandVisBility();

                    break;
                // commonDialog is set by showTouchShortDialog before this message is sent.
                case MSG_DISMISS:

                    commonDialog.dismiss();
                    break;

                // Sent 3 s after entering landscape or after a recording ends. The landscape menu
                // stays visible while a call, recording or capture is running. removeMessages
                // drops further queued copies, so a burst of requests hides the menu once.
                case MSG_HIDE_MENU:
                    if (screenIsLandscape) {
                        if (isRecording || isCalling || isCaptureing) {
                            land_ll_menu.setVisibility(View.VISIBLE);

                        } else {
                            land_ll_menu.setVisibility(View.GONE);
                        }

                    }

                    handler.removeMessages(MSG_HIDE_MENU);
                    break;
                // Applies to the bottom bar the same rule that MSG_HIDE_MENU applies to the
                // landscape menu.
                case HIDE_BOTTOM_BAR:
                    if (screenIsLandscape) {
                        if (isRecording || isCalling || isCaptureing) {
                            lineaLayoutCallDesc.setVisibility(View.VISIBLE);

                        } else {
                            lineaLayoutCallDesc.setVisibility(View.GONE);
                        }

                    }

                    handler.removeMessages(HIDE_BOTTOM_BAR);
                    break;
                // Posted when the cancel slide ends. It stops the recorder, shows the normal voice
                // icon, and restores the hold area 500 ms later through MSG_SUCESS.
                case MSG_CANCEL:
                    stopRecord();
                    tv_time.setBackgroundResource(R.mipmap.ch_voice_on_stand);
                    handler.removeMessages(MSG_SUCESS);
                    handler.sendEmptyMessageDelayed(MSG_SUCESS, 500);
                    break;

                // Restores the voice-note area after a send or a cancel. Rotation is allowed again
                // only if the stream can take a call, because the press on img_voice turned it
                // off.
                case MSG_SUCESS:
                    img_hold.setImageResource(R.mipmap.ch_voice);
                    isTouchOnview = false;
                    tv_time.setText("");
                    sensorImpl.setCanScreen(isCanCall);
                    reSetState();
                    break;
                // Debounced by showWeather, so several page changes within 300 ms read the stored
                // temperature once.
                case MSG_GET_WEATHER:
                    refershWeather();
                    break;
                // obj is the boxed page index from scrolToPosition or scroll2Old. The page
                // listener is removed while the item is set, so onPageSelected does not post a
                // second title and invite; the invite follows 500 ms later through MSG_SHOW_MEDIA.
                // Example: index 2 selects the third group and the third dot, and sets
                // viewPagerPosition to 2.
                case MSG_SCROL_TO_POSITION:
                    int i = (int) msg.obj;

                    if (dbadapterDevices.size() > 0) {
                        userGroupBean = dbadapterDevices.get(i);
                        MainActivity.TitleChange titleChange = new MainActivity.TitleChange(
                                userGroupBean.getGroupName());
                        titleChange.setIndex("1");
                        EventBus.getDefault().post(titleChange);
                        setDotSelet(i);
                        mediaView_play_viewPager
                                .removeOnPageChangeListener(onPageChangeListener);
                        mediaView_play_viewPager.setCurrentItem(i);
                        viewPagerPosition = i;
                        mediaView_play_viewPager
                                .addOnPageChangeListener(onPageChangeListener);
                        handler.removeMessages(MSG_SHOW_MEDIA);
                        handler.sendMessageDelayed(handler.obtainMessage(
                                MSG_SHOW_MEDIA, userGroupBean), 500);
                        MainActivity.listchangetype = MainActivity.LISTCHANGETYPE.IDLE;
                        showWeather();

                    }

                    break;
                case MSG_FULL_SCREEN:
                    sensorImpl.setCanScreen(true);
                    sensorImpl.screen(0);

                    break;
                // The reply to an HD switch. "1" selects the HD icon, "0" clears it, and any other
                // value leaves it as it is; hdToggle is not changed here.
                case MSG_MODE_HD_ACTIVE_SUCCESS:
                    ClientStreamHDActiveKBP clientStreamHDActiveKBP = (ClientStreamHDActiveKBP) msg.obj;
                    String active = clientStreamHDActiveKBP.getActive();

                    if (active.equals("1")) {
                        img_hd_set.setSelected(true);

                    }
                    if (active.equals("0")) {
                        img_hd_set.setSelected(false);

                    }

                    break;
                // Detaches the shared media view and asks for the stream of the group in obj.
                // Senders first remove a pending MSG_SHOW_MEDIA, so flicking past several pages
                // within 500 ms invites the last one alone.
                case MSG_SHOW_MEDIA:
                    UserGroupBean groupBean = (UserGroupBean) msg.obj;
                    MainActivity.mutilMediaView.removeFormParent();

                    EventBus.getDefault().post(
                            new InviteBean(groupBean.getGroupId()));

                    break;
                // The server accepted the recording request. It acts only while menustate is still
                // RECORD, so a late reply after the user left record mode shows nothing. Otherwise
                // it shows the REC badge and starts the 10 s countdown through record().
                case MSG_RECORD_SUCCESS:
                    if (menustate == MENUSTATE.RECORD) {
                        lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                        tvRecImg.setVisibility(View.VISIBLE);
                        tv_REC.setVisibility(View.VISIBLE);
                        callDesc.setVisibility(View.VISIBLE);
                        record();
                    }

                    break;
                // The server refused the recording: the fail dialog is shown, the recording flag
                // is cleared and both layouts return to NOMAL.
                case MSG_RECORD_FAIL:
                    mContext.showFailDialog();
                    isRecording = false;
                    menustate = MENUSTATE.NOMAL;
                    setLandVisBility();
                    setVisibility();
                    break;
                // Sent 10 s after each TOUCHED. Both landscape overlays hide unless a recording
                // runs, and isShow is reset so that the next touch shows them.
                case MSG_DISSMISS_MENUE:

                    if (land_ll_menu.getVisibility() == View.GONE) {
                        isShow = false;
                    } else {

                        if (!isRecording) {
                            land_ll_menu.setVisibility(View.GONE);

                            isShow = false;

                        }
                    }
                    if (lineaLayoutCallDesc.getVisibility() == View.GONE) {
                        isShow = false;
                    } else {

                        if (!isRecording) {
                            lineaLayoutCallDesc.setVisibility(View.GONE);
                            isShow = false;

                        }
                    }

                    break;
                // Sent 100 ms after MEDIAVIEW_PAUSE. The stream can no longer take a call,
                // rotation is turned off and the menu returns to NOMAL.
                case MSG_CAN_NOT_CALL:
                    isCanCall = false;
                    sensorImpl.setCanScreen(false);
                    menustate = MENUSTATE.NOMAL;
                    if (screenIsLandscape) {
                        lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                        tvRecImg.setVisibility(View.GONE);
                        tv_REC.setVisibility(View.GONE);
                        callDesc.setVisibility(View.GONE);
                    } else {
                        lineaLayoutCallDesc.setVisibility(View.GONE);
                    }
                    setVisibility();

                    break;
                // arg1 is the remaining seconds of the 10 s recording countdown. After the first
                // three characters are dropped the text is shown; dropping three more leaves the
                // part that is parsed. When it reads 0 the recording is over: the timer stops, the
                // REC badge hides, both layouts return to NOMAL and the menus hide 3 s later.
                case MSG_RECORDING:
                    int recordTime = msg.arg1;
                    String s_recordTime = DateUtil.getFormatTime(recordTime);

                    String show_recordTime = s_recordTime.substring(3);
                    String down = show_recordTime.substring(3);
                    if (Integer.parseInt(down) == 0) {
                        isRecording = false;
                        menustate = MENUSTATE.NOMAL;
                        countdown.stop();
                        isCoundownStop = true;
                        tvRecImg.setVisibility(View.GONE);
                        tv_REC.setVisibility(View.GONE);
                        callDesc.setVisibility(View.GONE);

                        if (screenIsLandscape) {
                            lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                            tvRecImg.setVisibility(View.GONE);
                            tv_REC.setVisibility(View.GONE);
                            callDesc.setVisibility(View.GONE);
                        } else {
                            lineaLayoutCallDesc.setVisibility(View.GONE);
                        }
                        setVisibility();
                        setLandVisBility();

                        handler.sendEmptyMessageDelayed(MSG_HIDE_MENU, 3000);
                        handler.sendEmptyMessageDelayed(HIDE_BOTTOM_BAR, 3000);

                    } else {

                        callDesc.setText(show_recordTime);

                    }

                    break;
                // Each call tick turns sound on and shows the elapsed time. On the first tick of a
                // call started in landscape, the call icon becomes the end-call icon and
                // isLandCall is cleared, so the swap happens once.
                case MSG_CALLING:
                    MainActivity.mutilMediaView.setVoice();
                    voiceSet = true;
                    int callTime = msg.arg1;
                    String s_callTime = DateUtil.getFormatTime(callTime);
                    String show_callTime = s_callTime.substring(3);
                    callDesc.setText(show_callTime);
                    img_voice_set.setSelected(true);
                    if (isLandCall) {
                        land_img_call
                                .setImageResource(R.drawable.end_call_selector);
                        isLandCall = false;
                    }

                    break;
                // Both kinds of temperature reply are written to the stored groups in the same
                // way; a null reply is skipped.
                case MSG_GET_WEATHER_SUCCESS:
                    ClientGetDeviceTemperatureKBP clientGetDeviceTemperatureKBP = (ClientGetDeviceTemperatureKBP) msg.obj;
                    if (clientGetDeviceTemperatureKBP != null) {
                        addWeatherToDB(clientGetDeviceTemperatureKBP);
                    }
                    break;
                case MSG_UPDATE_WEATHER_SUCCESS:
                    ClientGetDeviceTemperatureKBP clientGetDeviceTemperature = (ClientGetDeviceTemperatureKBP) msg.obj;
                    if (clientGetDeviceTemperature != null) {
                        addWeatherToDB(clientGetDeviceTemperature);

                    }
                    break;
                // Sent 1 s after a capture succeeded; it removes the saved text and ends the
                // capture state.
                case MSG_DISMISS_CAPUTRE:
                    callDesc.setText("");
                    if (screenIsLandscape) {

                        lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                    } else {
                        lineaLayoutCallDesc.setVisibility(View.GONE);
                    }
                    callDesc.setVisibility(View.GONE);
                    menustate = MENUSTATE.NOMAL;
                    setVisibility();
                    isCaptureing = false;
                    break;
                // On the first list after onCreate (FIRSTINIT), the first group gets the title and
                // the invite, and the change type returns to IDLE. Otherwise one queued home task
                // runs, but only while resumed, on the home tab and after a MODE, MODEADD or
                // LOCALADD change. get(0) is reached only from MSG_LIST_CHANGE with a non-empty
                // list.
                case MSG_INVITE_SCROLL:
                    if (MainActivity.listchangetype == MainActivity.LISTCHANGETYPE.FIRSTINIT) {
                        userGroupBean = dbadapterDevices.get(0);
                        if (userGroupBean != null) {
                            setDotSelet(0);
                            MainActivity.TitleChange titleChange = new MainActivity.TitleChange(
                                    userGroupBean.getGroupName());
                            titleChange.setIndex("1");
                            EventBus.getDefault().post(titleChange);
                            EventBus.getDefault().post(
                                    new InviteBean(userGroupBean.getGroupId()));
                            MainActivity.listchangetype = MainActivity.LISTCHANGETYPE.IDLE;
                        }

                    } else {

                        if (isResume) {
                            if (MainActivity.clickType == MainActivity.ClickType.HOME) {
                                if (MainActivity.listchangetype == MainActivity.LISTCHANGETYPE.MODE
                                        || MainActivity.listchangetype == MainActivity.LISTCHANGETYPE.MODEADD
                                        || MainActivity.listchangetype == MainActivity.LISTCHANGETYPE.LOCALADD) {

                                    if (mContext.homeDispatchTask
                                            .hasSingleTask()) {
                                        mContext.homeDispatchTask
                                                .excuteSingleTask();

                                        MainActivity.listchangetype = MainActivity.LISTCHANGETYPE.IDLE;
                                    }

                                }

                            }

                        }

                    }
                    break;

                case MSG_FRAGMENT_CHANGE:
                    // The shared media view is detached and the selection cleared before the list
                    // swap, so no old group stays selected after the page indexes shift.
                    if (MainActivity.mutilMediaView != null) {
                        MainActivity.mutilMediaView.removeFormParent();
                    }

                    if (userGroupBean != null) {
                        userGroupBean = null;
                    }
                    synchronized (dbmDevicesTemp) { // a group change on another thread may be refilling it
                        dbadapterDevices.clear();
                        dbadapterDevices.addAll(dbmDevicesTemp);
                    }
                    devicePagerAdapter.notifyDataSetChanged();
                    refershWeather(); // a temperature reply may have come before the list
                    // MSG_LIST_CHANGE then sizes the dots and chooses between the pager and the
                    // add button for the new count.
                    handler.sendEmptyMessage(MSG_LIST_CHANGE);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * The group of the shown page, or null when no group is chosen. Buttons that need a device
     * test it and show the no-device dialog when it is null.
     */
    public UserGroupBean userGroupBean;
    private Call call;
    /**
     * Set once a drag passes the cancel threshold, after the partial voice file has been deleted.
     */
    private boolean isDeleteFile = false;
    /**
     * 录音
     */
    View.OnTouchListener ontouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Drags are followed only after the slide-in animation has finished, so an early
            // finger move changes nothing.
            boolean bmove = false;
            if (isAnimationFish) {
                bmove = true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // DOWN is taken only if img_voice's DOWN has set isTouchOnview; returning true
                    // keeps the gesture on this view. The drag reference point and the held icon
                    // are set here.
                    if (isTouchOnview) {

                        start = (int) event.getX();
                        getMove_distance = 0;

                        img_hold.setImageResource(R.mipmap.ch_voice_hold);
                        return true;

                    } else {
                        return false;
                    }

                case MotionEvent.ACTION_MOVE:
                    if (isDeleteFile) {
                        return false;
                    }
                    if (bmove) {
                        // Worked example: start 500 and a finger at 350 give getMove_distance 150,
                        // and re_top moves by a right margin of 150. A finger right of the start
                        // pins the margin to 0 while getMove_distance goes negative.
                        move = (int) event.getX();
                        getMove_distance = start - move;
                        if (move > start) {
                            marginLayoutParams.rightMargin = 0;

                        } else {
                            marginLayoutParams.rightMargin = start - move;
                        }

                        re_top.setLayoutParams(marginLayoutParams);

                        // The cancel threshold is one and a half cells of leftward drag; with
                        // ll_width 200 the voice note is dropped after more than 300 px.
                        // isDeleteFile then makes the later MOVE and UP events of this gesture
                        // return early. It is reset only by img_voice's next ACTION_DOWN.
                        if (getMove_distance > (ll_width * 1.5)) {
                            img_hold.setImageResource(R.mipmap.ch_voice);

                            tv_time.setBackgroundResource(R.mipmap.ch_voice_cancel);
                            countdown.stop();
                            tv_time.setText("");
                            isCoundownStop = true;
                            // The strip's right margin is half a cell plus the drag, floored at
                            // half a cell. With ll_width 200, a drag of 350 gives 450, and a drag
                            // of -40 gives 60, which is raised to 100.
                            layoutParams.rightMargin = (ll_width / 2)
                                    + getMove_distance;
                            layoutParams.leftMargin = ll_width / 2;

                            if (layoutParams.rightMargin < (ll_width / 2)) {
                                layoutParams.rightMargin = ll_width / 2;
                                ll_text_desc.setLayoutParams(layoutParams);
                            } else {
                                ll_text_desc.setLayoutParams(layoutParams);
                            }
                            // The end of the cancel animation posts MSG_CANCEL, and cancelSendChat
                            // stops the recorder and deletes the file, so nothing is sent for this
                            // note.
                            isDeleteFile = true;
                            startTraslateAnimation();
                            cancelSendChat();
                            return false;

                        } else {
                            img_hold.setImageResource(R.mipmap.ch_voice_hold);

                        }
                        // Below the threshold the strip follows the finger with the same margin
                        // rule as above.
                        layoutParams.rightMargin = (ll_width / 2)
                                + getMove_distance;
                        layoutParams.leftMargin = ll_width / 2;

                        if (layoutParams.rightMargin < (ll_width / 2)) {
                            layoutParams.rightMargin = ll_width / 2;
                            ll_text_desc.setLayoutParams(layoutParams);
                        } else {
                            ll_text_desc.setLayoutParams(layoutParams);
                        }
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A parent took the gesture over: it ends as a slide past the cancel threshold.
                    getMove_distance = Integer.MAX_VALUE;
                // A release ends voice-note mode whatever happened before. isSendChat is cleared
                // so that later countdown ticks no longer go to TIME_CHAT.
                case MotionEvent.ACTION_UP:
                    isSendChat = false;
                    isTouchOnview = false;

                    menustate = MENUSTATE.NOMAL;
                    // A cancel already done during MOVE has deleted the file, so nothing more
                    // happens on release.
                    if (isDeleteFile) {
                        return false;
                    }

                    if (isAnimationFish) {
                        // Released after the slide-in finished. A drag of more than one and a half
                        // cells cancels and is laid out as fully slid: with ll_width 200 the
                        // strip's right margin becomes 700 and re_top's becomes 600. Otherwise the
                        // note is sent.
                        if ((getMove_distance) > (ll_width * 1.5)) {
                            // cancel
                            layoutParams.rightMargin = (ll_width * 3)
                                    + ll_width / 2;
                            layoutParams.leftMargin = ll_width / 2;
                            ll_text_desc.setLayoutParams(layoutParams);
                            marginLayoutParams.rightMargin = (ll_width * 3);
                            re_top.setLayoutParams(marginLayoutParams);
                            tv_time.setBackgroundResource(R.mipmap.ch_voice_cancel);
                            startTraslateAnimation();
                            countdown.stop();
                            isCoundownStop = true;
                            cancelSendChat();

                        } else {
                            // sent
                            marginLayoutParams.rightMargin = 0;

                            re_top.setLayoutParams(marginLayoutParams);
                            tv_time.setText("");
                            tv_time.setBackgroundResource(R.mipmap.ch_voice_sent);
                            layoutParams.rightMargin = ll_width / 2;
                            layoutParams.leftMargin = ll_width / 2;
                            ll_text_desc.setLayoutParams(layoutParams);
                            countdown.stop();
                            isCoundownStop = true;
                            // The recorder is stopped before insertVoiceChatAndSend, which derives
                            // the duration from the file's length.
                            stopRecord();
                            insertVoiceChatAndSend(sendFileName);

                        }
                    } else {
                        // Released before the slide-in finished. The animator is cancelled, the
                        // strip is reset, any timer and the recorder are stopped, and a tip about
                        // holding longer is shown. reSetState clears the isAnimationFish that the
                        // cancel listener sets.
                        if (valueAnimator != null) {
                            valueAnimator.cancel();
                        }
                        reSetState();

                        if (countdown != null) {
                            countdown.stop();
                            isCoundownStop = true;
                        }
                        stopRecord();
                        showTouchShortDialog(R.string.string_leave_message_desc);
                    }

                    break;
                default:
                    break;
            }

            return false;
        }
    };
    /**
     * Last position passed to onPageScrolled. It is -1 until the first callback, so that callback
     * never counts as a page change.
     */
    private int usedPosition = -1;
    /**
     * Index of the page the fragment last selected; onPageSelected compares with it to tell a real
     * page change.
     */
    private int viewPagerPosition = 00;
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            // Selecting a different page drops a pending device-initiated call.
            if ((i != viewPagerPosition) && MainActivity.isDeviceCall) {
                MainActivity.isDeviceCall = false;
            }
            // The index refers to dbadapterDevices, the list the adapter shows. The title, a
            // delayed invite, the temperature and the dot follow the new page, and the temperature
            // text stays empty until showWeather refreshes it.
            userGroupBean = dbadapterDevices.get(i);

            tempTv.setText("");
            MainActivity.TitleChange titleChange = new MainActivity.TitleChange(userGroupBean.getGroupName());
            titleChange.setIndex("1");
            EventBus.getDefault().post(titleChange);
            handler.removeMessages(MSG_SHOW_MEDIA);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_MEDIA,
                    userGroupBean), 500);
            showWeather();
            setDotSelet(i);
            viewPagerPosition = i;

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Any change of the reported position during a scroll leaves the old stream. A running
            // call is hung up through callDevice, calls are refused until CAN_CALL arrives again,
            // a recording is stopped and HD is switched off. Example: usedPosition 2 and position
            // 3 trigger these steps; repeated callbacks at 3 trigger nothing.
            if (isCalling && (usedPosition != -1)) {
                if (position - usedPosition != 0) {
                    callDevice();

                }

            }
            if ((usedPosition != -1)) {
                if (position - usedPosition != 0) {
                    isCanCall = false;

                }

            }

            if (isRecording && (usedPosition != -1)) {
                if (position - usedPosition != 0) {

                    slideStopRecord();

                }

            }
            if ((usedPosition != -1)) {
                if (position - usedPosition != 0) {
                    img_hd_set.setSelected(false);
                    hdToggle = false;
                }

            }

            usedPosition = position;

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

    };

    /**
     * Restarts the shared countdown as a 10 s downward count. stop comes first so that an earlier
     * count does not keep running.
     */
    private void record() {
        countdown.stop();
        countdown.setType(Countdown.Type.DOWN);
        countdown.setSeconds(10);
        countdown.start();
        isCoundownStop = false;
    }

    /**
     * Old dots are removed through imageViewList, so it must hold the container's children in
     * order. One dot is then added per group, with the margin_six dimension on both sides;
     * setDotSelet marks the current one.
     */
    private void initDots() {
        int count = dotContainer.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                dotContainer.removeView(imageViewList.get(i));
            }
        }
        imageViewList.clear();
        for (int i = 0; i < dbadapterDevices.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            dotContainer.addView(imageView);
            imageViewList.add(imageView);
            LinearLayout.LayoutParams dotParams = (LinearLayout.LayoutParams) imageView
                    .getLayoutParams();
            dotParams.leftMargin = (int) getResources().getDimension(R.dimen.margin_six);
            dotParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_six);
            imageView.setLayoutParams(dotParams);
            imageView.setBackgroundResource(R.drawable.dot_selector);
        }
    }

    /**
     * Registers on EventBus and with the data-change manager, and sets FIRSTINIT so the first list
     * selects page 0. It also makes sure the database exists before the group-change listener is
     * added and before initEvent uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        NotifyDataChangeManager.getDefualt().regisDataChange(this);
        mContext = (BaseActivity) getContext();
        weathers.clear();
        MainActivity.listchangetype = MainActivity.LISTCHANGETYPE.FIRSTINIT;
        audioTrackerPlayer = new AudioTrackerPlayer();
        mutilMediaController = MutilMediaController.getInstance();
        sensorImpl = new SensorImpl(getActivity());
        pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        flags.clear();
        if (mContext.mDataBase == null) {
            mContext.mDataBase = EferfyDataBase.getInstance(mContext);
        }
        mContext.mDataBase.addGroupChangeListner("HomeFragment", this);
        // Three flags, matching the indexes singleToggleState may be given; this class uses index
        // 2.
        for (int i = 0; i < 3; i++) {
            flags.add(false);
        }
    }

    /**
     * rootView is kept across view re-creation. initView inflates again and replaces it, so the
     * returned view is the one whose children are wired. A kept view still attached to an old
     * parent is detached first, because a view can have one parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            initView(inflater, container);
            initEvent();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Creates the countdown before any listener can use it and binds the view fields used later.
     */
    protected void initView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        countdown = new Countdown();
        countdown.setResultListener(this);
        LineaAlpha = (LinearLayout) rootView.findViewById(R.id.LineaAlpha);
        timeTv = (TextView) rootView.findViewById(R.id.timeTv);
        tempTv = (TextView) rootView.findViewById(R.id.tempTv);
        ll_end_call = (LinearLayout) rootView.findViewById(R.id.ll_end_call);
        ll_on_call = (LinearLayout) rootView.findViewById(R.id.ll_on_call);
        onCallLayoutParams = (RelativeLayout.LayoutParams) ll_on_call
                .getLayoutParams();
        callEndLayoutParams = (RelativeLayout.LayoutParams) ll_end_call
                .getLayoutParams();

        ll_disable_record = (LinearLayout) rootView
                .findViewById(R.id.ll_disable_record);
        ll_stop_record = (LinearLayout) rootView
                .findViewById(R.id.ll_stop_record);
        stopRecordLayoutParams = (RelativeLayout.LayoutParams) ll_stop_record
                .getLayoutParams();
        disableLayoutParams = (RelativeLayout.LayoutParams) ll_disable_record
                .getLayoutParams();

        endFullScreen = (ImageView) rootView.findViewById(R.id.endFullScreen);
        tvRecImg = (ImageView) rootView.findViewById(R.id.tvRecImg);
        tv_REC = (TextView) rootView.findViewById(R.id.tv_REC);
        viewLand = rootView.findViewById(R.id.viewLand);
        land_ll_menu = (LinearLayout) rootView.findViewById(R.id.land_ll_menu);
        dotContainer = (LinearLayout) rootView.findViewById(R.id.dotContainer);
        ll_hd = (LinearLayout) rootView.findViewById(R.id.ll_hd);
        ll_voice = (LinearLayout) rootView.findViewById(R.id.ll_voice);
        ll_fullScreen = (LinearLayout) rootView.findViewById(R.id.ll_fullScreen);
        callDesc = (TextView) rootView.findViewById(R.id.callDesc);
        lineaLayoutCallDesc = (LinearLayout) rootView
                .findViewById(R.id.lineaLayoutCallDesc);
        bottom_include = (FrameLayout) rootView.findViewById(R.id.bottom_include);
        bottom_include.setOnTouchListener(this);
        img_hd_set = (ImageView) rootView.findViewById(R.id.img_hd_set);
        img_voice_set = (ImageView) rootView.findViewById(R.id.img_voice_set);
        img_fullScreen_set = (ImageView) rootView
                .findViewById(R.id.img_fullScreen_set);
        re_carehub_device = (RelativeLayout) rootView
                .findViewById(R.id.re_carehub_device);
        tv_voice_compare = (TextView) rootView
                .findViewById(R.id.tv_voice_compare);
        mediaView_play_viewPager = (ViewPager) rootView
                .findViewById(R.id.mediaView_play_viewPager);

        // 设置ViewPager的适配器
        devicePagerAdapter = new DevicePagerAdapter(getActivity()
                .getSupportFragmentManager(), dbadapterDevices);
        // The adapter holds the same dbadapterDevices object, so changes to that list show only
        // after notifyDataSetChanged.
        mediaView_play_viewPager.setAdapter(devicePagerAdapter);
        mediaView_play_viewPager.addOnPageChangeListener(onPageChangeListener);

        img_call = (ImageButton) rootView.findViewById(R.id.img_call);
        img_record = (ImageButton) rootView.findViewById(R.id.img_record);
        img_capture = (ImageButton) rootView.findViewById(R.id.img_capture);
        img_voice = (ImageView) rootView.findViewById(R.id.img_voice);
        calling = rootView.findViewById(R.id.calling);
        recording = rootView.findViewById(R.id.recording);
        nomal = rootView.findViewById(R.id.nomal);

        add_carehub = (LinearLayout) rootView.findViewById(R.id.add_carehub);
        ll_time = (LinearLayout) rootView.findViewById(R.id.ll_time);

        img_stop_record = (ImageButton) rootView
                .findViewById(R.id.img_stop_record);
        img_call_end = (ImageButton) rootView.findViewById(R.id.img_call_end);

        alert_quick_way = rootView.findViewById(R.id.alert_quick_way);
        alert_quick_way.setVisibility(View.GONE);

        middle_menu_container = (LinearLayout) rootView
                .findViewById(R.id.middle_menu_container);
        re_container = (RelativeLayout) rootView
                .findViewById(R.id.re_container);
        ll_top = (LinearLayout) rootView.findViewById(R.id.ll_top);
        img_hold = (ImageView) rootView.findViewById(R.id.img_hold);
        re_top = (RelativeLayout) rootView.findViewById(R.id.re_top);
        ll_text_desc = (LinearLayout) rootView.findViewById(R.id.ll_text_desc);

        ll_bottom = (LinearLayout) rootView.findViewById(R.id.ll_bottom);

        land_img_record = (ImageButton) rootView
                .findViewById(R.id.land_img_record);
        land_img_capture = (ImageButton) rootView
                .findViewById(R.id.land_img_capture);
        land_img_call = (ImageButton) rootView
                .findViewById(R.id.land_img_call);
        txt_call = (TextView) rootView.findViewById(R.id.txt_call);
        txt_record = (TextView) rootView.findViewById(R.id.txt_record);
        txt_capture = (TextView) rootView.findViewById(R.id.txt_capture);

        endCall = (TextView) rootView.findViewById(R.id.endCall);
        tvcall = (TextView) rootView.findViewById(R.id.tvcall);
        tvRecord = (TextView) rootView.findViewById(R.id.tvRecord);
        tvStopRecord = (TextView) rootView.findViewById(R.id.tvStopRecord);
        tvCancel = (TextView) rootView.findViewById(R.id.tvCancel);
        tvMotion = (TextView) rootView.findViewById(R.id.tvMotion);
        tvNomotion = (TextView) rootView.findViewById(R.id.tvNomotion);
        tvTemp = (TextView) rootView.findViewById(R.id.tvTemp);
        tvReminder = (TextView) rootView.findViewById(R.id.tvReminder);
        tvAddCarehub = (TextView) rootView.findViewById(R.id.tvAddCarehub);
        txt_voice = (TextView) rootView.findViewById(R.id.txt_voice);
        mContext.registerTextStringId(tvAddCarehub, R.string.string_add_carehub);
        mContext.registerTextStringId(txt_call, R.string.string_call);
        mContext.registerTextStringId(txt_record, R.string.string_record);
        mContext.registerTextStringId(txt_capture,
                R.string.string_capture);
        mContext.registerTextStringId(endCall,
                R.string.string_end_call);
        mContext.registerTextStringId(tvcall, R.string.string_call);
        mContext.registerTextStringId(tvRecord, R.string.string_record);
        mContext.registerTextStringId(tvStopRecord, R.string.string_stop);
        mContext.registerTextStringId(tvCancel, R.string.string_slide_to_cancel);
        mContext.registerTextStringId(txt_voice, R.string.string_voice);

        mContext.registerTextStringId(tvMotion, R.string.string_motion);
        mContext.registerTextStringId(tvNomotion, R.string.string_non_motion);
        mContext.registerTextStringId(tvTemp, R.string.string_temp);
        mContext.registerTextStringId(tvReminder, R.string.string_reminders);
        mContext.registerTextStringId(callDesc, R.string.string_save_gallary);

        // These are the views' own LayoutParams; later code edits them and passes them back with
        // setLayoutParams.
        marginLayoutParams = (ViewGroup.MarginLayoutParams) re_top
                .getLayoutParams();

        layoutParams = (RelativeLayout.LayoutParams) ll_text_desc
                .getLayoutParams();
        img_hold_layoutParams = (RelativeLayout.LayoutParams) img_hold
                .getLayoutParams();

        re_top.setOnTouchListener(ontouchListener);

        img_back = (ImageView) rootView.findViewById(R.id.img_back);

        img_motion = (ImageButton) rootView.findViewById(R.id.img_motion);
        img_temp = (ImageButton) rootView.findViewById(R.id.img_temp);

        img_non_motion = (ImageButton) rootView
                .findViewById(R.id.img_non_motion);
        img_reminders = (ImageButton) rootView
                .findViewById(R.id.img_reminders);
        ll_capture = (LinearLayout) rootView.findViewById(R.id.ll_capture);
        ll_call = (LinearLayout) rootView.findViewById(R.id.ll_call);
        ll_record = (LinearLayout) rootView.findViewById(R.id.ll_record);
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);

        // Size at creation time, also saved in preferences under window_width and window_height.
        window_width = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();
        window_height = getActivity().getWindowManager().getDefaultDisplay()
                .getHeight();

        SharedPreferencesUtils.put(mContext, "window_width",
                window_width);
        SharedPreferencesUtils.put(mContext,
                "window_height", window_height);

        // Measured once after the first layout, after which the listener removes itself. With a
        // 200 px cell, move_distance becomes 600.
        ll_capture.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        ll_width = ll_capture.getWidth();

                        move_distance = ll_width * 3;

                        ll_capture.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);

                    }
                });

        // The call button's width becomes the height of the voice-note strip, which starts half a
        // cell from the right.
        img_call.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        img_width = img_call.getWidth();
                        layoutParams.height = img_width;
                        layoutParams.rightMargin = ll_width / 2;

                        img_call.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);

                    }
                });

        img_hd_set.setSelected(false);

    }

    /**
     * Stops the recorder, then deletes the file named by sendFileName if it exists.
     */
    private void cancelSendChat() {
        stopRecord();
        File file = new File(sendFileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * A newer dialog closes the one still shown, and MSG_DISMISS closes the newest 2 s later.
     */
    private void showTouchShortDialog(int resid) {

        if (commonDialog != null) {
            commonDialog.dismiss();
        }
        handler.removeMessages(MSG_DISMISS);
        // A simple dialog with the large exclamation icon and the given text.
        commonDialog = CommonDialog.getInstance(CommonDialog.DialogType.SIMPLE,
                new int[]{-1, R.mipmap.ch_exclamation_big_icon, resid});
        commonDialog.show(mContext.getFragmentManager(), "toast");
        handler.sendEmptyMessageDelayed(MSG_DISMISS, 2000);

    }

    /**
     * Animates from 0 to three cells in 500 ms. tv_voice_compare slides right while re_top's right
     * margin shrinks to 0 and the strip widens. Example with ll_width 200 at value 300: re_top's
     * margin is 300 and the strip is 300 wide. The end of the animation posts MSG_CANCEL.
     */
    private void startTraslateAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0,
                (ll_width * 3));

        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewHelper.setTranslationX(tv_voice_compare, value);

                marginLayoutParams.rightMargin = (ll_width * 3) - value;

                re_top.setLayoutParams(marginLayoutParams);
                layoutParams.width = value;
                layoutParams.leftMargin = ll_width / 2;
                layoutParams.height = img_width;
                layoutParams.rightMargin = window_width - value - ll_width / 2;
                ll_text_desc.setLayoutParams(layoutParams);

                if ((value - ll_width * 3) == 0) {

                }

            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                handler.sendEmptyMessage(MSG_CANCEL);
            }

        });
        valueAnimator.start();

    }

    /**
     * With groups present, a set MainActivity.ispeak makes the view be detached and the current
     * group be invited again; otherwise the pages get "onresume". The temperature text is then
     * refreshed and one queued home task runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        if (dbadapterDevices != null && dbadapterDevices.size() > 0) {

            if (MainActivity.ispeak) {
                MainActivity.mutilMediaView.removeFormParent();

                MainActivity.ispeak = false;
                if (userGroupBean != null) {
                    EventBus.getDefault().post(
                            new InviteBean(userGroupBean.getGroupId()));
                }
            } else {
                EventBus.getDefault().post(
                        new DevicePagerFragment.Order("onresume"));
            }

        }

        refershWeather();
        //处理任务
        if (mContext.homeDispatchTask.hasSingleTask()) {
            mContext.homeDispatchTask.excuteSingleTask();
        }

    }

    /**
     * Tells the pages to pause, leaves full screen if it was on, and stops audio playback.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        EventBus.getDefault().post(new DevicePagerFragment.Order("pause"));
        if (sensorImpl.isFullScreen()) {
            sensorImpl.screenPortrait();
            sensorImpl.setCanScreen(false);
        }
        audioTrackerPlayer.AudioTrackerPlayer_Stop();

    }

    /**
     * Runs after initView, whose views it wires, and after onCreate, whose database it observes.
     * The result listeners are created here and removed in onDestroy, and the group list load
     * starts at the end.
     */
    protected void initEvent() {

        getGrpListKBPListener = new GetGrpListKBPListener();
        recordListener = new RecordListener();
        getWeatherListener = new GetWeatherListener();
        clientStreamHDActiveListener = new ClientStreamHDActiveListener();

        mContext.mDataBase.addObserver(CarehubApplication.getUserName(), this);
        ClientGetDeviceTemperatureData.getInstance()
                .addDataResultListener(getWeatherListener);
        ClientManualRecordingData.getInstance().addDataResultListener(
                recordListener);
        GetGrpListData.getInstance().addDataResultListener(
                getGrpListKBPListener);
        ClientStreamHDActiveData.getInstance().addDataResultListener(
                clientStreamHDActiveListener);
        img_call.setOnClickListener(this);
        img_record.setOnClickListener(this);
        img_capture.setOnClickListener(this);
        add_carehub.setOnClickListener(this);
        endFullScreen.setOnClickListener(this);
        timeTv.setOnClickListener(this);

        // Only DOWN is handled. It starts voice-note mode, turns rotation off, starts the slide-in
        // and routes countdown ticks to TIME_CHAT. Returning false leaves later events to other
        // listeners. Without a group, any touch shows the no-device dialog.
        img_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (userGroupBean == null) {
                    showTouchShortDialog(R.string.string_no_divice);
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            isTouchOnview = true;
                            isDeleteFile = false;
                            // Centres the hold icon in a cell: with ll_width 200 and img_width 120
                            // the margin is 40.
                            img_hold_layoutParams.rightMargin = (ll_width - img_width) / 2;
                            img_hold.setLayoutParams(img_hold_layoutParams);

                            menustate = MENUSTATE.VOICE;

                            sensorImpl.setCanScreen(false);
                            setVisibility();

                            startAnimation();
                            isSendChat = true;
                            break;

                        default:
                            break;
                    }

                }
                return false;
            }
        });
        img_stop_record.setOnClickListener(this);
        img_call_end.setOnClickListener(this);
        img_back.setOnClickListener(this);
        img_motion.setOnClickListener(this);
        img_temp.setOnClickListener(this);

        img_non_motion.setOnClickListener(this);
        img_reminders.setOnClickListener(this);

        ll_hd.setOnClickListener(this);
        ll_voice.setOnClickListener(this);
        ll_fullScreen.setOnClickListener(this);
        land_img_call.setOnClickListener(this);
        land_img_capture.setOnClickListener(this);
        land_img_record.setOnClickListener(this);

        initGrpListData();
    }

    /**
     * When isLoadData() is false, a stored successful result is replayed directly, or else a load
     * starts; when it is true, loadData is called as well.
     */
    private void initGrpListData() {
        if (!GetGrpListData.getInstance().isLoadData()) {
            if (GetGrpListData.getInstance().isLoadSuccess()) {
                getGrpListKBPListener.loadResult(GetGrpListData.getInstance()
                        .getResult());
            } else {
                GetGrpListData.getInstance().loadData();
            }
        } else {
            GetGrpListData.getInstance().loadData();
        }

    }

    /**
     * Slides ll_time left by move_distance over 500 ms while the strip's width follows |value -
     * img_width/2|. Example: move_distance 600, img_width 120 and value -300 give a width of 360.
     * At the end the countdown restarts upward and the recorder starts on a new file.
     */
    private void startAnimation() {
        valueAnimator = ValueAnimator.ofInt(0, -move_distance);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();

                ViewHelper.setTranslationX(ll_time, value);

                layoutParams.width = Math.abs(value - img_width / 2);
                ll_text_desc.setLayoutParams(layoutParams);
                if (value == -move_distance) {
                    isAnimationFish = true;
                }

            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                isAnimationFish = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                countdown.setType(Countdown.Type.UP);
                countdown.stop();
                countdown.start();
                isCoundownStop = false;
                startRecord();
            }
        });

    }

    /**
     * Returns the voice area to its idle look: the top row shows, the hold icon and timer hide,
     * and the strip has width 0 aligned right. Drags are ignored until the next slide-in.
     */
    public void reSetState() {
        isAnimationFish = false;
        ll_top.setVisibility(View.VISIBLE);
        img_hold.setVisibility(View.GONE);
        tv_time.setVisibility(View.GONE);

        layoutParams.width = 0;

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ll_text_desc.setLayoutParams(layoutParams);
        tv_time.setBackgroundResource(R.mipmap.ch_voice_time);

    }

    /**
     * Asks the server to stop recording the current group ("0", "10"), stops the timer, hides the
     * REC badge and returns both layouts to NOMAL. userGroupBean must not be null here. The
     * portrait branch clears the recording flags before the request, the landscape one after.
     */
    private void slideStopRecord() {
        if (screenIsLandscape) {
            ClientManualRecordingData.getInstance()
                    .loadData(userGroupBean.getGroupId(), "0", "10");
            countdown.stop();
            isCoundownStop = true;
            tvRecImg.setVisibility(View.GONE);
            tv_REC.setVisibility(View.GONE);
            callDesc.setVisibility(View.GONE);

            if (screenIsLandscape) {
                lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                tvRecImg.setVisibility(View.GONE);
                tv_REC.setVisibility(View.GONE);
                callDesc.setVisibility(View.GONE);
            } else {
                lineaLayoutCallDesc.setVisibility(View.GONE);
            }

            menustate = MENUSTATE.NOMAL;
            DealClick();
            setLandVisBility();
            isRecording = false;
            landRecordState = false;

        } else {

            landRecordState = false;
            isRecording = false;

            ClientManualRecordingData.getInstance()
                    .loadData(userGroupBean.getGroupId(), "0", "10");
            countdown.stop();
            isCoundownStop = true;
            tvRecImg.setVisibility(View.GONE);
            tv_REC.setVisibility(View.GONE);
            callDesc.setVisibility(View.GONE);

            if (screenIsLandscape) {
                lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                tvRecImg.setVisibility(View.GONE);
                tv_REC.setVisibility(View.GONE);
                callDesc.setVisibility(View.GONE);
            } else {
                lineaLayoutCallDesc.setVisibility(View.GONE);
            }

            menustate = MENUSTATE.NOMAL;
            DealClick();

            setLandVisBility();

        }
    }

    @Override
    public void onClick(View v) {
        // Taps set menustate and go through DealClick, and the guards keep a second action from
        // starting while one runs.
        switch (v.getId()) {
            case R.id.img_motion:
                // While recording or capturing, the alert shortcuts do nothing.
                if (isRecording | isCaptureing | isCaptureing) {

                } else {

                    if (userGroupBean == null) {
                        showTouchShortDialog(R.string.string_no_divice);
                    } else {
                        ApplicationUtils.putAlertInfoDataAndJump(mContext,
                                userGroupBean, R.string.string_motion_detected);
                    }

                }
                break;

            case R.id.img_non_motion:
                if (isRecording | isCaptureing | isCaptureing) {

                } else {
                    if (userGroupBean == null) {
                        showTouchShortDialog(R.string.string_no_divice);
                    } else {
                        ApplicationUtils.putAlertInfoDataAndJump(mContext,
                                userGroupBean,
                                R.string.string_non_motion_detected);
                    }
                }

                break;
            case R.id.img_temp:

                if (isRecording | isCaptureing | isCaptureing) {

                } else {
                    if (userGroupBean == null) {
                        showTouchShortDialog(R.string.string_no_divice);
                    } else {
                        Intent intent = new Intent(getActivity(),
                                TempAlertSelectActivity.class);
                        intent.putExtra("groupBean", userGroupBean);
                        intent.putExtra(
                                getActivity().getResources().getString(
                                        R.string.string_tag),
                                getActivity().getResources().getString(
                                        R.string.string_temp));
                        startActivity(intent);
                    }

                }
                break;
            case R.id.img_reminders:
                if (isRecording | isCaptureing | isCaptureing) {

                } else {
                    if (userGroupBean == null) {
                        showTouchShortDialog(R.string.string_no_divice);
                    } else {
                        ApplicationUtils.putAlertInfoDataAndJump(mContext,
                                userGroupBean, R.string.string_reminders);
                    }

                }
                break;
            // Slides the menu back in; when the animation ends the state returns to NOMAL.
            case R.id.img_back:
                Animation animation = AnimationUtils.loadAnimation(mContext,
                        R.anim.down_to_up);
                Animation animation_alpha = AnimationUtils.loadAnimation(
                        mContext, R.anim.alpha_dismis_to_see);

                middle_menu_container.setAnimation(animation);

                LineaAlpha.setAnimation(animation_alpha);

                middle_menu_container.setVisibility(View.VISIBLE);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        menustate = MENUSTATE.NOMAL;
                        DealClick();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;

            // With a call running, this reaches callDevice's hang-up branch.
            case R.id.img_call_end:

                callDevice();

                break;
            // Ignored while a call, recording or capture runs. Each tap swaps between an HD invite
            // and a normal one ("0"), and a later HD reply or HDEvent can still set the icon.
            case R.id.ll_hd:
                if (isCalling | isRecording | isCaptureing) {

                } else {
                    if (userGroupBean == null) {
                        showTouchShortDialog(R.string.string_no_divice);
                    } else {
                        if (!hdToggle) {
                            img_hd_set.setSelected(true);
                            hdToggle = true;
                            if (MainActivity.mutilMediaView != null) {
                                MainActivity.mutilMediaView.onPause();
                                MainActivity.mutilMediaView.inviteHD(
                                        userGroupBean.getGroupId(), 1, "");
                            }

                        } else {
                            img_hd_set.setSelected(false);
                            hdToggle = false;
                            if (MainActivity.mutilMediaView != null) {
                                MainActivity.mutilMediaView.onPause();
                                MainActivity.mutilMediaView.invite(
                                        userGroupBean.getGroupId(), 1, "0");
                            }

                        }

                    }

                }

                break;
            // Flips the sound, and voiceSet records the new state.
            case R.id.ll_voice:
                if (userGroupBean == null) {
                    showTouchShortDialog(R.string.string_no_divice);
                } else {
                    if (!voiceSet) {
                        MainActivity.mutilMediaView.setVoice();
                        img_voice_set.setSelected(true);
                    } else {
                        MainActivity.mutilMediaView.setMute();
                        img_voice_set.setSelected(false);
                    }
                    voiceSet = !voiceSet;
                }

                break;
            // Index 2 of flags tracks the full-screen icon; MSG_FULL_SCREEN then turns the screen.
            case R.id.ll_fullScreen:
                if (userGroupBean == null) {
                    showTouchShortDialog(R.string.string_no_divice);
                } else {
                    singleToggleState(img_fullScreen_set, 2);
                    handler.sendEmptyMessage(MSG_FULL_SCREEN);

                }

                break;
            case R.id.add_carehub:
                Intent intentadd = new Intent();
                intentadd.setClass(getActivity(), AddCarehubActivity.class);
                intentadd.putExtra("title", getResources().getString(R.string.string_configure));
                startActivity(intentadd);

                break;
            // Asks for a fresh temperature of the shown device.
            case R.id.timeTv:
                if (userGroupBean != null) {

                    refreshWeather(userGroupBean.getDeviceUserName());
                }

                break;

            // The first tap starts a call if the stream is ready, hiding record and capture. The
            // next tap hangs up and restores the call icon.
            case R.id.land_img_call:

                if (userGroupBean == null) {
                    showTouchShortDialog(R.string.string_no_divice);
                } else {
                    if (!landCallState) {
                        if (isCanCall) {
                            menustate = MENUSTATE.CALL;
                            isLandCall = true;
                            DealClick();
                            land_img_record.setVisibility(View.INVISIBLE);
                            land_img_capture.setVisibility(View.INVISIBLE);
                            landCallState = true;

                        } else {
                            mContext.showFailDialog();
                        }

                    } else {
                        MainActivity.isDeviceCall = false;
                        callDevice();
                        landCallState = false;
                        land_img_call
                                .setImageResource(R.drawable.call_selector);

                    }

                }

                break;
            // When the stream is ready, the first tap starts a recording and the next stops it;
            // the start request is sent here directly instead of through DealClick. When the
            // stream is not ready, the fail dialog shows and the state is reset.
            case R.id.land_img_record:
                if (userGroupBean == null) {
                    showTouchShortDialog(R.string.string_no_divice);
                } else {
                    if (isCanCall) {
                        if (!landRecordState) {
                            menustate = MENUSTATE.RECORD;
                            isRecording = true;
                            land_img_capture.setVisibility(View.INVISIBLE);
                            land_img_call.setVisibility(View.INVISIBLE);
                            land_img_record
                                    .setImageResource(R.drawable.stop_selector);
                            if (userGroupBean != null && userGroupBean.getGroupId() != null) {
                                ClientManualRecordingData.getInstance()
                                        .loadData(userGroupBean.getGroupId(), "1",
                                                "10");
                            }

                            setVisibility();

                            landRecordState = true;

                        } else {
                            slideStopRecord();

                        }

                    } else {

                        mContext.showFailDialog();
                        menustate = MENUSTATE.NOMAL;
                        DealClick();
                        setLandVisBility();
                        isRecording = false;
                        landRecordState = false;

                    }
                }

                break;

            case R.id.land_ll_capture:
                if (userGroupBean == null) {
                    showTouchShortDialog(R.string.string_no_divice);
                }
                break;
            // The capture state is chosen only if the stream is ready; otherwise DealClick runs
            // with the current state.
            case R.id.land_img_capture:
                if (userGroupBean == null) {
                    showTouchShortDialog(R.string.string_no_divice);
                } else {
                    land_img_record.setSelected(true);
                    land_img_call.setSelected(true);
                    land_img_record.setVisibility(View.VISIBLE);
                    land_img_call.setVisibility(View.VISIBLE);

                    if (isCanCall) {

                        menustate = MENUSTATE.CAPTURE;

                    }
                    DealClick();
                }

                break;

            case R.id.endFullScreen:
                sensorImpl.screenPortrait();
                break;
            // Ignored while a capture runs.
            case R.id.img_call:
                if (isCaptureing) {

                } else {
                    if (userGroupBean == null) {
                        showTouchShortDialog(R.string.string_no_divice);
                    } else {
                        if (isCanCall) {
                            menustate = MENUSTATE.CALL;
                            DealClick();

                        } else {
                            mContext.showFailDialog();
                        }

                    }

                }

                break;
            // isRecording is set before the server answers. DealClick sends the start request, and
            // MSG_RECORD_SUCCESS shows the timer.
            case R.id.img_record:
                if (isCaptureing) {

                } else {
                    if (userGroupBean == null) {
                        showTouchShortDialog(R.string.string_no_divice);
                    } else {
                        if (isCanCall) {
                            isRecording = true;
                            landRecordState = true;
                            menustate = MENUSTATE.RECORD;
                            DealClick();
                            setLandVisBility();
                        } else {
                            mContext.showFailDialog();
                        }

                    }

                }

                break;
            case R.id.img_capture:
                if (userGroupBean == null) {
                    showTouchShortDialog(R.string.string_no_divice);
                } else {
                    if (isCanCall) {

                        menustate = MENUSTATE.CAPTURE;

                    } else {
                        mContext.showFailDialog();
                        menustate = MENUSTATE.NOMAL;
                    }
                    DealClick();
                }

                break;
            case R.id.img_voice:
                if (isCaptureing) {

                } else {
                    if (userGroupBean == null) {
                        showTouchShortDialog(R.string.string_no_divice);
                    } else {
                        menustate = MENUSTATE.VOICE;

                        DealClick();

                    }
                }

                break;
            case R.id.img_stop_record:
                slideStopRecord();

                break;
            default:
                break;
        }
    }

    /**
     * Sends a temperature request for a single device, marked with isUpdateWeather so its reply is
     * posted as MSG_UPDATE_WEATHER_SUCCESS. Nothing is sent while no group is selected.
     */
    private void refreshWeather(String id) {
        if (userGroupBean != null) {
            isUpdateWeather = true;
            GetDeviceTemperatureBean getDeviceTemperatureBean = new GetDeviceTemperatureBean();
            List<GetDeviceTemperatureBean.DeviceName> deviceNames = new ArrayList<>();
            GetDeviceTemperatureBean.DeviceName deviceName = new GetDeviceTemperatureBean.DeviceName();
            deviceName.setDeviceUserName(id);
            deviceNames.add(deviceName);
            getDeviceTemperatureBean.setDevices(deviceNames);
            ClientGetDeviceTemperatureData.getInstance().loadData(
                    new Gson().toJson(getDeviceTemperatureBean));
        }

    }

    /**
     * Flips the flag at index and shows it as the view's selected state, so false becomes true on
     * the first tap.
     */
    protected void singleToggleState(View v, int index) {
        Boolean flag = flags.get(index);
        flags.set(index, !flag);
        v.setSelected(flags.get(index));

    }

    /**
     * Redraws the portrait buttons for menustate, then starts the state's action. CALL starts a
     * user call, RECORD sends the start request, and CAPTURE asks the pages for a picture and
     * hides the dots.
     */
    private void DealClick() {
        setVisibility();
        switch (menustate) {
            case NOMAL:

                break;
            case CALL:
                MainActivity.isDeviceCall = false;
                callDevice();

                break;
            case RECORD:

                if (userGroupBean != null && userGroupBean.getGroupId() != null) {
                    ClientManualRecordingData.getInstance()
                            .loadData(userGroupBean.getGroupId(), "1", "10");
                }

                break;
            case CAPTURE:
                isCaptureing = true;
                captureCurrent();
                dotContainer.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Works only when the stream is ready and the menu is in CALL. isCall chooses the branch: the
     * first call starts a call and the next one hangs up.
     */
    private void callDevice() {

        if (isCanCall) {
            if ((menustate == MENUSTATE.CALL)) {
                if (!isCall) {

                    if (countdown != null) {
                        countdown.stop();
                        isCoundownStop = true;
                    }
                    isCall = true;
                    isCalling = true;
                    landCallState = true;
                    // Shows "calling" in the bottom bar, hides the dots and posts a speak order to
                    // the pages; startSpeakAuto is used for a call the device started.
                    lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                    callDesc.setVisibility(View.VISIBLE);
                    dotContainer.setVisibility(View.GONE);
                    callDesc.setText(R.string.string_calling);
                    isOnCalling = true;
                    if (MainActivity.isDeviceCall) {
                        EventBus.getDefault().post(
                                new DevicePagerFragment.Order("startSpeakAuto"));
                    } else {
                        EventBus.getDefault().post(
                                new DevicePagerFragment.Order("startSpeakNotAuto"));
                    }

                    setLandVisBility();
                    // The wake lock is released on a hang-up through callDevice, no answer, a
                    // failure, onStop or return to portrait. CALL_TIME_OUT (30 s) then shows "no
                    // answer" unless a hang-up, a failure event or REMOVEMESSAGE removes it first.
                    acquireWakeLock(10 * 1000);
                    handler.removeMessages(MSG_CALL_TIME_OUT);
                    handler.sendMessageDelayed(
                            handler.obtainMessage(MSG_CALL_TIME_OUT),
                            CALL_TIME_OUT);

                } else {
                    // Hang-up: isCall stays true until MSG_CALL_END arrives 500 ms later, so
                    // another tap in between takes this branch again.
                    MainActivity.isDeviceCall = false;
                    if (countdown != null) {
                        countdown.stop();
                        isCoundownStop = true;
                    }
                    releaseWakeLock();
                    callDesc.setText(R.string.string_call_end);
                    handler.removeMessages(MSG_CALL_TIME_OUT);
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_CALL_END), 500);

                }
            }
        }
    }

    /**
     * Sets the landscape buttons for each state; VOICE falls to default and leaves them unchanged.
     */
    private void setLandVisBility() {
        switch (menustate) {
            case NOMAL:
                land_img_record.setImageResource(R.drawable.video_selector);
                land_img_call.setImageResource(R.drawable.call_selector);
                land_img_call.setSelected(false);
                land_img_call.setSelected(false);
                land_img_record.setSelected(false);
                land_img_call.setVisibility(View.VISIBLE);
                land_img_record.setVisibility(View.VISIBLE);
                land_img_capture.setVisibility(View.VISIBLE);

                break;
            case CALL:
                land_img_call.setImageResource(R.drawable.end_call_selector);
                land_img_call.setVisibility(View.VISIBLE);
                land_img_record.setVisibility(View.INVISIBLE);
                land_img_capture.setVisibility(View.INVISIBLE);
                break;
            case RECORD:
                land_img_call.setSelected(false);
                land_img_call.setVisibility(View.INVISIBLE);
                land_img_record.setVisibility(View.VISIBLE);
                land_img_capture.setVisibility(View.INVISIBLE);
                land_img_record.setImageResource(R.drawable.stop_selector);
                break;
            case CAPTURE:
                land_img_call.setSelected(false);
                land_img_call.setSelected(true);
                land_img_record.setSelected(true);
                land_img_capture.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * The nomal, calling and recording panels are shown one at a time. CAPTURE is not in the
     * switch, so the panels stay as they are and setOtherButtonState alone marks the buttons.
     */
    private void setVisibility() {
        setOtherButtonState();
        switch (menustate) {
            case NOMAL:
                // The dots return only when nothing runs and the screen is in portrait.
                if (!isCaptureing && !isCalling && !isRecording) {

                    if (!screenIsLandscape) {
                        dotContainer.setVisibility(View.VISIBLE);
                    }
                }

                nomal.setVisibility(View.VISIBLE);
                calling.setVisibility(View.GONE);
                recording.setVisibility(View.GONE);
                land_img_call.setSelected(false);
                land_img_record.setSelected(false);

                break;
            case CALL:
                dotContainer.setVisibility(View.GONE);
                nomal.setVisibility(View.GONE);
                calling.setVisibility(View.VISIBLE);
                recording.setVisibility(View.GONE);
                callingAnimation();
                break;
            case RECORD:
                dotContainer.setVisibility(View.GONE);
                nomal.setVisibility(View.GONE);
                calling.setVisibility(View.GONE);
                recording.setVisibility(View.VISIBLE);
                recordAnimation();
                break;
            case VOICE:
                nomal.setVisibility(View.VISIBLE);
                ll_top.setVisibility(View.INVISIBLE);

                img_hold.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.VISIBLE);
                calling.setVisibility(View.GONE);
                recording.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * During a capture the call, record and voice buttons are shown selected; any other state
     * clears them.
     */
    private void setOtherButtonState() {
        if (menustate == MENUSTATE.CAPTURE) {
            img_call.setSelected(true);
            img_record.setSelected(true);
            img_voice.setSelected(true);

        } else {
            img_call.setSelected(false);
            img_record.setSelected(false);
            img_voice.setSelected(false);
        }
    }

    /**
     * A fragment restarted in landscape keeps the screen on again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (screenIsLandscape) {
            acquireWakeLock(10 * 1000);
        }

    }

    /**
     * Menu states: NOMAL is idle, VOICE is a held voice note, and the others name the running
     * action.
     */
    public enum MENUSTATE {
        NOMAL, CALL, RECORD, CAPTURE, VOICE;

    }

    /**
     * Handles vertical swipes on bottom_include, only in NOMAL. Example with a 400 px view: a
     * downward swipe of more than 200 px hides the middle menu and shows the alert shortcuts, and
     * an upward swipe of more than 200 px brings the hidden menu back.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isConsumed = false;
        if (menustate == MENUSTATE.NOMAL) {
            int action = event.getAction();
            view_height = v.getHeight();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    start_row_y = (int) event.getY();
                    end_row_y = start_row_y;
                    isConsumed = true;
                    break;
                case MotionEvent.ACTION_UP:

                    // Integer division: a 401 px view gives a threshold of 200.
                    if ((end_row_y - start_row_y) > (view_height * 1 / 2)) {

                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.up_to_down);

                        Animation animation_alpha = AnimationUtils.loadAnimation(
                                mContext, R.anim.alpha_see_to_dismiss);
                        middle_menu_container.setAnimation(animation);

                        LineaAlpha.setAnimation(animation_alpha);

                        middle_menu_container.setVisibility(View.GONE);


                        alert_quick_way.setVisibility(View.VISIBLE);
                    } else if (((end_row_y - start_row_y) < 0)
                            && (Math.abs(end_row_y - start_row_y) > (view_height * 1 / 2))
                            && middle_menu_container.getVisibility() == View.GONE) {
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.down_to_up);
                        Animation animation_alpha = AnimationUtils.loadAnimation(
                                mContext, R.anim.alpha_dismis_to_see);

                        middle_menu_container.setAnimation(animation);

                        LineaAlpha.setAnimation(animation_alpha);

                        middle_menu_container.setVisibility(View.VISIBLE);

                        // When the slide-in ends, the state returns to NOMAL through DealClick.
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                menustate = MENUSTATE.NOMAL;

                                DealClick();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // end_row_y starts at the DOWN position, so a tap without MOVE is no swipe.
                    end_row_y = (int) event.getY();
                    if ((end_row_y - start_row_y) > (view_height * 1 / 2)) {
                        isConsumed = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return isConsumed;
    }

    /**
     * String events handled by onEventMainThread(String); PROTRAIT's value is also compared there
     * as a literal.
     */
    public class HandlerMessage {
        public static final String REMOVEMESSAGE = "removeMessage";
        public static final String TOUCHED = "touched";
        public static final String CAN_CALL = "canCall";
        public static final String IVITEFAILED = "inviteFailed";
        public static final String RESET = "reset";
        public static final String PROTRAIT = "protrait";
        public static final String CALLEND = "callEnd";
        public static final String CAN_SUCCESS = "callSuccess";
        public static final String CAN_FAIL = "callFail";
        public static final String MEDIAVIEW_PAUSE = "mediaViewPause";
        public static final String SHOW_FAIL = "showFail";
        public static final String RESETMENUE = "resetMenue";
        public static final String DIALOGDISMISS = "DiaLogDismiss";

    }

    /**
     * One countdown serves three uses, and the order of these checks decides which timer display a
     * tick updates.
     */
    @Override
    public void currentSeconds(int seconds) {
        if (isSendChat) {
            Message msg = handler.obtainMessage(TIME_CHAT);
            msg.arg1 = seconds;
            handler.sendMessage(msg);
        } else if (isCalling) {

            Message msg = handler.obtainMessage(MSG_CALLING);
            msg.arg1 = seconds;
            handler.sendMessage(msg);
        } else if (isRecording) {

            Message msg = handler.obtainMessage(MSG_RECORDING);
            msg.arg1 = seconds;
            handler.sendMessage(msg);
        }

    }

    @Override
    public void CountdownOver() {

    }

    /**
     * Selects the dot at dotSelet and clears the others; an index outside the list clears them
     * all.
     */
    public void setDotSelet(int dotSelet) {

        for (int i = 0; i < imageViewList.size(); i++) {
            if (i == dotSelet) {
                if (imageViewList.get(i) != null) {
                    imageViewList.get(i).setSelected(true);
                }
            } else {
                if (imageViewList.get(i) != null) {
                    imageViewList.get(i).setSelected(false);
                }
            }
        }

    }

    /**
     * Runs on a group table change. The new list is gathered in dbmDevicesTemp and copied into
     * dbadapterDevices only in MSG_FRAGMENT_CHANGE, right before notifyDataSetChanged, so the
     * pager's list changes on the handler's thread. There userGroupBean is cleared too, until a
     * page is chosen again.
     */
    @Override
    public void onGroupChange(TableChatChange chatChange) {

        synchronized (dbmDevicesTemp) { // group changes come on several threads: one fills it at a time
        dbmDevicesTemp.clear();
        List<UserGroupBean> userGroupBeans = mContext.mDataBase.queryGroupAll();
        dbmDevicesTemp.addAll(userGroupBeans);
        getAllWeather(dbmDevicesTemp);
        }
        handler.sendEmptyMessage(MSG_FRAGMENT_CHANGE);

    }

    /**
     * Stores the fetched groups under the logged-in user's name.
     */
    private void addGrpListToDB(ArrayList<UserGroupBean> adapterDevices) {

        mContext.mDataBase.addUserGroups(CarehubApplication.getUserName(),
                adapterDevices);

    }

    /**
     * On success, the shown group is saved as last_userGroupBean so that scroll2Old can find it
     * again. The group table is emptied before the new list is written.
     */
    private class GetGrpListKBPListener extends
            TelrerexDataResultListener<GetGrpListKBP> {
        @Override
        public void onSuccess(GetGrpListKBP result) {
            super.onSuccess(result);
            if (userGroupBean != null) {
                last_userGroupBean = userGroupBean;
            }
            mContext.mDataBase.deleteAllGroup();
            notifyResult(result);

        }

        /**
         * The group table is emptied in onSuccess only, so a failure keeps the stored groups. A
         * successful result without a list therefore leaves no groups stored.
         */
        private void notifyResult(GetGrpListKBP result) {

            if ((result != null) && (result.getGroupList() != null)) {
                addGrpListToDB(result.getGroupList());
            }

        }

        @Override
        public void onFail(GetGrpListKBP getGrpListKBP) {
            super.onFail(getGrpListKBP);
            notifyResult(getGrpListKBP);
        }
    }

    /**
     * Each returned user name is looked up with selectGroup, and its temperature is written back
     * with updateGroup when the group is stored.
     */
    private void addWeatherToDB(ClientGetDeviceTemperatureKBP clientGetDeviceTemperatureKBP) {
        List<UserGroupBean> userGroupBeans = new ArrayList<>();
        List<ClientGetDeviceTemperatureKBP.DevicesConfig> devicesConfigs = clientGetDeviceTemperatureKBP.getDevices();
        // Groups that are not stored are skipped, so a reply for a removed device changes nothing.
        for (int i = 0; i < devicesConfigs.size(); i++) {
            UserGroupBean userGroupBean = mContext.mDataBase.selectGroup(devicesConfigs.get(i).getUserName());
            if (userGroupBean == null) {
                continue;
            }
            userGroupBean.setGrpWeather(devicesConfigs.get(i).getTemperature());
            userGroupBean.setDeviceUserName(devicesConfigs.get(i).getUserName());
            userGroupBeans.add(userGroupBean);
            mContext.mDataBase.updateGroup(CarehubApplication.getUserName(), userGroupBean);
        }

    }

    private void UpDateDB(ClientGetDeviceTemperatureKBP clientGetDeviceTemperatureKBP) {
        UserGroupBean userGroupBean = mContext.mDataBase.selectGroup(clientGetDeviceTemperatureKBP.getDevices().get(0).getTemperature());
        if (userGroupBean != null) {
            mContext.mDataBase.deleteGroup(userGroupBean);
        }
        addWeatherToDB(clientGetDeviceTemperatureKBP);
    }

    /**
     * Both results are posted to the handler, where the UI changes are made.
     */
    private class RecordListener extends TelrerexDataResultListener<ClientManualRecordingKBP> {
        @Override
        public void onSuccess(ClientManualRecordingKBP clientManualRecordingKBP) {
            super.onSuccess(clientManualRecordingKBP);
            handler.sendEmptyMessage(MSG_RECORD_SUCCESS);
        }

        @Override
        public void onFail(ClientManualRecordingKBP clientManualRecordingKBP) {
            super.onFail(clientManualRecordingKBP);
            handler.sendEmptyMessage(MSG_RECORD_FAIL);

        }
    }

    /**
     * Posts the reply either as a full load or as a single-device update, depending on
     * isUpdateWeather.
     */
    private class GetWeatherListener extends TelrerexDataResultListener<ClientGetDeviceTemperatureKBP> {
        @Override
        public void onSuccess(ClientGetDeviceTemperatureKBP clientGetDeviceTemperatureKBP) {
            super.onSuccess(clientGetDeviceTemperatureKBP);
            if (!isUpdateWeather) {
                Message msg = handler.obtainMessage(MSG_GET_WEATHER_SUCCESS);
                msg.obj = clientGetDeviceTemperatureKBP;
                handler.sendMessage(msg);
            } else {
                Message msg = handler.obtainMessage(MSG_UPDATE_WEATHER_SUCCESS);
                msg.obj = clientGetDeviceTemperatureKBP;
                handler.sendMessage(msg);
                isUpdateWeather = false;
            }
        }

        @Override
        public void onFail(ClientGetDeviceTemperatureKBP clientGetDeviceTemperatureKBP) {
            super.onFail(clientGetDeviceTemperatureKBP);
            // isUpdateWeather is cleared so that the next success counts as a full load.
            handler.sendEmptyMessage(MSG_GET_WEATHER_FAIL);
            isUpdateWeather = false;
        }
    }

    /**
     * Debounces: a new request within 300 ms replaces the pending one.
     */
    private void showWeather() {

        handler.removeMessages(MSG_GET_WEATHER);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_GET_WEATHER), 300);

    }

    /**
     * Undoes the registrations from onCreate and initEvent, closes the group list loader and stops
     * audio.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        audioTrackerPlayer.AudioTrackerPlayer_Stop();
        sensorImpl.onDestroy();
        if (userGroupBean != null) {
            userGroupBean = null;
        }
        if (last_userGroupBean != null) {
            last_userGroupBean = null;
        }
        mContext.mDataBase.removeObserver(CarehubApplication.getUserName(), this);
        GetGrpListData.getInstance().removeDataResultListener(
                getGrpListKBPListener);
        ClientManualRecordingData.getInstance().removeDataResultListener(
                recordListener);
        GetGrpListData.getInstance().close();
        ClientGetDeviceTemperatureData.getInstance().removeDataResultListener(
                getWeatherListener);
        ClientStreamHDActiveData.getInstance()
                .removeDataResultListener(clientStreamHDActiveListener);
        NotifyDataChangeManager.getDefualt().unResitDataChange(this);
        mContext.mDataBase.removeGroupChangeListner("HomeFragment", this);
    }

    /**
     * Matches the call id against device user names and returns -1 when none matches.
     */
    private int getDeviceIndex(Call call) {

        for (int i = 0; i < dbadapterDevices.size(); i++) {
            if (dbadapterDevices.get(i).getDeviceUserName()
                    .equals(call.getCallId())) {
                return i;
            }
        }
        return -1;

    }

    /**
     * Looks up the call id among device user names through getDeviceIndex. A call from no listed
     * device is dropped, with its waiting dialog.
     */
    private void appCallDevice(Call call) {
        int currentItem = getDeviceIndex(call);
        if (currentItem == -1) {
            MainActivity.isDeviceCall = false;
            mContext.mLoadingDialog.dismiss();
            return;
        }
        // The listener is removed while the item changes, so onPageSelected does not also post.
        // The title, dot, invite and temperature are set here directly.
        mediaView_play_viewPager
                .removeOnPageChangeListener(onPageChangeListener);
        mediaView_play_viewPager.setCurrentItem(currentItem);
        mediaView_play_viewPager.addOnPageChangeListener(onPageChangeListener);
        setDotSelet(currentItem);
        MainActivity.mutilMediaView.removeFormParent();

        userGroupBean = dbadapterDevices.get(currentItem);
        MainActivity.TitleChange titleChange = new MainActivity.TitleChange(userGroupBean.getGroupName());
        titleChange.setIndex("1");
        EventBus.getDefault().post(titleChange);
        viewPagerPosition = currentItem;
        handler.removeMessages(MSG_SHOW_MEDIA);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_MEDIA,
                userGroupBean), 500);
        handler.removeMessages(MSG_GET_WEATHER);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_GET_WEATHER), 300);
    }

    /**
     * Finds the page whose group id equals id and selects it 500 ms later. An empty or unknown id
     * goes to scroll2Old, and nothing happens when there are no groups.
     */
    private void scrolToPosition(String id) {

        if (dbadapterDevices != null && dbadapterDevices.size() > 0) {
            if (!TextUtils.isEmpty(id)) {
                for (int i = 0; i < dbadapterDevices.size(); i++) {
                    if (dbadapterDevices.get(i).getGroupId().equals(id)) {
                        handler.sendMessageDelayed(handler
                                .obtainMessage(MSG_SCROL_TO_POSITION, new Integer(i)), 500);
                        return;
                    }
                }
                scroll2Old();
            } else {
                scroll2Old();
            }

        }

    }

    private UserGroupBean last_userGroupBean;

    /**
     * Picks the page of the group shown before the last list reload, looked up by its device user
     * name through ApplicationUtils.getIndex. It uses page 0 when there was no such group or it is
     * gone.
     */
    private void scroll2Old() {
        int position = 0;
        if (last_userGroupBean != null) {
            position = ApplicationUtils.getIndex(
                    last_userGroupBean.getDeviceUserName(), dbadapterDevices);
        }
        if (position == -1) {
            position = 0;
        }
        userGroupBean = dbadapterDevices.get(position);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SCROL_TO_POSITION,
                new Integer(position)), 500);

    }

    /**
     * In landscape the pager takes the display size swapped, so a 1080×1920 portrait screen gives
     * a pager 1920 wide and 1080 high. The menu height is the display width less
     * R.dimen.edite_height. The menu and bar hide 3 s later unless an action runs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            acquireWakeLock(10 * 1000);
            bottom_include.setVisibility(View.GONE);
            tempTv.setVisibility(View.GONE);
            timeTv.setVisibility(View.GONE);
            lineaLayoutCallDesc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            endFullScreen.setVisibility(View.VISIBLE);
            lineaLayoutCallDesc.setVisibility(View.VISIBLE);

            screenIsLandscape = true;
            viewLand.setVisibility(View.VISIBLE);
            dotContainer.setVisibility(View.GONE);

            ViewGroup.LayoutParams params = mediaView_play_viewPager
                    .getLayoutParams();
            params.height = window_width;
            params.width = window_height;
            mediaView_play_viewPager.setLayoutParams(params);

            EventBus.getDefault().post(
                    new DevicePagerFragment.Order("landscape"));

            ViewGroup.LayoutParams land = land_ll_menu.getLayoutParams();
            land_ll_menu.setVisibility(View.VISIBLE);
            land.height = (int) (window_width - mContext.getResources()
                    .getDimension(R.dimen.edite_height));
            land_ll_menu.setLayoutParams(land);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) land_ll_menu
                    .getLayoutParams();
            marginLayoutParams.rightMargin = 0;
            land_ll_menu.setLayoutParams(marginLayoutParams);

            handler.sendEmptyMessageDelayed(MSG_HIDE_MENU, 3000);
            handler.sendEmptyMessageDelayed(HIDE_BOTTOM_BAR, 3000);

        } else {
            // Portrait: the pending overlay hide is dropped and the wake lock released. The bar
            // and dots are shown according to whether an action runs.
            handler.removeMessages(MSG_DISSMISS_MENUE);
            releaseWakeLock();
            tempTv.setVisibility(View.VISIBLE);
            timeTv.setVisibility(View.VISIBLE);

            if (!isCalling && !isRecording && !isCaptureing) {
                lineaLayoutCallDesc.setVisibility(View.GONE);

                dotContainer.setVisibility(View.VISIBLE);
            } else {
                lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                dotContainer.setVisibility(View.GONE);

            }

            screenIsLandscape = false;
            lineaLayoutCallDesc.setGravity(Gravity.CENTER);
            img_fullScreen_set.setSelected(false);
            endFullScreen.setVisibility(View.GONE);
            viewLand.setVisibility(View.GONE);

            // Resetting index 2 makes the next full-screen tap select the icon again.
            flags.set(2, false);
            EventBus.getDefault().post(
                    new DevicePagerFragment.Order("portrait"));

            ViewGroup.LayoutParams params = mediaView_play_viewPager
                    .getLayoutParams();
            params.height = (int) getResources().getDimension(
                    R.dimen.viewpager_height);
            params.width = window_width;
            bottom_include.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams land = land_ll_menu.getLayoutParams();
            land.height = (int) getResources().getDimension(R.dimen.viewpager_height);
            land_ll_menu.setVisibility(View.GONE);
            marginLayoutParams.rightMargin = 0;
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) land_ll_menu
                    .getLayoutParams();

            land_ll_menu.setLayoutParams(params);
            land_ll_menu.setLayoutParams(marginLayoutParams);
        }

    }

    /**
     * The pages take the picture, and the result returns as a CaptureOrOther event.
     */
    private void captureCurrent() {
        if (isCanCall) {
            EventBus.getDefault().post(
                    new DevicePagerFragment.Order("captureCurrent"));
        } else {
            mContext.showFailDialog();
        }

    }

    /**
     * Stores the note as a voice chat with isRead 1, isUpload 0 and isSuccess "0", sends it and
     * posts UpdateGroup. The duration is the file length in units of 3000 bytes, rounded up: 7 500
     * bytes give 3, and a missing or empty file gives 0.
     */
    private void insertVoiceChatAndSend(String sendFileName) {

        Chat chat = new Chat();
        chat.setCreateDate(System.currentTimeMillis());
        chat.setMsgContent(sendFileName);
        chat.setFileName(sendFileName);
        chat.setMsgType(MessageType.VOICE.getType());
        chat.setFromUserName(CarehubApplication.getUserName());
        chat.setUserName(CarehubApplication.getUserName());
        chat.setNickName(CarehubApplication.getUserNickName());
        chat.setGroupId(userGroupBean.getGroupId());
        chat.setIsRead(1);
        chat.setIsUpload(0);
        chat.setIsSuccess("0");
        File file = new File(sendFileName);
        int length = (int) Math.ceil((file.length()) / 3000.0);
        chat.setDuration("" + length);
        mContext.mDataBase.addChat(chat);

        sendChat(chat);
        EventBus.getDefault().post(new MainActivity.UpdateGroup(chat.getGroupId()));
    }

    /**
     * Makes the send request and closes its loader at once; 1 s later MSG_SUCESS resets the voice
     * area.
     */
    private void sendChat(Chat chat) {
        String groupId = chat.getGroupId();
        String msgType = chat.getMsgType() + "";
        String msgTxtOrFile = chat.getMsgContent();
        String lenght = chat.getDuration();
        SendMsgToGrpData.getInstance().loadData(groupId, msgType, msgTxtOrFile,
                lenght, "0");
        SendMsgToGrpData.getInstance().close();
        handler.removeMessages(MSG_SUCESS);
        handler.sendEmptyMessageDelayed(MSG_SUCESS, 1000);

    }

    /**
     * Uses a fresh file name for each note, kept in sendFileName so that a release can send it or
     * a cancel delete it.
     */
    private void startRecord() {

        sendFileName = ApplicationUtils.getVoiceFileName();
        mutilMediaController.startVoice(sendFileName);

    }

    private void stopRecord() {

        if (mutilMediaController != null) {
            mutilMediaController.stopVoice();
        }

    }

    /**
     * Both results go through the handler, where MSG_MODE_HD_ACTIVE_SUCCESS sets the HD icon.
     */
    private class ClientStreamHDActiveListener extends
            TelrerexDataResultListener<ClientStreamHDActiveKBP> {
        @Override
        public void onSuccess(ClientStreamHDActiveKBP clientStreamHDActiveKBP) {
            super.onSuccess(clientStreamHDActiveKBP);
            handler.sendMessage(handler.obtainMessage(
                    MSG_MODE_HD_ACTIVE_SUCCESS, clientStreamHDActiveKBP));
        }

        @Override
        public void onFail(ClientStreamHDActiveKBP clientStreamHDActiveKBP) {
            super.onFail(clientStreamHDActiveKBP);
            handler.sendMessage(handler.obtainMessage(MSG_MODE_HD_ACTIVE_FAIL));

        }
    }

    /**
     * Leaving the screen ends a running call, turns off rotation and HD, releases the wake lock
     * and dismisses the loading dialog.
     */
    @Override
    public void onStop() {
        super.onStop();
        isResume = false;
        isOnCalling = false;
        MainActivity.listchangetype = MainActivity.LISTCHANGETYPE.IDLE;
        sensorImpl.screenPortrait();
        sensorImpl.setCanScreen(false);
        MainActivity.isDeviceCall = false;
        reSetCalling();
        releaseWakeLock();
        img_hd_set.setSelected(false);
        hdToggle = false;
        mContext.mLoadingDialog.dismiss();
    }

    /**
     * A running call ends at once through MSG_CALL_END, and reSetCall then returns the menu to
     * NOMAL.
     */
    private void reSetCalling() {
        isCanCall = false;
        if (isCalling) {
            if (countdown != null) {
                countdown.stop();
                isCoundownStop = true;
            }
            callDesc.setText(R.string.string_call_end);
            handler.removeMessages(MSG_CALL_TIME_OUT);
            handler.sendMessage(handler.obtainMessage(MSG_CALL_END));

        }
        MainActivity.isDeviceCall = false;

        reSetCall();

    }

    /**
     * Sends one request listing every device user name. The reply is posted as a full load unless
     * isUpdateWeather is set.
     */
    private void getAllWeather(List<UserGroupBean> userGroupBeans) {
        if (userGroupBeans != null) {
            GetDeviceTemperatureBean getDeviceTemperatureBean = new GetDeviceTemperatureBean();
            List<GetDeviceTemperatureBean.DeviceName> deviceNames = new ArrayList<>();
            for (int i = 0; i < userGroupBeans.size(); i++) {
                GetDeviceTemperatureBean.DeviceName deviceName = new GetDeviceTemperatureBean.DeviceName();
                deviceName.setDeviceUserName(userGroupBeans.get(i).getDeviceUserName());
                deviceNames.add(deviceName);
            }
            getDeviceTemperatureBean.setDevices(deviceNames);
            ClientGetDeviceTemperatureData.getInstance().loadData(
                    new Gson().toJson(getDeviceTemperatureBean));
        }
    }

    /**
     * On an UPDATE of the table, the temperature text is refreshed and the weather listeners are
     * notified; other change types are ignored.
     */
    @Override
    public void onDataBaseChange(TableChatChange chatChange) {
        switch (chatChange.getChangeType()) {
            case UPDATE:

                refershWeather();
                WeatherChangeRegister.getDefualt().notifyWeatherChanged();

                break;

            default:
                break;
        }
    }

    /**
     * Shows the stored temperature of the current page. getTempUnit() true selects Celsius. A
     * missing or empty value shows "--". In Fahrenheit mode the value must parse as a number for
     * C2F, otherwise "--℉" is shown. Returns true only when a stored value was found; an empty
     * list returns false and leaves the label alone.
     */
    private boolean refershWeather() {

        // QueryWeather looks up the stored temperature by the device user name of the current
        // page. The page index comes from the pager and must lie within dbadapterDevices.
        int position = mediaView_play_viewPager.getCurrentItem();
        boolean temRefresh = false;
        if (dbadapterDevices.size() <= 0) {
            return false;
        } else {
            String weather = mContext.mDataBase.QueryWeather(dbadapterDevices.get(position).getDeviceUserName());
            if (weather == null || weather.equals("")) {

                if (CarehubApplication.getTempUnit()) {
                    timeTv.setText("--℃");
                } else {
                    timeTv.setText("--℉");
                }

            } else {

                temRefresh = true;

                if (CarehubApplication.getTempUnit()) {
                    timeTv.setText(weather + "℃");
                } else {
                    try {
                        int f = DataManager.getInstance().C2F(
                                Float.parseFloat(weather));
                        timeTv.setText(f + "℉");
                    } catch (Exception e) {
                        timeTv.setText("--℉");
                    }

                }

            }
        }
        return temRefresh;
    }

    private UserGroupBean getUserGoupBean(UserGroupBean userGroupBean) {
        for (int i = 0; i < dbadapterDevices.size(); i++) {
            if (dbadapterDevices.get(i).getGroupId().equals(userGroupBean.getGroupId())) {
                return dbadapterDevices.get(i);
            }

        }
        return null;
    }

    @Override
    public void notifyDataChange(UserGroupBean changeBean) {

    }

    private void refreshList(UserGroupBean userGroupBean) {

        for (int i = 0; i < dbadapterDevices.size(); i++) {
            if (dbadapterDevices.get(i).getGroupId().equals(userGroupBean.getGroupId())) {
                dbadapterDevices.set(i, userGroupBean);
                break;
            }
        }

    }

    private void refreshData(UserGroupBean oldBean, UserGroupBean newBean) {
        oldBean.setIsMineGroup(newBean.getIsMineGroup());

    }

    /**
     * Places the on-call and end-call buttons in the first cell and slides end-call three cells
     * right in 350 ms. With ll_width 200 and img_width 120, the margins are 40 and 640 and the
     * translation runs from 0 to 600.
     */
    private void callingAnimation() {
        int margin = ((ll_width - img_width) / 2);
        onCallLayoutParams.leftMargin = margin;

        onCallLayoutParams.rightMargin = (ll_width * 3) + margin;
        onCallLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

        ll_on_call.setLayoutParams(onCallLayoutParams);

        callEndLayoutParams.leftMargin = margin;
        callEndLayoutParams.rightMargin = (ll_width * 3) + margin;
        ll_end_call.setLayoutParams(callEndLayoutParams);

        valueAnimator13Call = ValueAnimator.ofInt(
                0, ll_width * 3);

        valueAnimator13Call
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (int) valueAnimator.getAnimatedValue();
                        ViewHelper.setTranslationX(ll_end_call, value);
                    }
                });

        valueAnimator13Call.setDuration(350);
        valueAnimator13Call.start();

    }

    /**
     * Places the disabled and stop buttons in the second cell and slides stop one cell right in
     * 350 ms. Example with ll_width 200 and img_width 120: left margin 240, right margin 440,
     * translation from 0 to 200.
     */
    private void recordAnimation() {
        int margin = ((ll_width - img_width) / 2);
        disableLayoutParams.leftMargin = ll_width + margin;
        disableLayoutParams.rightMargin = ll_width * 2 + margin;
        ll_disable_record.setLayoutParams(disableLayoutParams);

        stopRecordLayoutParams.leftMargin = ll_width + margin;
        stopRecordLayoutParams.rightMargin = ll_width * 2 + margin;
        ll_stop_record.setLayoutParams(stopRecordLayoutParams);

        valueAnimator13Record = ValueAnimator.ofInt(
                0, ll_width * 1);

        valueAnimator13Record
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (int) valueAnimator.getAnimatedValue();
                        ViewHelper.setTranslationX(ll_stop_record, value);
                    }
                });

        valueAnimator13Record.setDuration(350);
        valueAnimator13Record.start();

    }

    /**
     * Releases only a held lock, after which acquireWakeLock can create a new one.
     */
    public void releaseWakeLock() {
        if (m_wakeLockObj != null && m_wakeLockObj.isHeld()) {
            m_wakeLockObj.release();
            m_wakeLockObj = null;
        }
    }

    /**
     * The lock keeps the screen bright, turns it on when taken and lets it stay on briefly after
     * release. It stays held until releaseWakeLock.
     */
    public void acquireWakeLock(long milltime) {
        if (m_wakeLockObj == null) {

            m_wakeLockObj = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, TAG);
            m_wakeLockObj.acquire();

        }

    }

    /**
     * The call takes precedence: when both run, only the call is ended.
     */
    private void reAllSetState() {
        if (isCalling) {
            callDevice();
        } else if (isRecording) {
            slideStopRecord();
        }

    }

    /**
     * Ends both a running call and a running recording.
     */
    private void reSetMenueState() {

        if (isCalling) {
            callDevice();
        }
        if (isRecording) {
            slideStopRecord();
        }

    }

    /**
     * Returns to NOMAL and refuses calls until CAN_CALL arrives again.
     */
    private void reSetCall() {

        isCanCall = false;
        sensorImpl.setCanScreen(false);
        menustate = MENUSTATE.NOMAL;
        if (screenIsLandscape) {
            lineaLayoutCallDesc.setVisibility(View.VISIBLE);
            tvRecImg.setVisibility(View.GONE);
            tv_REC.setVisibility(View.GONE);
            callDesc.setVisibility(View.GONE);
        } else {
            lineaLayoutCallDesc.setVisibility(View.GONE);
        }
        setVisibility();

    }

    /**
     * A request to show a device's page. An empty id falls back to scroll2Old, and an id other
     * than the current group's selects that group. With no current group, a non-empty id selects
     * it.
     */
    public void onEventMainThread(Device device) {
        String deviceId = device.getDeviceid();

        if (TextUtils.isEmpty(deviceId)) {
            scrolToPosition(deviceId);
        }

        if (userGroupBean != null) {
            if (!deviceId.equals(userGroupBean.getGroupId())) {

                scrolToPosition(deviceId);

            }
        }
        if (userGroupBean == null) {
            if (!TextUtils.isEmpty(deviceId)) {
                scrolToPosition(deviceId);
            }

        }

    }

    /**
     * "success" shows the saved text and ends the capture 1 s later; "fail" ends it at once and
     * shows the fail dialog.
     */
    public void onEventMainThread(CaptureOrOther result) {
        if (result != null) {
            String results = result.getResult();
            if (!results.equals("")) {
                if (results.equals("success")) {
                    lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                    callDesc.setVisibility(View.VISIBLE);
                    tv_REC.setVisibility(View.GONE);
                    tvRecImg.setVisibility(View.GONE);
                    callDesc.setText(R.string.string_save_gallary);
                    dotContainer.setVisibility(View.GONE);
                    handler.sendEmptyMessageDelayed(MSG_DISMISS_CAPUTRE, 1000);

                }
            }
            if (!results.equals("")) {
                if (results.equals("fail")) {
                    isCaptureing = false;
                    dotContainer.setVisibility(View.VISIBLE);
                    mContext.showFailDialog();
                    menustate = MENUSTATE.NOMAL;
                    setVisibility();

                }
            }

        }

    }

    public void onEventMainThread(String s) {
        // The stream of the shown device is ready. If a device call is waiting, any recording is
        // stopped and the call starts.
        if (s.equals(HandlerMessage.CAN_CALL)) {
            isCanCall = true;
            sensorImpl.setCanScreen(true);
            if (MainActivity.isDeviceCall) {
                if (isRecording) {
                    slideStopRecord();
                }
                menustate = MENUSTATE.CALL;
                mContext.mLoadingDialog.dismiss();
                setVisibility();

                callDevice();

            }

        }
        // The call connected, so the countdown restarts upward and drives the MSG_CALLING ticks.
        if (s.equals(HandlerMessage.CAN_SUCCESS)) {

            countdown.stop();
            countdown.setType(Countdown.Type.UP);
            countdown.start();
            isCoundownStop = false;
            isOnCalling = false;


        }
        // The failure texts differ. Each failure clears the timeout and any pending MSG_CALL_FAIL
        // before scheduling MSG_CALL_FAIL 1 s later.
        if (s.equals(HandlerMessage.CAN_FAIL)) {
            isCalling = false;
            landCallState = false;
            MainActivity.isDeviceCall = false;
            isOnCalling = false;
            mContext.mLoadingDialog.dismiss();

            callDesc.setText(R.string.string_on_line);
            handler.removeMessages(MSG_CALL_FAIL);
            handler.removeMessages(MSG_CALL_TIME_OUT);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_CALL_FAIL),
                    1000);
        }
        if (s.equals("not_ready_callFail")) {
            isCalling = false;
            landCallState = false;
            MainActivity.isDeviceCall = false;
            mContext.mLoadingDialog.dismiss();

            callDesc.setText(R.string.string_call_end);
            handler.removeMessages(MSG_CALL_FAIL);
            handler.removeMessages(MSG_CALL_TIME_OUT);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_CALL_FAIL),
                    1000);
        }
        if (s.equals(HandlerMessage.REMOVEMESSAGE)) {

            handler.removeMessages(MSG_CALL_TIME_OUT);
        }
        if (s.equals(HandlerMessage.MEDIAVIEW_PAUSE)) {
            handler.sendEmptyMessageDelayed(MSG_CAN_NOT_CALL, 100);
        }
        if (s.equals("protrait")) {
            sensorImpl.screenPortrait();
        }
        // Toggles the landscape overlays. Each touch schedules a hide 10 s later without removing
        // the earlier ones.
        if (s.equals(HandlerMessage.TOUCHED)) {
            if (!isShow) {
                land_ll_menu.setVisibility(View.VISIBLE);

                lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                isShow = true;

            } else {
                land_ll_menu.setVisibility(View.GONE);
                lineaLayoutCallDesc.setVisibility(View.GONE);
                isShow = false;

            }

            handler.sendEmptyMessageDelayed(MSG_DISSMISS_MENUE, 10000);

        }
        // The call ended elsewhere: the flags are cleared without UI changes.
        if (s.equals(HandlerMessage.CALLEND)) {

            isCalling = false;

            MainActivity.isDeviceCall = false;
            isOnCalling = false;


        }

        if (s.equals(HandlerMessage.SHOW_FAIL)) {
            MainActivity.isDeviceCall = false;
            isOnCalling = false;
            isCalling = false;
            landCallState = false;
            callDesc.setText(R.string.string_operation_fail);
            handler.removeMessages(MSG_CALL_FAIL);
            handler.removeMessages(MSG_CALL_TIME_OUT);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_CALL_FAIL),
                    1000);

        }

        if (s.equals(HandlerMessage.RESET)) {


            menustate = MENUSTATE.NOMAL;
        }
        if (s.equals(HandlerMessage.RESETMENUE)) {


            reSetMenueState();
        }
        if (s.equals(HandlerMessage.IVITEFAILED)) {


        }
        if (s.equals(HandlerMessage.DIALOGDISMISS)) {



        }

    }

    /**
     * An incoming device call. A running call and recording end, and the middle menu is shown. If
     * the call is for the shown group and the stream is ready, the call starts now. Otherwise a
     * wait dialog shows until CAN_CALL, and appCallDevice switches pages when another group is
     * called.
     */
    public void onEventMainThread(Call call) {

        if (call != null) {
            if (call.getCallId() != null) {
                MainActivity.isDeviceCall = true;
            }

        }
        if (isCalling) {
            callDesc.setText(R.string.string_call_end);
            handler.removeMessages(MSG_CALL_TIME_OUT);
            handler.sendMessage(handler.obtainMessage(MSG_CALL_END));
        }
        if (isRecording) {
            slideStopRecord();
        }

        this.call = call;
        if (MainActivity.mesagetType != null) {
            if (MainActivity.mesagetType
                    .equals(AlertsType.INCOMINGCALL.getCode())) {
                MainActivity.mesagetType = "";
            }

        }
        if (middle_menu_container.getVisibility() == View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(mContext,
                    R.anim.down_to_up);
            Animation animation_alpha = AnimationUtils.loadAnimation(mContext,
                    R.anim.alpha_dismis_to_see);

            middle_menu_container.setAnimation(animation);

            LineaAlpha.setAnimation(animation_alpha);

            middle_menu_container.setVisibility(View.VISIBLE);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        if (userGroupBean != null) {
            if (call.getCallId().equals(userGroupBean.getGroupId())) {

                if (isCanCall) {
                    menustate = MENUSTATE.CALL;

                    mContext.mLoadingDialog.dismiss();
                    setVisibility();

                    callDevice();


                } else {
                    mContext.mLoadingDialog.show(R.string.string_please_waiting);
                }

            } else {
                mContext.mLoadingDialog.show(R.string.string_please_waiting);
                appCallDevice(call);
            }
        } else {
            mContext.mLoadingDialog.show(R.string.string_please_waiting);

            appCallDevice(call);

        }

        refershWeather();
    }

    /**
     * Event asking to show a device's page; the id is matched against group ids.
     */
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

    /**
     * Incoming-call event. Its id is compared with the shown group's id and, in getDeviceIndex,
     * with device user names.
     */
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


    /**
     * Capture result event carrying "success" or "fail".
     */
    public static class CaptureOrOther {

        private String result;

        public CaptureOrOther(String result) {
            this.result = result;

        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

    }

    /**
     * A stream state reply for the shown group with a code other than "0" or "6" ends a running
     * call or recording.
     */
    public void onEventMainThread(InviteStreamStateKBP inviteStreamStateKBP) {
        if (inviteStreamStateKBP != null) {
            if (userGroupBean != null && inviteStreamStateKBP.getUserName().equals(
                    userGroupBean.getGroupId())) {
                if (!inviteStreamStateKBP.getResultCode().equals("0")) {
                    if (!inviteStreamStateKBP.getResultCode().equals("6")) {
                        reAllSetState();
                    }

                }

            }

        }

    }

    /**
     * The device reported a new temperature, so a fresh reading is requested for it.
     */
    public void onEventMainThread(NotifyDeviceTemperatureKBP notifyDeviceTemperatureKBP) {
        if (notifyDeviceTemperatureKBP != null) {

            String deiveId = notifyDeviceTemperatureKBP.getUserName();
            if (!TextUtils.isEmpty(deiveId)) {
                refreshWeather(deiveId);
            }

        }

    }

    /**
     * Forwards the online-state change together with the shown group, which may be null.
     */
    public void onEventMainThread(MqStateKBP mqStateKBP) {
        //通知设备在离线状态改变

        NotifyNetChange.getDefualt().notifyChanged(userGroupBean, mqStateKBP);

    }

    /**
     * The HD state of the stream. The icon and hdToggle follow "1" and "0"; other values change
     * nothing.
     */
    public void onEventMainThread(HDEvent hdEvent) {
        if (hdEvent.getVedioHD().equals("1")) {
            img_hd_set.setSelected(true);
            hdToggle=true;

        }
        if (hdEvent.getVedioHD().equals("0")) {
            img_hd_set.setSelected(false);
            hdToggle=false;

        }
    }

    private HomeFragmentStateDelegate homeFragmentStateDelegate;

    /**
     * Created on first use through UIDelegateFactory and cached for later calls.
     */
    private HomeFragmentStateDelegate getHomeFragmentStateDelegate() {
        return homeFragmentStateDelegate == null ? homeFragmentStateDelegate
                = (HomeFragmentStateDelegate) UIDelegateFactory.getInstance().
                createDelegate(HomeFragmentStateDelegate.class, getClass()) : homeFragmentStateDelegate;
    }
}
