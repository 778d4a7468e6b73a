/*
 * Runs the home screen for the user's device groups. It shows a pager of group views with dot
 * indicators, a hold-to-record voice message button, and call, screen-record, capture and HD
 * controls in portrait and landscape. Most state changes go through homeHandleMessage on the
 * inherited handler: database listeners, presenter callbacks, EventBus events and timers post
 * message codes there, often delayed. The presenter holds the current group and the calling,
 * recording, capturing and landscape flags that the cases read, while menustate picks what
 * DealClick and setLandVisBility do. Group lists pass from the presenter into the database, come
 * back through onGroupChange into dbmDevicesTemp, and reach the adapter list on the handler
 * thread.
 */
package com.rentara.ikcareapplication.activity.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.rentara.db.Chat;
import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.MainActivity;
import com.rentara.ikcareapplication.activity.alerts.AlertsType;
import com.rentara.ikcareapplication.activity.chat.MessageType;
import com.rentara.ikcareapplication.activity.handle.HomeDataPresenter;
import com.rentara.ikcareapplication.activity.handle.HomePresenter;
import com.rentara.ikcareapplication.activity.interfaces.NotifyDataChange;
import com.rentara.ikcareapplication.activity.interfaces.WeatherChangeRegister;
import com.rentara.ikcareapplication.bean.GetDeviceTemperatureBean;
import com.rentara.ikcareapplication.bean.InviteBean;
import com.rentara.ikcareapplication.bean.event.HDEvent;
import com.rentara.ikcareapplication.data.listener.GetGrpListData;
import com.rentara.ikcareapplication.data.listener.SendMsgToGrpData;
import com.rentara.ikcareapplication.db.EferfyDataBase;
import com.rentara.ikcareapplication.db.TableChatChange;
import com.rentara.ikcareapplication.db.listener.TelreRexGoupChangeListner;
import com.rentara.ikcareapplication.db.listener.TelrerexDataBaseListener;
import com.rentara.ikcareapplication.kbp.ClientGetDeviceTemperatureKBP;
import com.rentara.ikcareapplication.kbp.ClientManualRecordingKBP;
import com.rentara.ikcareapplication.kbp.ClientStreamHDActiveKBP;
import com.rentara.ikcareapplication.kbp.GetGrpListKBP;
import com.rentara.ikcareapplication.kbp.InviteStreamStateKBP;
import com.rentara.ikcareapplication.util.ApplicationUtils;
import com.rentara.ikcareapplication.util.AudioTrackerPlayer;
import com.rentara.ikcareapplication.util.Countdown;
import com.rentara.ikcareapplication.util.DateUtil;
import com.rentara.ikcareapplication.util.NotifyDataChangeManager;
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

public class CareHomeFragment extends MediaFragment implements TelrerexDataBaseListener, TelreRexGoupChangeListner, NotifyDataChange {


    private static final String TAG = "homeFragmentChange";
    /**
     * Toggle states indexed by button. onCreate fills exactly three false entries, so only indexes
     * 0 to 2 are valid; index 2 is the full-screen toggle that llFullScreen flips and that
     * portrait mode in onConfigurationChanged sets back to false.
     */
    private List<Boolean> flags = new ArrayList<>();
    private AudioTrackerPlayer audioTrackerPlayer;
    private PowerManager pm;
    /**
     * 触摸点坐标向量
     */
    private int start_row_y = 0;
    /**
     * Latest Y of the current gesture in onTouchAlert. Its difference from start_row_y is compared
     * with half of view_height to decide whether a swipe counts.
     */
    private int end_row_y = 0;
    private int view_height;
    /**
     * 开始滑动位置坐标
     */
    private int start, move;
    /**
     * 移动距离
     */
    private int getMove_distance;
    /**
     * 判断是否在录制按钮上点击
     */
    private boolean isTouchOnview = false;
    /**
     * 是否动画执行完毕
     */
    private boolean isAnimationFish = false;
    /**
     * 判断是否正在接听
     */
    private boolean isCall = false;
    /**
     * 判断状态是否为发送
     */
    private boolean isSendChat = false;
    /**
     * 小圆点
     */
    private List<ImageView> imageViewList = new ArrayList<>();
    /**
     * 横屏菜单是否显示
     */
    private boolean isShow = false;
    /**
     * 横竖屏幕下通话状态切换
     */
    private boolean isLandCall = false;
    /**
     * True while a call is running. landImgCall reads it to decide between starting and ending a
     * call, and every end or failure path clears it.
     */
    private boolean landCallState = false;
    /**
     * Recording counterpart of landCallState: landImgRecord starts a recording when it is false
     * and stops one through slideStopRecord when it is true.
     */
    private boolean landRecordState = false;
    /**
     * The group that was current when a fresh group list arrived in groupListData. scroll2Old
     * looks up its device user name to return to the same page after the list is rebuilt; when it
     * is null the first page is used.
     */
    private UserGroupBean last_userGroupBean;
    private Map<String, String> weathers = new HashMap<>();
    /**
     * Routes the next temperature reply. updateWeather sets it, and clientGetDeviceTemperatureData
     * clears it once a reply or a failure arrives, so only one reply goes to
     * MSG_UPDATE_WEATHER_SUCCESS.
     */
    private boolean isUpdateWeather = false;
    /**
     * 接听按钮切换
     */
    private boolean voiceSet = false;
    /**
     * HD按钮切换
     */
    private boolean hdToggle = false;
    /**
     * True between onResume and onPause or onStop. MSG_INVITE_SCROLL runs pending list-change
     * tasks only while it is set.
     */
    private boolean isResume = false;
    /**
     * 判断语音文件是否删除
     */
    private boolean isDeleteFile = false;
    /**
     * 录制的语音文件路径
     */
    private String sendFileName;
    /**
     * The short notice dialog currently shown. showTouchShortDialog dismisses it before creating
     * the next one, and MSG_DISMISS closes it.
     */
    private CommonDialog commonDialog;
    /**
     * Page number from the previous mediaOnPageScrolled call. It starts at -1, so the first scroll
     * callback never counts as leaving a page.
     */
    private int usedPosition = -1;
    /**
     * Last page chosen either by the user or by code. mediaOnPageSelected compares against it to
     * tell a real page change from a repeat of the same page.
     */
    private int viewPagerPosition = 0;
    private MutilMediaController mutilMediaController;
    /**
     * Last incoming call event stored by onEventMainThread(HomePresenter.Call).
     */
    private HomePresenter.Call call;

    /**
     * Runs on the handler's thread. super is called first, so the base class also sees every code;
     * the cases below then update views and flags for the codes this screen owns.
     */
    @Override
    protected void homeHandleMessage(Message msg) {

        super.homeHandleMessage(msg);
        switch (msg.what) {

            case MSG_LIST_CHANGE: {   //初始化DeviceGroup设备组列表

                // Dots only make sense for two or more groups. With one group any old dots are
                // removed, and with none the title falls back to the generic string with index
                // "1".
                if (dbadapterDevices.size() > 1) {
                    initDots();
                } else if (dbadapterDevices.size() == 1) {
                    if (dotContainer != null && dotContainer.getChildCount() > 0) {
                        dotContainer.removeAllViews();
                    }
                } else if (dbadapterDevices.size() == 0) {
                    MainActivity.TitleChange titleChange = new MainActivity.TitleChange(getString(R.string.string_carehub));
                    titleChange.setIndex("1");
                    EventBus.getDefault().post(titleChange);

                }

                if (dbadapterDevices.size() > 0) {


                    add_carehub.setVisibility(View.GONE);
                    re_carehub_device.setVisibility(View.VISIBLE);

                    // Only sent when the list is non-empty, which case MSG_INVITE_SCROLL relies on when it
                    // reads element 0.
                    handler.sendEmptyMessage(MSG_INVITE_SCROLL);
                } else {

                    add_carehub.setVisibility(View.VISIBLE);
                    re_carehub_device.setVisibility(View.GONE);
                    //初始化
                    homePresenter.userGroupBean(null);
                }

                break;
            }

            case MSG_CALL_TIME_OUT: {   //无应答
                callDesc.setText(R.string.string_no_answer);
                // The 1.5 s delay keeps the no-answer text on screen before MSG_SHOW_NO_ANSWER
                // clears the call state.
                handler.sendEmptyMessageDelayed(MSG_SHOW_NO_ANSWER, 1500);

                break;
            }

            // Posted 100 ms after the "mediaViewPause" event. It marks the stream as unusable for
            // calls, stops sensor rotation and returns the menu to NOMAL; in landscape the bottom
            // bar stays, but its REC icon, REC text and description are hidden.
            case MSG_CAN_NOT_CALL: {
                isCanCall = false;
                sensorImpl.setCanScreen(false);
                menustate = MENUSTATE.NOMAL;
                if (homePresenter.screenIsLandscape()) {
                    lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                    tvRecImg.setVisibility(View.GONE);
                    tv_REC.setVisibility(View.GONE);
                    callDesc.setVisibility(View.GONE);
                } else {
                    lineaLayoutCallDesc.setVisibility(View.GONE);
                }
                setVisibility();
                break;
            }

            case MSG_HIDE_MENU: {  //设置横竖屏幕下相关按钮的可见性
                // Landscape only: the menu stays while any of recording, calling or capturing is
                // active, and hides otherwise. Portrait visibility is not touched here.
                if (homePresenter.screenIsLandscape()) {
                    if (homePresenter.isRecording() || homePresenter.isCalling() || homePresenter.isCaptureing()) {
                        land_ll_menu.setVisibility(View.VISIBLE);
                    } else {
                        land_ll_menu.setVisibility(View.GONE);
                    }

                }
                // Both callers post MSG_HIDE_MENU together with other delayed messages. Removing any later
                // duplicate keeps one hide per trigger.
                handler.removeMessages(MSG_HIDE_MENU);
                break;
            }

            case MSG_CALING: {   //处理通话时间显示
                //设备天语音播出
                MainActivity.mutilMediaView.setVoice();
                // Audio was just turned on, so voiceSet is set to true; the next llVoice tap then
                // mutes instead of turning the sound on a second time.
                voiceSet = true;
                int callTime = msg.arg1;
                String s_callTime = DateUtil.getFormatTime(callTime);
                // Drops the first three characters of the formatted time. Case MSG_RECORDING parses what
                // follows a further three characters as an integer, so the format must put the
                // seconds there. For example, "00:01:05" shows as "01:05".
                String show_callTime = s_callTime.substring(3);
                callDesc.setText(show_callTime);
                img_voice_set.setSelected(true);
                // isLandCall is set only by landImgCall. The first call tick swaps the landscape
                // button to the end-call icon once and clears the flag, so later ticks skip this.
                if (isLandCall) {
                    land_img_call.setImageResource(R.drawable.end_call_selector);
                    isLandCall = false;
                }
                break;
            }

            case CHANGE: {   //发送按钮保存状态为发送状态
                // Setting isAnimationFish makes onTouchVoice treat the current press as a
                // recording that can be sent or slid away.
                isAnimationFish = true;
                break;
            }

            case MSG_DISMISS: {
                // Posted 2 s after showTouchShortDialog. A newer dialog removes the pending
                // message first, so each dialog gets its full 2 s.
                commonDialog.dismiss();
                break;
            }

            // Sent when the cancel slide animation ends. The button reset in MSG_SUCESS follows 500 ms
            // later so the cancel icon stays visible for that time.
            case MSG_CANCEL: {
                stopRecord();
                tv_time.setBackgroundResource(R.mipmap.ch_voice_on_stand);
                handler.removeMessages(MSG_SUCESS);
                handler.sendEmptyMessageDelayed(MSG_SUCESS, 500);
                break;
            }

            case MSG_SUCESS: {   //初始化相关按钮图标和状态
                // Returns the voice button to idle: plain icon, empty timer, no press in progress.
                // Sensor rotation is allowed again only if calls are possible, and reSetState
                // shrinks the description strip back to zero width.
                img_hold.setImageResource(R.mipmap.ch_voice);
                isTouchOnview = false;
                tv_time.setText("");
                sensorImpl.setCanScreen(isCanCall);
                reSetState();

                break;
            }

            // From llFullScreen: enabling the sensor before screen(0) lets the sensor helper
            // switch the screen to full screen.
            case MSG_FULL_SCREEN: {
                sensorImpl.setCanScreen(true);
                sensorImpl.screen(0);
                break;
            }

            case MSG_RECORD_SUCCESS: {    //录屏成功
                // Reply to a start-recording request. It is acted on only while the menu is still
                // in RECORD, so a reply that comes after the user left that state changes nothing;
                // record() then starts the 10 s countdown.
                if (menustate == MENUSTATE.RECORD) {
                    lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                    tvRecImg.setVisibility(View.VISIBLE);
                    tv_REC.setVisibility(View.VISIBLE);
                    callDesc.setVisibility(View.VISIBLE);
                    record();
                }
                break;
            }

            // The start request failed, so the recording flag is cleared and both the portrait and
            // landscape menus go back to NOMAL.
            case MSG_RECORD_FAIL: {   //录屏失败
                mContext.showFailDialog();

                homePresenter.isRecording(false);
                menustate = MENUSTATE.NOMAL;
                setLandVisBility();
                setVisibility();
                break;
            }

            // Tick from the countdown set up in record(), which counts down from 10; arg1 is the
            // remaining seconds. The text is cut twice by three characters: if the format gives
            // 00:00:07, the screen shows 00:07 and down parses "07" as 7.
            case MSG_RECORDING: {   //处理录屏时间显示

                int recordTime = msg.arg1;
                String s_recordTime = DateUtil.getFormatTime(recordTime);
                String show_recordTime = s_recordTime.substring(3);
                String down = show_recordTime.substring(3);
                // At zero the recording has reached its ten seconds: the flag is cleared, the
                // countdown stopped, the REC views hidden, and the menus hide 3 s later.
                if (Integer.parseInt(down) == 0) {
                    homePresenter.isRecording(false);
                    menustate = MENUSTATE.NOMAL;
                    countdown.stop();
                    tvRecImg.setVisibility(View.GONE);
                    tv_REC.setVisibility(View.GONE);
                    callDesc.setVisibility(View.GONE);
                    if (homePresenter.screenIsLandscape()) {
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
            }

            // Reply to the all-groups temperature request. Case MSG_UPDATE_WEATHER_SUCCESS handles the single-group
            // refresh from updateWeather.
            case MSG_GET_WEATHER_SUCCESS: {   //获得温度数据并保存数据库
                // A null reply object is skipped.
                ClientGetDeviceTemperatureKBP clientGetDeviceTemperatureKBP = (ClientGetDeviceTemperatureKBP) msg.obj;
                if (clientGetDeviceTemperatureKBP != null) {
                    addWeatherToDB(clientGetDeviceTemperatureKBP);
                }
                break;
            }

            // Posted 1 s after a successful capture so that the saved-to-gallery text stays
            // visible. It then clears the text, keeps the bottom bar only in landscape and ends
            // the capture state.
            case MSG_DISMISS_CAPUTRE: {

                callDesc.setText("");
                if (homePresenter.screenIsLandscape()) {
                    lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                } else {
                    lineaLayoutCallDesc.setVisibility(View.GONE);
                }
                callDesc.setVisibility(View.GONE);
                menustate = MENUSTATE.NOMAL;
                setVisibility();
                homePresenter.isCaptureing(false);
                break;
            }

            // Same rule as MSG_HIDE_MENU, applied to the description bar: in landscape it stays
            // only while recording, calling or capturing. Removing pending copies keeps one hide
            // per trigger.
            case HIDE_BOTTOM_BAR: {
                if (homePresenter.screenIsLandscape()) {
                    if (!homePresenter.isRecording() && !homePresenter.isCalling() && !homePresenter.isCaptureing()) {
                        lineaLayoutCallDesc.setVisibility(View.GONE);
                    } else {
                        lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                    }
                }
                handler.removeMessages(HIDE_BOTTOM_BAR);
                break;
            }

            case MSG_INVITE_SCROLL: {

                // On first entry the first group becomes current. The state stays FIRSTINIT until
                // a group could be set, so the next MSG_INVITE_SCROLL tries again.
                if (MainActivity.listchangetype == MainActivity.LISTCHANGETYPE.FIRSTINIT) {    //初始化第一次进入界面
                    //初始化默认显示集合第一个设备组
                    homePresenter.userGroupBean(dbadapterDevices.get(0));
                    // Guards the title post, the invite post and the state reset. If no group ends
                    // up current, listchangetype stays FIRSTINIT for the next attempt.
                    if (homePresenter.userGroupBean() != null) {
                        setDotSelet(0);
                        MainActivity.TitleChange titleChange = new MainActivity.TitleChange(homePresenter.userGroupBean().getGroupName());
                        titleChange.setIndex("1");
                        EventBus.getDefault().post(titleChange);
                        EventBus.getDefault().post(new InviteBean(homePresenter.userGroupBean().getGroupId()));
                        MainActivity.listchangetype = MainActivity.LISTCHANGETYPE.IDLE;
                    }
                    break;
                } else if (isResume && MainActivity.clickType == MainActivity.ClickType.HOME) {

                    if (MainActivity.listchangetype == MainActivity.LISTCHANGETYPE.MODE || MainActivity.listchangetype == MainActivity.LISTCHANGETYPE.MODEADD || MainActivity.listchangetype == MainActivity.LISTCHANGETYPE.LOCALADD) {
                        if (mContext.homeDispatchTask.hasSingleTask()) {
                            mContext.homeDispatchTask.excuteSingleTask();
                            MainActivity.listchangetype = MainActivity.LISTCHANGETYPE.IDLE;
                        }
                    }

                }

                break;
            }

            case MSG_SCROL_TO_POSITION: {//设备删除修改操作引起数据集合发生变化，重新分发任务

                // The index comes from scrolToPosition or scroll2Old and was valid in the list as
                // it was when the message was posted 500 ms earlier.
                int i = (int) msg.obj;
                if (dbadapterDevices.size() > 0) {
                    homePresenter.userGroupBean(dbadapterDevices.get(i));
                    MainActivity.TitleChange titleChange = new MainActivity.TitleChange(homePresenter.userGroupBean().getGroupName());
                    titleChange.setIndex("1");
                    EventBus.getDefault().post(titleChange);
                    setDotSelet(i);
                    // The page listener is detached around setCurrentItem, so mediaOnPageSelected
                    // does not run and schedule a second dispatch; viewPagerPosition is therefore
                    // updated by hand.
                    mediaView_play_viewPager.removeOnPageChangeListener(onPageChangeListener);
                    mediaView_play_viewPager.setCurrentItem(i);
                    viewPagerPosition = i;
                    mediaView_play_viewPager.addOnPageChangeListener(onPageChangeListener);

                    // Dropping any pending MSG_SHOW_MEDIA first means only the group chosen last gets its
                    // session dispatched.
                    handler.removeMessages(MSG_SHOW_MEDIA);
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_MEDIA, homePresenter.userGroupBean()), 500);
                    MainActivity.listchangetype = MainActivity.LISTCHANGETYPE.IDLE;
                }
                break;
            }

            // Posted 500 ms after a hang-up in callDevice, and straight away by reSetCalling and
            // by an incoming call that arrives during a call. It mutes the audio, releases the
            // wake lock, clears every call flag, stops the timer and puts both menus back to
            // NOMAL.
            case MSG_CALL_END: {  //切换通话状态
                releaseWakeLock();
                MainActivity.mutilMediaView.setMute();
                img_voice_set.setSelected(false);
                voiceSet = false;
                isCall = false;
                homePresenter.isCalling(false);
                //全局通话状态
                landCallState = false;
                if (countdown != null) {
                    countdown.stop();
                    callDesc.setText("");
                }
                MainActivity.isDeviceCall = false;
                tvRecImg.setVisibility(View.GONE);
                tv_REC.setVisibility(View.GONE);
                callDesc.setVisibility(View.GONE);
                if (homePresenter.screenIsLandscape()) {
                    lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                } else {
                    lineaLayoutCallDesc.setVisibility(View.GONE);
                }
                if (isLandCall) {
                    land_img_capture.setVisibility(View.VISIBLE);
                    land_img_record.setVisibility(View.VISIBLE);
                    land_img_call.setImageResource(R.drawable.call_selector);
                    isLandCall = false;
                }
                // Asks the device pager over the bus to end its talk session.
                EventBus.getDefault().post(new DevicePagerFragment.Order("stopSpeak"));
                menustate = MENUSTATE.NOMAL;
                setVisibility();
                setLandVisBility();
                break;
            }

            // Posted 1 s after the "callFail", "not_ready_callFail" or "showFail" events. It ends
            // speaking directly on the shared media view, but unlike MSG_CALL_END it leaves the
            // mute state, the voice toggle and the countdown as they are.
            case MSG_CALL_FAIL: {  //结束通话
                releaseWakeLock();
                isCall = false;
                landCallState = false;
                menustate = MENUSTATE.NOMAL;
                callDesc.setText("");
                if (MainActivity.mutilMediaView != null) {
                    MainActivity.mutilMediaView.stopSpeak();
                }
                if (homePresenter.screenIsLandscape()) {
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
            }

            // Reply to the single-group request from updateWeather. UpDateDB removes the selected
            // group row and then writes the temperatures again through addWeatherToDB.
            case MSG_UPDATE_WEATHER_SUCCESS: {    //更新温度数据库
                ClientGetDeviceTemperatureKBP clientGetDeviceTemperature = (ClientGetDeviceTemperatureKBP) msg.obj;
                if (clientGetDeviceTemperature != null) {
                    UpDateDB(clientGetDeviceTemperature);
                }
                break;
            }

            // The group list was rebuilt off the adapter list. It is swapped in here and the media
            // view is detached before the pager reloads, then case MSG_LIST_CHANGE redraws dots and selection.
            case MSG_FRAGMENT_CHANGE: {  //监听到数据库发生改变
                if (MainActivity.mutilMediaView != null) {
                    MainActivity.mutilMediaView.removeFormParent();
                }
                if (homePresenter.userGroupBean() != null) {
                    homePresenter.userGroupBean(null);
                }
                dbadapterDevices.clear();
                dbadapterDevices.addAll(dbmDevicesTemp);
                devicePagerAdapter.notifyDataSetChanged();
                handler.sendEmptyMessage(MSG_LIST_CHANGE);
                break;
            }

            // The result string "1" selects the HD button and "0" deselects it; any other value
            // leaves it as it is. hdToggle is not changed here, unlike in the HDEvent handler.
            case MSG_MODE_HD_ACTIVE_SUCCESS: {   //设备hd重设按钮属性
                ClientStreamHDActiveKBP clientStreamHDActiveKBP = (ClientStreamHDActiveKBP) msg.obj;
                String active = clientStreamHDActiveKBP.getActive();
                if (active.equals("1")) {
                    img_hd_set.setSelected(true);
                }
                if (active.equals("0")) {
                    img_hd_set.setSelected(false);
                }
                break;
            }

            // Reset after the no-answer timeout from case MSG_CALL_TIME_OUT. It clears the same state as MSG_CALL_END,
            // but leaves audio and the voice toggle untouched.
            case MSG_SHOW_NO_ANSWER: { //切换通话状态
                releaseWakeLock();
                isCall = false;
                homePresenter.isCalling(false);
                landCallState = false;
                MainActivity.isDeviceCall = false;
                EventBus.getDefault().post(new DevicePagerFragment.Order("stopSpeak"));
                menustate = MENUSTATE.NOMAL;
                tvRecImg.setVisibility(View.GONE);
                tv_REC.setVisibility(View.GONE);
                callDesc.setVisibility(View.GONE);
                if (homePresenter.screenIsLandscape()) {
                    lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                } else {
                    lineaLayoutCallDesc.setVisibility(View.GONE);
                }
                setVisibility();
                setLandVisBility();
                if (isLandCall) {
                    land_img_call.setImageResource(R.drawable.call_selector);
                    land_img_record.setVisibility(View.VISIBLE);
                    land_img_capture.setVisibility(View.VISIBLE);
                    isLandCall = false;
                }
                break;
            }


            case MSG_DISSMISS_MENUE: {  //隐藏录制框和操作按钮等相关提示
                // Posted 10 s after a landscape tap. It hides the menu and the bar unless a
                // recording is running. isShow becomes false whenever they end up hidden, so the
                // next tap shows them again; if a recording keeps them visible, isShow stays true.
                if (land_ll_menu.getVisibility() == View.GONE) {
                    isShow = false;
                } else {
                    if (!homePresenter.isRecording()) {
                        land_ll_menu.setVisibility(View.GONE);
                        isShow = false;
                    }
                }

                if (lineaLayoutCallDesc.getVisibility() == View.GONE) {
                    isShow = false;
                } else {
                    if (!homePresenter.isRecording()) {
                        lineaLayoutCallDesc.setVisibility(View.GONE);
                        isShow = false;
                    }

                }
                break;
            }


        }

    }

    /**
     * 添加温度
     *
     * @param clientGetDeviceTemperatureKBP
     */
    private void addWeatherToDB(ClientGetDeviceTemperatureKBP clientGetDeviceTemperatureKBP) {
        // For each device in the reply, the group is looked up by the device user name and skipped
        // if unknown. Otherwise its temperature and device user name are set and the row is
        // written back under the logged-in user. userGroupBeans only collects the updated groups.
        List<UserGroupBean> userGroupBeans = new ArrayList<>();
        List<ClientGetDeviceTemperatureKBP.DevicesConfig> devicesConfigs = clientGetDeviceTemperatureKBP.getDevices();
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

    /**
     * 更新数据库
     *
     * @param clientGetDeviceTemperatureKBP
     */
    private void UpDateDB(ClientGetDeviceTemperatureKBP clientGetDeviceTemperatureKBP) {
        // Reads the first device entry of the reply, so a reply with an empty device list makes
        // get(0) throw IndexOutOfBoundsException.
        UserGroupBean userGroupBean = mContext.mDataBase.selectGroup(clientGetDeviceTemperatureKBP.getDevices().get(0).getTemperature());
        if (userGroupBean != null) {
            mContext.mDataBase.deleteGroup(userGroupBean);
        }
        addWeatherToDB(clientGetDeviceTemperatureKBP);
    }


    /**
     * Stops any running count, then counts down from 10. Its ticks reach MSG_RECORDING through
     * currentSeconds, and that case ends the recording at zero. This matches the "10" passed with
     * each manual recording request.
     */
    private void record() {
        countdown.stop();
        countdown.setType(Countdown.Type.DOWN);
        countdown.setSeconds(10);
        countdown.start();
    }


    /**
     * Old dots are removed through the views kept in imageViewList, then one ImageView is made per
     * group with margin_six on both sides. The dot_selector background makes setSelected switch
     * the look, and setDotSelet addresses the dots by group index.
     */
    private void initDots() {
        int count = dotContainer.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++)
                dotContainer.removeView(imageViewList.get(i));
        }
        imageViewList.clear();
        for (int i = 0; i < dbadapterDevices.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            dotContainer.addView(imageView);

            imageViewList.add(imageView);
            LinearLayout.LayoutParams pa = (LinearLayout.LayoutParams) imageView
                    .getLayoutParams();
            pa.leftMargin = (int) getResources().getDimension(R.dimen.margin_six);
            pa.rightMargin = (int) getResources()
                    .getDimension(R.dimen.margin_six);
            imageView.setLayoutParams(pa);
            imageView.setBackgroundResource(R.drawable.dot_selector);
        }

    }

    /**
     * Registers for bus events and data change notices. The database is opened if no other screen
     * has opened it yet. The group change listener is registered under the key "HomeFragment",
     * which onDestroy removes with the same key.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        NotifyDataChangeManager.getDefualt().regisDataChange(this);
        weathers.clear();
        // FIRSTINIT makes the first MSG_INVITE_SCROLL select the first group.
        MainActivity.listchangetype = MainActivity.LISTCHANGETYPE.FIRSTINIT;

        audioTrackerPlayer = new AudioTrackerPlayer();
        mutilMediaController = MutilMediaController.getInstance();
        pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        flags.clear();
        if (mContext.mDataBase == null) {
            //初始化数据库
            mContext.mDataBase = EferfyDataBase.getInstance(mContext);
        }

        //监听组成员变化
        mContext.mDataBase.addGroupChangeListner("HomeFragment", this);
        // Exactly three toggle slots; singleToggleState and onConfigurationChanged index into
        // them.
        for (int i = 0; i < 3; i++) {
            flags.add(false);
        }


    }

    /**
     * Receives the touch events the base class forwards for the voice area, after img_voice's own
     * listener set isTouchOnview on ACTION_DOWN. bmove is true only once the grow animation has
     * finished, so earlier moves do nothing. Returning true on ACTION_DOWN keeps the rest of the
     * gesture coming here.
     */
    @Override
    protected boolean onTouchVoice(View v, MotionEvent event) {
        boolean bmove = false;
        if (isAnimationFish) {
            bmove = true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                if (isTouchOnview) {
                    start = (int) event.getX();   //获取触摸
                    getMove_distance = 0;
                    img_hold.setImageResource(R.mipmap.ch_voice_hold);
                    return true;
                } else {
                    return false;
                }
            }


            case MotionEvent.ACTION_MOVE: {
                if (isDeleteFile) {
                    return false;
                }
                if (bmove) {
                    move = (int) event.getX();
                    // Positive when the finger moves left. re_top's right margin follows the
                    // finger and is clamped at 0 when the finger moves right of the start.
                    getMove_distance = start - move;
                    if (move > start) {
                        marginLayoutParams.rightMargin = 0;
                    } else {
                        marginLayoutParams.rightMargin = (start - move);
                    }
                    re_top.setLayoutParams(marginLayoutParams);
                    // A slide of more than one and a half button widths to the left cancels the
                    // message. With ll_width 100 it cancels once the finger is more than 150 px
                    // left of where it went down.
                    if (getMove_distance > ll_width * 1.5) {
                        img_hold.setImageResource(R.mipmap.ch_voice);
                        //切换状态
                        tv_time.setBackgroundResource(R.mipmap.ch_voice_cancel);
                        countdown.stop();
                        tv_time.setText("");
                        // Stretches the description strip: its right margin is half a button width
                        // plus the distance, with half a width as the minimum. With ll_width 100,
                        // a distance of 60 gives 110, while -20 gives 30 and is raised to 50.
                        layoutParams.rightMargin = ll_width / 2 + getMove_distance;
                        layoutParams.leftMargin = ll_width / 2;

                        if (layoutParams.rightMargin < ll_width / 2) {
                            layoutParams.rightMargin = ll_width / 2;
                            ll_text_desc.setLayoutParams(layoutParams);
                        } else {
                            ll_text_desc.setLayoutParams(layoutParams);
                        }

                        // isDeleteFile blocks any further moves and the up handling, because the
                        // cancel animation and MSG_CANCEL finish the reset. cancelSendChat deletes
                        // the recorded file.
                        isDeleteFile = true;
                        startTraslateAnimation();
                        cancelSendChat();
                        return false;
                    } else {
                        img_hold.setImageResource(R.mipmap.ch_voice_hold);
                        layoutParams.rightMargin = ll_width / 2 + getMove_distance;
                        layoutParams.leftMargin = ll_width / 2;

                        if (layoutParams.rightMargin < ll_width / 2) {
                            layoutParams.rightMargin = ll_width / 2;
                            ll_text_desc.setLayoutParams(layoutParams);
                        } else {
                            ll_text_desc.setLayoutParams(layoutParams);
                        }

                    }
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
                // A parent took the gesture over: it ends as a slide past the cancel threshold.
                getMove_distance = Integer.MAX_VALUE;
            // ACTION_CANCEL falls through to here. If isAnimationFish is still false, the finger
            // was lifted before the 500 ms grow animation ended and the press counts as too short.
            case MotionEvent.ACTION_UP: {
                isSendChat = false;
                isTouchOnview = false;
                menustate = MENUSTATE.NOMAL;
                if (isDeleteFile) {
                    return false;
                }
                if (isAnimationFish) {
                    //录制成功

                    if (getMove_distance > ll_width * 1.5) {  //滑动取消

                        // A slide cancel on release: the strip and re_top jump to the fully slid
                        // layout, three button widths, before the slide-out animation runs.
                        layoutParams.rightMargin = ll_width * 3 + ll_width / 2;
                        layoutParams.leftMargin = ll_width / 2;
                        ll_text_desc.setLayoutParams(layoutParams);

                        marginLayoutParams.rightMargin = ll_width * 3;
                        re_top.setLayoutParams(marginLayoutParams);

                        tv_time.setBackgroundResource(R.mipmap.ch_voice_cancel);

                        startTraslateAnimation();
                        countdown.stop();
                        cancelSendChat();


                    } else {  //发送成功

                        // Send path: the margins are restored, the recorder is stopped so the file
                        // is complete, and then the file at sendFileName is stored and sent.
                        marginLayoutParams.rightMargin = 0;
                        re_top.setLayoutParams(marginLayoutParams);

                        tv_time.setText("");
                        tv_time.setBackgroundResource(R.mipmap.ch_voice_sent);

                        layoutParams.rightMargin = ll_width / 2;
                        layoutParams.leftMargin = ll_width / 2;
                        ll_text_desc.setLayoutParams(layoutParams);
                        countdown.stop();
                        stopRecord();
                        insertVoiceChatAndSend(sendFileName);

                    }
                } else {
                    //录制失败
                    if (valueAnimator != null) {
                        // The animator is cancelled before the resets below. Its listeners set
                        // isAnimationFish and may start the countdown and the recorder, so
                        // reSetState, countdown.stop and stopRecord must come after it to undo
                        // that.
                        valueAnimator.cancel();
                    }

                    reSetState();
                    if (countdown != null) {
                        countdown.stop();
                    }
                    stopRecord();
                    showTouchShortDialog(R.string.string_leave_message_desc);

                }
                break;
            }

        }
        return false;
    }

    /**
     * Stops the recorder before deleting the file at sendFileName. It needs startRecord to have
     * run, because sendFileName is assigned only there.
     */
    private void cancelSendChat() {
        stopRecord();
        File file = new File(sendFileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * A newer dialog closes the one still shown, and case MSG_DISMISS closes the newest 2 s later.
     */
    private void showTouchShortDialog(int resid) {
        if (commonDialog != null) {
            commonDialog.dismiss();
        }
        handler.removeMessages(MSG_DISMISS);
        commonDialog = CommonDialog.getInstance(CommonDialog.DialogType.SIMPLE, new int[]{-1, R.mipmap.ch_exclamation_big_icon, resid});
        commonDialog.show(mContext.getFragmentManager(), "toast");
        handler.sendEmptyMessageDelayed(MSG_DISMISS, 2000);
    }

    /**
     * 500 ms slide-out after a cancel. Its end posts MSG_CANCEL, which resets the button.
     */
    private void startTraslateAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, ll_width * 3);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                // value runs from 0 to three button widths. tv_voice_compare slides right by value
                // while re_top's margin shrinks from three widths to 0 and the strip grows. With
                // ll_width 100 and value 150, the margin is 150, the strip is 150 wide and its
                // right margin is window_width minus 200.
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewHelper.setTranslationX(tv_voice_compare, value);
                marginLayoutParams.rightMargin = ll_width * 3 - value;
                re_top.setLayoutParams(marginLayoutParams);
                layoutParams.width = value;
                layoutParams.leftMargin = ll_width / 2;
                layoutParams.height = img_width;
                layoutParams.rightMargin = window_width - value - ll_width / 2;
                ll_text_desc.setLayoutParams(layoutParams);
                if (value - ll_width * 3 == 0) {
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

        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    /**
     * Marks the fragment resumed, restores the media session, refreshes the temperature display
     * and runs one pending task from homeDispatchTask.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResume = true;

        if (dbadapterDevices != null && dbadapterDevices.size() > 0) {

            // After a speak session the shared media view is detached and a fresh InviteBean is
            // posted for the current group; otherwise the pager only gets an "onresume" Order.
            // Nothing is posted when the group list is empty.
            if (MainActivity.ispeak) {

                MainActivity.mutilMediaView.removeFormParent();
                MainActivity.ispeak = false;

                if (homePresenter.userGroupBean() != null) {
                    EventBus.getDefault().post(new InviteBean(homePresenter.userGroupBean().getGroupId()));
                }

            } else {
                EventBus.getDefault().post(new DevicePagerFragment.Order("onresume"));
            }
        }


        refershWeather();

        if (mContext.homeDispatchTask.hasSingleTask()) {
            mContext.homeDispatchTask.excuteSingleTask();
        }


    }

    /**
     * Tells the pager to pause, leaves full screen and blocks rotation, and stops the audio
     * player.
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
     * Adds this fragment as a database observer under the logged-in user; onDestroy removes it
     * with the same name. It also wires the voice button and loads the group list.
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        mContext.mDataBase.addObserver(CarehubApplication.getUserName(), this);
        img_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without a current group a notice is shown and the press is ignored. On
                // ACTION_DOWN the press flags are reset, the menu enters VOICE, rotation is
                // blocked, and the grow animation starts the recording when it ends.
                if (homePresenter.userGroupBean() == null) {
                    showTouchShortDialog(R.string.string_no_divice);
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        isTouchOnview = true;
                        isDeleteFile = false;
                        // Centres the hold icon inside the button: with ll_width 100 and img_width
                        // 60 the right margin is 20.
                        img_hold_layoutParams.rightMargin = (ll_width - img_width) / 2;
                        img_hold.setLayoutParams(img_hold_layoutParams);
                        menustate = MENUSTATE.VOICE;//VoiceState
                        sensorImpl.setCanScreen(false);
                        setVisibility();
                        startAnimation();
                        isSendChat = true;
                        break;
                    }
                }

                return false;
            }
        });

        initGrpListData();


    }

    /**
     * A stored list is reused when no load is in progress and a previous load succeeded; in every
     * other case a new request goes out.
     */
    private void initGrpListData() {
        if (!GetGrpListData.getInstance().isLoadData() && GetGrpListData.getInstance().isLoadSuccess()) {  //没有请求在线数据并且匹配已经成功
            homePresenter.loadReslt();
        } else {
            homePresenter.getGrpLisData();
        }
    }


    /**
     * Stored in the shared valueAnimator field so that onTouchVoice can cancel it. Over 500 ms it
     * moves ll_time left by move_distance and widens the strip to the absolute value of value
     * minus half img_width. With img_width 60 and value -100 the width is 130.
     */
    private void startAnimation() {
        valueAnimator = ValueAnimator.ofInt(0, -move_distance);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                int value = (Integer) valueAnimator.getAnimatedValue();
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


        // The listener is added after start(). Its end callback starts the up-counting timer and
        // the recorder, and its cancel callback also sets isAnimationFish.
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
                countdown.start();//开始录制计时
                startRecord();

            }
        });
    }


    /**
     * Returns the strip to zero width, aligned right and centred vertically, and hides the hold
     * icon and timer. isAnimationFish is cleared, so the next press must run the full grow
     * animation again.
     */
    public void reSetState() {
        isAnimationFish = false;
        ll_top.setVisibility(View.VISIBLE);
        img_hold.setVisibility(View.GONE);
        tv_time.setVisibility(View.GONE);
        layoutParams.width = 0;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); //设置相对右对齐
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);//相对于父布局居中垂直
        ll_text_desc.setLayoutParams(layoutParams);
        tv_time.setBackgroundResource(R.mipmap.ch_voice_time);
    }

    /**
     * Sends the stop request (flag "0") for the current group, stops the countdown, hides the REC
     * views and returns both menus to NOMAL. It needs a current group, because getGroupId is
     * called on it. Both branches differ only in whether the recording flags are cleared before or
     * after the request.
     */
    private void slideStopRecord() {

        if (homePresenter.screenIsLandscape()) {
            homePresenter.manualRecordingData(homePresenter.userGroupBean().getGroupId(), "0", "10");
            countdown.stop();
            tvRecImg.setVisibility(View.GONE);
            tv_REC.setVisibility(View.GONE);
            callDesc.setVisibility(View.GONE);
            if (homePresenter.screenIsLandscape()) {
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
            homePresenter.isRecording(false);
            landRecordState = false;
        } else {
            landRecordState = false;
            homePresenter.isRecording(false);
            homePresenter.manualRecordingData(homePresenter.userGroupBean().getGroupId(), "0", "10");
            countdown.stop();
            tvRecImg.setVisibility(View.GONE);
            tv_REC.setVisibility(View.GONE);
            callDesc.setVisibility(View.GONE);
            if (homePresenter.screenIsLandscape()) {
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

    /**
     * Ignored during a capture. Without a group a notice is shown, without a usable stream the
     * fail dialog opens; otherwise CALL is set and DealClick calls callDevice, which starts a call
     * or hangs up depending on isCall.
     */
    @Override
    protected void imgCall() {

        //对讲
        if (!homePresenter.isCaptureing()) {

            if (homePresenter.userGroupBean() == null) {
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
    }


    @Override
    protected void imgRecord() {


        if (!homePresenter.isCaptureing()) {

            if (homePresenter.userGroupBean() == null) {
                showTouchShortDialog(R.string.string_no_divice);

            } else {
                if (!isCanCall) {
                    mContext.showFailDialog();
                } else {
                    // The recording flag is set before DealClick sends the start request, so
                    // currentSeconds already routes ticks to MSG_RECORDING.
                    homePresenter.isRecording(true);
                    landRecordState = true;
                    menustate = MENUSTATE.RECORD;   //改变menueState的状态
                    DealClick();

                    setLandVisBility();

                }

            }
        }

    }


    /**
     * A capture press is not blocked by a running capture. When no call is possible the menu
     * returns to NOMAL, so DealClick only refreshes the visibility.
     */
    @Override
    protected void imgCapture() {
        if (homePresenter.userGroupBean() == null) {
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

    }


    /**
     * Enters VOICE; DealClick has no case for it, so only the visibility changes.
     */
    @Override
    protected void imgVoice() {

        if (!homePresenter.isCaptureing()) {


            if (homePresenter.userGroupBean() == null) {
                showTouchShortDialog(R.string.string_no_divice);
            } else {
                menustate = MENUSTATE.VOICE;//VoiceState
                DealClick();
            }
        }
    }

    /**
     * callDevice hangs up when a call is running and menustate is still CALL.
     */
    @Override
    protected void imgCallEnd() {
        callDevice();
    }

    @Override
    protected void imgStopRecord() {
        slideStopRecord();
    }


    /**
     * Plays the menu-reveal animations again and returns to NOMAL when they end.
     */
    @Override
    protected void imgBack() {

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.down_to_up);
        Animation animation_alpha = AnimationUtils.loadAnimation(mContext, R.anim.alpha_dismis_to_see);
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

    }


    /**
     * Acts only while the alert shortcuts are visible and no call, recording or capture runs. It
     * opens the alert info for the current group with the motion string.
     */
    @Override
    protected void imgMotion() {
        if (alert_quick_way.getVisibility() != View.GONE) {
            if (!homePresenter.isRecording() && !homePresenter.isCalling() && !homePresenter.isCaptureing()) {

                if (homePresenter.userGroupBean() == null) {
                    showTouchShortDialog(R.string.string_no_divice);
                } else {
                    ApplicationUtils.putAlertInfoDataAndJump(mContext, homePresenter.userGroupBean(), R.string.string_motion_detected);
                }
            }
        }
    }

    /**
     * Same guard as imgMotion. It opens TempAlertSelectActivity with the group bean and a tag
     * extra whose key and value both come from string resources.
     */
    @Override
    protected void imgTemp() {
        if (!homePresenter.isRecording() && !homePresenter.isCalling() && !homePresenter.isCaptureing()) {
            if (homePresenter.userGroupBean() == null) {
                showTouchShortDialog(R.string.string_no_divice);
            } else {
                Intent intent = new Intent(getActivity(), TempAlertSelectActivity.class);
                intent.putExtra("groupBean", homePresenter.userGroupBean());
                intent.putExtra(getActivity().getResources().getString(R.string.string_tag), getActivity().getResources().getString(R.string.string_temp));
                //传递的类型
                startActivity(intent);
            }
        }

    }

    /**
     * Same guard and flow as imgMotion, with the non-motion string.
     */
    @Override
    protected void imgNonMotion() {
        if (!homePresenter.isRecording() && !homePresenter.isCalling() && !homePresenter.isCaptureing()) {
            if (homePresenter.userGroupBean() == null) {
                showTouchShortDialog(R.string.string_no_divice);
            } else {
                ApplicationUtils.putAlertInfoDataAndJump(mContext, homePresenter.userGroupBean(), R.string.string_non_motion_detected);
            }

        }
    }


    /**
     * Same guard and flow as imgMotion, with the reminders string.
     */
    @Override
    protected void imgReminders() {
        if (!homePresenter.isRecording() && !homePresenter.isCalling() && !homePresenter.isCaptureing()) {
            if (homePresenter.userGroupBean() == null) {
                showTouchShortDialog(R.string.string_no_divice);
            } else {
                ApplicationUtils.putAlertInfoDataAndJump(mContext, homePresenter.userGroupBean(), R.string.string_reminders);
            }

        }
    }

    /**
     * Toggles HD while nothing else runs. The media view is paused and invited again, through
     * inviteHD to turn HD on or through invite with "0" to turn it off. hdToggle changes at once,
     * and a later HD reply or HDEvent can overwrite the button state.
     */
    @Override
    protected void llHd() {

        if (!homePresenter.isCalling() && !homePresenter.isRecording() && !homePresenter.isCaptureing()) {
            if (homePresenter.userGroupBean() == null) {
                showTouchShortDialog(R.string.string_no_divice);
            } else {
                if (hdToggle == false) {
                    setSelect(true);
                    if (MainActivity.mutilMediaView != null) {
                        MainActivity.mutilMediaView.onPause();
                        MainActivity.mutilMediaView.inviteHD(homePresenter.userGroupBean().getGroupId(), 1, "");

                    }

                } else {

                    setSelect(false);
                    if (MainActivity.mutilMediaView != null) {
                        MainActivity.mutilMediaView.onPause();
                        MainActivity.mutilMediaView.invite(homePresenter.userGroupBean().getGroupId(), 1, "0");
                    }
                }
            }
        }
    }

    /**
     * Toggles the device audio between voice and mute and flips voiceSet. MSG_CALING and
     * MSG_CALL_END also set voiceSet, so this toggle stays in step with calls.
     */
    @Override
    protected void llVoice() {
        if (homePresenter.userGroupBean() == null) {
            showTouchShortDialog(R.string.string_no_divice);

        } else {
            if (!voiceSet) {
                MainActivity.mutilMediaView.setVoice();
                img_voice_set.setSelected(true);
            } else {
                MainActivity.mutilMediaView.setMute();
                img_voice_set.setSelected(false);
            }
            voiceSet = voiceSet ? false : true;
        }
    }

    /**
     * Flips toggle slot 2 and its image, then MSG_FULL_SCREEN rotates the screen through the
     * sensor helper.
     */
    @Override
    protected void llFullScreen() {
        if (homePresenter.userGroupBean() == null) {
            showTouchShortDialog(R.string.string_no_divice);

        } else {
            singleToggleState(img_fullScreen_set, 2);
            handler.sendEmptyMessage(MSG_FULL_SCREEN);
        }

    }

    /**
     * landCallState chooses the action. Starting sets CALL and isLandCall, so the first call tick
     * and the end cases swap the landscape icons; stopping calls callDevice, which hangs up only
     * while menustate is still CALL.
     */
    @Override
    protected void landImgCall() {

        if (homePresenter.userGroupBean() == null) {

            showTouchShortDialog(R.string.string_no_divice);
        } else {//判断当前通话状态是否正在通话
            if (!landCallState) {  //未通话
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
            } else {  //停止通话
                MainActivity.isDeviceCall = false;
                callDevice();
                landCallState = false;
                land_img_call.setImageResource(R.drawable.call_selector);
            }
        }
    }

    /**
     * Only shows the no-device notice; with a current group a press does nothing here.
     */
    @Override
    protected void landLlCapture() {
        if (homePresenter.userGroupBean() == null) {

            showTouchShortDialog(R.string.string_no_divice);
        }

    }

    /**
     * Without a usable stream everything is reset to NOMAL. Otherwise the first press sends the
     * start request and shows the stop icon, and the second press ends the recording through
     * slideStopRecord.
     */
    @Override
    protected void landImgRecord() {

        if (homePresenter.userGroupBean() == null) {
            showTouchShortDialog(R.string.string_no_divice);

        } else {
            if (!isCanCall) {
                mContext.showFailDialog();
                menustate = MENUSTATE.NOMAL;
                DealClick();
                setLandVisBility();
                homePresenter.isRecording(false);
                landRecordState = false;
            } else {
                if (!landRecordState) {
                    menustate = MENUSTATE.RECORD;
                    homePresenter.isRecording(true);
                    land_img_capture.setVisibility(View.INVISIBLE);
                    land_img_call.setVisibility(View.INVISIBLE);
                    land_img_record.setImageResource(R.drawable.stop_selector);
                    if (homePresenter.userGroupBean() != null && homePresenter.userGroupBean().getGroupId() != null) {
                        homePresenter.manualRecordingData(homePresenter.userGroupBean().getGroupId(), "1", "10");
                    }
                    setVisibility();
                    landRecordState = true;
                } else {
                    slideStopRecord();
                }
            }
        }
    }

    /**
     * Restores the record and call buttons. A capture starts only if a call is possible; otherwise
     * DealClick only refreshes the visibility for the current state.
     */
    @Override
    protected void landImgCapture() {
        if (homePresenter.userGroupBean() == null) {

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
    }

    /**
     * 更新天气
     */
    @Override
    protected void updateWeather() {
        // Asks for the temperature of the current device only. isUpdateWeather routes the reply to
        // case MSG_UPDATE_WEATHER_SUCCESS.
        if (homePresenter.userGroupBean() != null) {
            isUpdateWeather = true;
            GetDeviceTemperatureBean getDeviceTemperatureBean = new GetDeviceTemperatureBean();
            List<GetDeviceTemperatureBean.DeviceName> deviceNames = new ArrayList<GetDeviceTemperatureBean.DeviceName>();
            GetDeviceTemperatureBean.DeviceName deviceName = new GetDeviceTemperatureBean.DeviceName();
            deviceName.setDeviceUserName(homePresenter.userGroupBean().getDeviceUserName());
            deviceNames.add(deviceName);
            getDeviceTemperatureBean.setDevices(deviceNames);
            // The request body is the Gson JSON of a bean that lists the one device name.
            homePresenter.getDeviceTemperatureData(new Gson().toJson(getDeviceTemperatureBean));
        }
    }

    /**
     * 切换选中状态
     *
     * @param v
     */
    protected void singleToggleState(View v, int index) {
        // 取相反状态
        Boolean flag = flags.get(index);
        // Flips the stored state and applies it to the view, so the view follows the list and not
        // its own selected state.
        flags.set(index, !flag);
        v.setSelected(flags.get(index));
    }

    // ************************************************** //
    // 点击事件
    // ************************************************** //
    private void DealClick() {

        // Visibility is refreshed first, then the state acts. CALL clears isDeviceCall, so
        // callDevice posts the not-auto speak order. RECORD sends the start request, which is
        // answered through MSG_RECORD_SUCCESS or MSG_RECORD_FAIL. CAPTURE sets the flag, asks the
        // pager for a capture and hides the dots. NOMAL and VOICE do nothing more.
        setVisibility();
        switch (menustate) {
            case CALL:
                MainActivity.isDeviceCall = false;
                callDevice();
                break;
            case RECORD:
                if (homePresenter.userGroupBean() != null && homePresenter.userGroupBean().getGroupId() != null) {
                    homePresenter.manualRecordingData(homePresenter.userGroupBean().getGroupId(), "1", "10");

                }
                break;
            case CAPTURE:
                homePresenter.isCaptureing(true);
                captureCurrent();
                dotContainer.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Does nothing unless a call is possible and menustate is CALL; isCall then decides between
     * starting and hanging up.
     */
    private void callDevice() {
        if (isCanCall) {    //正常对讲
            if (menustate == MENUSTATE.CALL) {
                if (!isCall) {   //未通话
                    if (countdown != null) {
                        countdown.stop();
                    }
                    isCall = true;
                    homePresenter.isCalling(true);
                    landCallState = true;
                    lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                    callDesc.setVisibility(View.VISIBLE);
                    dotContainer.setVisibility(View.GONE);
                    callDesc.setText(R.string.string_calling);
                    // isDeviceCall is true when an incoming call event led here, so the pager
                    // starts speaking in its auto mode; a user press starts it in the not-auto
                    // mode.
                    if (MainActivity.isDeviceCall) {
                        EventBus.getDefault().post(new DevicePagerFragment.Order("startSpeakAuto"));
                    } else {
                        EventBus.getDefault().post(new DevicePagerFragment.Order("startSpeakNotAuto"));
                    }
                    setLandVisBility();
                    // The wake lock keeps the screen on during the call. Every end path calls
                    // releaseWakeLock.
                    acquireWakeLock(10000);
                    handler.removeMessages(MSG_CALL_TIME_OUT);
                    // If nothing answers within 30 s, case MSG_CALL_TIME_OUT shows the no-answer text and case
                    // MSG_SHOW_NO_ANSWER resets the call 1.5 s later. A hang-up, a failure event or the
                    // "removeMessage" event removes this pending message first.
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_CALL_TIME_OUT), CALL_TIME_OUT);
                } else {   //正在通话中
                    MainActivity.isDeviceCall = false;
                    if (countdown != null) {
                        countdown.stop();
                    }
                    // Hang-up: the text stays for 500 ms before case MSG_CALL_END resets everything.
                    releaseWakeLock();
                    callDesc.setText(R.string.string_call_end); //挂断
                    handler.removeMessages(MSG_CALL_TIME_OUT);
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_CALL_END), 500);

                }
            }
        }
    }

    /**
     * 设置全局通话按钮显示
     */
    private void setLandVisBility() {
        // NOMAL shows all three landscape buttons with their default icons and clears the
        // selection. CALL leaves only the end-call button. RECORD leaves only the stop button.
        // CAPTURE changes selection only and leaves visibility as it was. VOICE changes nothing.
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
            case VOICE:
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
                //恢复录屏按钮
                land_img_call.setSelected(false);
                land_img_call.setSelected(true);
                land_img_record.setSelected(true);
                land_img_capture.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * Runs only in NOMAL. ACTION_DOWN records Y and returns true to receive the rest of the
     * gesture. On release a downward swipe over half the view height hides the middle menu and
     * shows the alert shortcuts; an upward swipe of that size brings the menu back if it was
     * hidden.
     */
    @Override
    protected boolean onTouchAlert(View v, MotionEvent event) {
        if (menustate == MENUSTATE.NOMAL) {
            int action = event.getAction();
            view_height = v.getHeight();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    start_row_y = (int) event.getY();
                    end_row_y = start_row_y;
                    return true;
                }

                case MotionEvent.ACTION_MOVE: {
                    end_row_y = (int) event.getY();
                    // With a view height of 400, a drag of more than 200 px downward counts; 200
                    // exactly does not.
                    if ((end_row_y - start_row_y) > (view_height) * 1 / 2) {
                        return true;
                    }

                    break;
                }

                case MotionEvent.ACTION_UP: {
                    if ((end_row_y - start_row_y) > (view_height) * 1 / 2) {
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.up_to_down);
                        Animation animation_alpha = AnimationUtils.loadAnimation(mContext, R.anim.alpha_see_to_dismiss);
                        middle_menu_container.setAnimation(animation);
                        LineaAlpha.setAnimation(animation_alpha);
                        middle_menu_container.setVisibility(View.GONE);
                        alert_quick_way.setVisibility(View.VISIBLE);

                    } else if ((end_row_y - start_row_y) < 0 && Math.abs(end_row_y - start_row_y) > (view_height) * 1 / 2 && middle_menu_container.getVisibility() == View.GONE) {
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.down_to_up);
                        Animation animation_alpha = AnimationUtils.loadAnimation(mContext, R.anim.alpha_dismis_to_see);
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

                    }
                    break;
                }


            }

        }
        return false;
    }

    /**
     * Routes each timer tick by priority: voice message first, then call, then recording. When
     * none of them is active the tick is dropped.
     */
    @Override
    public void currentSeconds(int seconds) {

        if (isSendChat) {
            Message msg = handler.obtainMessage(TIME_CHAT);
            msg.arg1 = seconds;
            handler.sendMessage(msg);
        } else if (homePresenter.isCalling()) {
            Message msg = handler.obtainMessage(MSG_CALING);
            msg.arg1 = seconds;
            handler.sendMessage(msg);
        } else if (homePresenter.isRecording()) {
            Message msg = handler.obtainMessage(MSG_RECORDING);
            msg.arg1 = seconds;
            handler.sendMessage(msg);

        }
    }


    /**
     * 对应dot  指示当前设备组在集合中的位置
     *
     * @param dotSelet
     */
    public void setDotSelet(int dotSelet) {
        // Selects only the dot at the given index and clears the rest; an index out of range
        // leaves every dot cleared.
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
     * Rebuilds the temporary list from the database and clears the selection. It requests all
     * temperatures, then case MSG_FRAGMENT_CHANGE applies the list on the handler.
     */
    @Override
    public void onGroupChange(TableChatChange chatChange) {
        dbmDevicesTemp.clear();
        List<UserGroupBean> userGroupBeans = mContext.mDataBase.queryGroupAll();
        dbmDevicesTemp.addAll(userGroupBeans);
        getAllWeather(dbmDevicesTemp);
        handler.sendEmptyMessage(MSG_FRAGMENT_CHANGE);
    }


    /**
     * 处理设备组数据库
     *
     * @param result
     */
    private void notifyResult(GetGrpListKBP result) {

        // Called on success only: a failed request keeps the stored groups.
        mContext.mDataBase.deleteAllGroup();
        // A null result or null list leaves the group table empty after the delete above.
        if (result != null && result.getGroupList() != null) {

            addGrpListToDB(result.getGroupList());
        }
    }

    /**
     * 更新设备组数据库
     *
     * @param adapterDevices
     */
    private void addGrpListToDB(ArrayList<UserGroupBean> adapterDevices) {
        // Stores the groups under the logged-in user's name.
        mContext.mDataBase.addUserGroups(CarehubApplication.getUserName(), adapterDevices);

    }

    /**
     * When the reported position differs from the previous one, the user has left the page: a
     * running call is ended through callDevice, calls are blocked until the next "canCall", a
     * running recording is stopped and HD is reset. With usedPosition 2 and position 3, all of
     * these run.
     */
    @Override
    protected void mediaOnPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (homePresenter.isCalling()) {
            if (usedPosition != -1 && position - usedPosition != 0) {
                callDevice();
            }
        }

        if (usedPosition != -1 && position - usedPosition != 0) {
            isCanCall = false;
        }

        if (homePresenter.isRecording()) {
            if (usedPosition != -1 && position - usedPosition != 0) {
                slideStopRecord();
            }


        }

        if (usedPosition != -1 && position - usedPosition != 0) {
            img_hd_set.setSelected(false);
            hdToggle = false;
        }
        usedPosition = position;
    }

    /**
     * Makes the page's group current and clears the temperature text. The media dispatch (500 ms)
     * and the temperature request (300 ms) are rescheduled after pending ones are removed, so fast
     * swiping dispatches only the last page. Leaving the page of an incoming call clears
     * isDeviceCall.
     */
    @Override
    protected void mediaOnPageSelected(int position) {

        if (position != viewPagerPosition) {
            if (MainActivity.isDeviceCall) {
                MainActivity.isDeviceCall = false;
            }
        }

        homePresenter.userGroupBean(dbadapterDevices.get(position));

        tempTv.setText("");

        MainActivity.TitleChange titleChange = new MainActivity.TitleChange(homePresenter.userGroupBean().getGroupName());
        titleChange.setIndex("1");
        EventBus.getDefault().post(titleChange);
        //切换重新进行session分发
        handler.removeMessages(MSG_SHOW_MEDIA);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_MEDIA, homePresenter.userGroupBean()), 500);
        handler.removeMessages(MSG_GET_WEATHER);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_GET_WEATHER), 300);

        setDotSelet(position);

        viewPagerPosition = position;
    }


    /**
     * Undoes the registrations made in onCreate and initEvent, stops audio and the sensor helper,
     * releases the wake lock and drops the current and remembered groups.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        audioTrackerPlayer.AudioTrackerPlayer_Stop();

        sensorImpl.onDestroy();
        releaseWakeLock();
        if (homePresenter.userGroupBean() != null) {
            homePresenter.userGroupBean(null);
        }
        if (last_userGroupBean != null) {
            last_userGroupBean = null;
        }
        mContext.mDataBase.removeObserver(CarehubApplication.getUserName(), this);
        GetGrpListData.getInstance().close();
        if (homePresenter != null) {
            homePresenter.onDestroy();
        }
        NotifyDataChangeManager.getDefualt().unResitDataChange(this);
        mContext.mDataBase.removeGroupChangeListner("HomeFragment", this);
    }





    /**
     * Returns the index of the first group whose device user name equals the call id, or -1 when
     * none matches.
     */
    private int getDeviceIndex(HomePresenter.Call call) {
        for (int i = 0; i < dbadapterDevices.size(); i++) {
            if (dbadapterDevices.get(i).getDeviceUserName().equals(call.getCallId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A call id that matches no device is dropped, with its waiting dialog. The page listener is
     * detached while switching so mediaOnPageSelected does not dispatch a second time.
     */
    private void appCallDevice(HomePresenter.Call call) {
        int currentItem = getDeviceIndex(call);
        if (currentItem == -1) {
            MainActivity.isDeviceCall = false;
            mContext.mLoadingDialog.dismiss();
            return;
        }
        mediaView_play_viewPager.removeOnPageChangeListener(onPageChangeListener);
        mediaView_play_viewPager.setCurrentItem(currentItem);
        mediaView_play_viewPager.addOnPageChangeListener(onPageChangeListener);
        setDotSelet(currentItem);
        // The shared media view is detached before the delayed dispatch reattaches it for the new
        // group. The waiting dialog stays open until the "canCall" event.
        MainActivity.mutilMediaView.removeFormParent();
        homePresenter.userGroupBean(dbadapterDevices.get(currentItem));

        MainActivity.TitleChange titleChange = new MainActivity.TitleChange(homePresenter.userGroupBean().getGroupName());
        titleChange.setIndex("1");
        EventBus.getDefault().post(titleChange);
        viewPagerPosition = currentItem;
        handler.removeMessages(MSG_SHOW_MEDIA);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_MEDIA, homePresenter.userGroupBean()), 500);
        handler.removeMessages(MSG_GET_WEATHER);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_GET_WEATHER), 300);
    }


    /**
     * Looks for the group with the given id and moves to it 500 ms later. An empty or unmatched id
     * falls back to scroll2Old, and an empty list does nothing.
     */
    private void scrolToPosition(String id) {

        if (dbadapterDevices != null && dbadapterDevices.size() > 0) {

            if (!TextUtils.isEmpty(id)) {
                for (int i = 0; i < dbadapterDevices.size(); i++) {
                    if (dbadapterDevices.get(i).getGroupId().equals(id)) {  //等于id
                        //切换显示
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_SCROL_TO_POSITION, new Integer(i)), 500);
                        return;
                    }
                }
                scroll2Old();

            } else {

                scroll2Old();
            }
        }
    }


    private void scroll2Old() {
        // scroll to old position
        int position = 0;
        // Finds the remembered group in the rebuilt list. If it is gone, -1 becomes 0, so the
        // first page is shown.
        if (last_userGroupBean != null) {
            position = ApplicationUtils.getIndex(last_userGroupBean.getDeviceUserName(), dbadapterDevices);
        }

        if (position == -1) {
            position = 0;
        }

        homePresenter.userGroupBean(dbadapterDevices.get(position));
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SCROL_TO_POSITION, new Integer(position)), 500);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape swaps the pager size, since window_width and window_height hold the portrait
        // measures. The screen is kept on until portrait. The menu hides after 3 s through MSG_HIDE_MENU and
        // HIDE_BOTTOM_BAR.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            acquireWakeLock(10000);
            bottom_include.setVisibility(View.GONE);
            tempTv.setVisibility(View.GONE);
            timeTv.setVisibility(View.GONE);
            lineaLayoutCallDesc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            endFullScreen.setVisibility(View.VISIBLE);
            lineaLayoutCallDesc.setVisibility(View.VISIBLE);
            homePresenter.screenIsLandscape(true);
            viewLand.setVisibility(View.VISIBLE);
            dotContainer.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = mediaView_play_viewPager.getLayoutParams();
            params.height = window_width;
            params.width = window_height;
            mediaView_play_viewPager.setLayoutParams(params);
            EventBus.getDefault().post(new DevicePagerFragment.Order("landscape"));
            ViewGroup.LayoutParams land = land_ll_menu.getLayoutParams();
            land_ll_menu.setVisibility(View.VISIBLE);
            land.height = (int) (window_width - mContext.getResources().getDimension(R.dimen.edite_height));
            land_ll_menu.setLayoutParams(land);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) land_ll_menu.getLayoutParams();
            marginLayoutParams.rightMargin = 0;
            land_ll_menu.setLayoutParams(marginLayoutParams);
            handler.sendEmptyMessageDelayed(MSG_HIDE_MENU, 3000);
            handler.sendEmptyMessageDelayed(HIDE_BOTTOM_BAR, 3000);
        } else {
            //竖屏
            handler.removeMessages(MSG_DISSMISS_MENUE);
            releaseWakeLock();
            tempTv.setVisibility(View.VISIBLE);
            timeTv.setVisibility(View.VISIBLE);

            // In portrait the description bar replaces the dots only while a call, recording or
            // capture is running.
            if (!homePresenter.isCalling() && !homePresenter.isRecording() && !homePresenter.isCaptureing()) {
                lineaLayoutCallDesc.setVisibility(View.GONE);
                dotContainer.setVisibility(View.VISIBLE);
            } else {
                lineaLayoutCallDesc.setVisibility(View.VISIBLE);
                dotContainer.setVisibility(View.GONE);
            }
            homePresenter.screenIsLandscape(false);
            lineaLayoutCallDesc.setGravity(Gravity.CENTER);
            img_fullScreen_set.setSelected(false);
            endFullScreen.setVisibility(View.GONE);
            viewLand.setVisibility(View.GONE);
            // Resets toggle slot 2 along with the full-screen image, so the next llFullScreen tap
            // starts full screen again.
            flags.set(2, false);
            EventBus.getDefault().post(new DevicePagerFragment.Order("portrait"));
            ViewGroup.LayoutParams params = mediaView_play_viewPager.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.viewpager_height);
            params.width = window_width;
            bottom_include.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams land = land_ll_menu.getLayoutParams();
            land.height = (int) (getResources().getDimension(R.dimen.viewpager_height));
            land_ll_menu.setVisibility(View.GONE);
            this.marginLayoutParams.rightMargin = 0;

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) land_ll_menu.getLayoutParams();
            land_ll_menu.setLayoutParams(params);
            land_ll_menu.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * The pager does the capture; its result comes back as a CaptureOrOther event.
     */
    private void captureCurrent() {
        if (isCanCall) {
            EventBus.getDefault().post(new DevicePagerFragment.Order("captureCurrent"));
        } else {
            mContext.showFailDialog();
        }


    }


    private void insertVoiceChatAndSend(String sendFileName) {


        Chat chat = new Chat();
        chat.setCreateDate(System.currentTimeMillis());  //添加一个创建时间
        chat.setMsgContent(sendFileName);   //文件路径
        chat.setFileName(sendFileName);
        chat.setMsgType(MessageType.VOICE.getType());
        chat.setFromUserName(CarehubApplication.getUserName());
        chat.setUserName(CarehubApplication.getUserName());
        chat.setNickName(CarehubApplication.getUserNickName());
        chat.setGroupId(homePresenter.userGroupBean().getGroupId());
        chat.setIsRead(1);
        chat.setIsUpload(0);
        chat.setIsSuccess("0"); //初始 失败
        File file = new File(sendFileName);
        // Duration is the file length in bytes over 3000, rounded up: a 7,500-byte file gives 3.
        int length = (int) Math.ceil(file.length() / 3000.0);
        chat.setDuration(length + "");
        mContext.mDataBase.addChat(chat);
        sendChat(chat);
        EventBus.getDefault().post(new MainActivity.UpdateGroup(chat.getGroupId()));

    }


    /**
     * Hands the message to SendMsgToGrpData with the group, type, file path and duration, and
     * closes that loader at once. MSG_SUCESS resets the voice button 1 s later.
     */
    private void sendChat(Chat chat) {


        String groupId = chat.getGroupId();
        String msgType = chat.getMsgType() + "";
        String msgTxtOrFile = chat.getMsgContent();
        String lenght = chat.getDuration();
        SendMsgToGrpData.getInstance().loadData(groupId, msgType, msgTxtOrFile, lenght, "0");
        SendMsgToGrpData.getInstance().close();


        handler.removeMessages(MSG_SUCESS);
        handler.sendEmptyMessageDelayed(MSG_SUCESS, 1000);

    }

    /**
     * Each recording gets a new file name, kept in sendFileName so that the send and cancel paths
     * use the same path.
     */
    private void startRecord() {
        sendFileName = ApplicationUtils.getVoiceFileName();
        mutilMediaController.startVoice(sendFileName);
    }

    private void stopRecord() {
        //停止录制
        if (mutilMediaController != null) {
            mutilMediaController.stopVoice();
        }


    }

    /**
     * Leaves every mode when the screen is no longer visible: listchangetype goes to IDLE so that
     * coming back does not select the first group again, the screen returns to portrait, any call
     * ends and HD is reset.
     */
    @Override
    public void onStop() {
        super.onStop();
        isResume = false;
        MainActivity.listchangetype = MainActivity.LISTCHANGETYPE.IDLE;
        sensorImpl.screenPortrait();
        sensorImpl.setCanScreen(false);
        MainActivity.isDeviceCall = false;
        reSetCalling();
        img_hd_set.setSelected(false);
        hdToggle = false;

        mContext.mLoadingDialog.dismiss();
    }

    /**
     * Unlike the hang-up in callDevice, MSG_CALL_END is sent without the 500 ms delay, because the
     * fragment is stopping.
     */
    private void reSetCalling() {
        isCanCall = false;

        if (homePresenter.isCalling()) {
            if (countdown != null) {
                countdown.stop();
            }
            callDesc.setText(R.string.string_call_end); //挂断
            handler.removeMessages(MSG_CALL_TIME_OUT);
            handler.sendMessage(handler.obtainMessage(MSG_CALL_END));
        }
        MainActivity.isDeviceCall = false;
        reSetCall();
    }

    /**
     * One request carries every device name. Its reply goes to case MSG_GET_WEATHER_SUCCESS unless updateWeather set
     * isUpdateWeather.
     */
    private void getAllWeather(List<UserGroupBean> userGroupBeans) {
        // A null list sends nothing; an empty list still sends a request that lists no devices.
        if (userGroupBeans != null) {
            GetDeviceTemperatureBean getDeviceTemperatureBean = new GetDeviceTemperatureBean();
            List<GetDeviceTemperatureBean.DeviceName> deviceNames = new ArrayList<GetDeviceTemperatureBean.DeviceName>();
            for (int i = 0; i < userGroupBeans.size(); i++) {
                GetDeviceTemperatureBean.DeviceName deviceName = new GetDeviceTemperatureBean.DeviceName();
                deviceName.setDeviceUserName(userGroupBeans.get(i).getDeviceUserName());
                deviceNames.add(deviceName);
            }
            getDeviceTemperatureBean.setDevices(deviceNames);
            homePresenter.getDeviceTemperatureData(new Gson().toJson(getDeviceTemperatureBean));
        }
    }

    /**
     * Only UPDATE changes react: the temperature display is refreshed and the weather listeners
     * are notified.
     */
    @Override
    public void onDataBaseChange(TableChatChange chatChange) {
        switch (chatChange.getChangeType()) {
            case UPDATE:
                refershWeather();
                WeatherChangeRegister.getDefualt().notifyWeatherChanged();
                break;
        }
    }

    @Override
    public void notifyDataChange(UserGroupBean changeBean) {

    }

    /**
     * The field is set to null after release, so the next acquireWakeLock creates a new lock.
     */
    public void releaseWakeLock() {
        if (m_wakeLockObj != null && m_wakeLockObj.isHeld()) {
            m_wakeLockObj.release();
            m_wakeLockObj = null;
        }
    }

    /**
     * At most one lock is held at a time: acquireWakeLock does nothing while this is set.
     */
    private PowerManager.WakeLock m_wakeLockObj = null;

    /**
     * The flags keep the screen fully on, turn it on when the lock is acquired, and keep it on for
     * a short time after release. The lock is held until releaseWakeLock.
     */
    public void acquireWakeLock(long milltime) {
        if (m_wakeLockObj == null) {
            m_wakeLockObj = pm.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE
                    , TAG);
            m_wakeLockObj.acquire();
        }
    }

    /**
     * Ends a call if one runs, or else a recording, never both; reSetMenueState below checks both.
     */
    private void reAllSetState() {
        if (homePresenter.isCalling()) {
            callDevice();
        } else if (homePresenter.isRecording()) {
            slideStopRecord();
        }

    }

    /**
     * Checks both modes, so a call and a recording are both ended if both are active.
     */
    private void reSetMenueState() {
        if (homePresenter.isCalling()) {
            callDevice();
        }
        if (homePresenter.isRecording()) {
            slideStopRecord();
        }
    }

    /**
     * Blocks calls and rotation and returns to NOMAL. In landscape the bottom bar stays visible
     * without its REC views.
     */
    private void reSetCall() {
        isCanCall = false;
        sensorImpl.setCanScreen(false);
        menustate = MENUSTATE.NOMAL;
        if (homePresenter.screenIsLandscape()) {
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
     * Moves to the group with the given id. An empty id goes through the scroll2Old fallback; an
     * id that differs from the current group, or any non-empty id when there is no current group,
     * scrolls to it.
     */
    public void onEventMainThread(Device device) {

        String deviceid = device.getDeviceid();

        if (TextUtils.isEmpty(deviceid)) {
            scrolToPosition(deviceid);
        }
        if (homePresenter.userGroupBean() != null) {
            if (!deviceid.equals(homePresenter.userGroupBean().getGroupId())) {
                scrolToPosition(deviceid);
            }
        }

        if (homePresenter.userGroupBean() == null) {
            if (!TextUtils.isEmpty(deviceid)) {
                scrolToPosition(deviceid);
            }
        }
    }

    /**
     * 截屏是否成功
     *
     * @param result
     */

    public void onEventMainThread(CaptureOrOther result) {


        // "success" shows the saved-to-gallery text and schedules MSG_DISMISS_CAPUTRE 1 s later.
        // "fail" ends the capture, shows the dots and the fail dialog and returns to NOMAL. Any
        // other string changes nothing.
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
                    homePresenter.isCaptureing(false);
                    dotContainer.setVisibility(View.VISIBLE);
                    mContext.showFailDialog();
                    menustate = MENUSTATE.NOMAL;
                    setVisibility();
                }
            }
        }
    }


    /**
     * Commands arrive as plain strings on the bus, and each matching block runs on its own.
     */
    public void onEventMainThread(String s) {
        // The stream is ready: calls and rotation become possible. If an incoming call is waiting,
        // a running recording is stopped and the call starts.
        if (s.equals("canCall")) {
            isCanCall = true;
            sensorImpl.setCanScreen(true);

            if (MainActivity.isDeviceCall) {

                if (homePresenter.isRecording()) {  //结束录屏
                    slideStopRecord();
                }
                menustate = MENUSTATE.CALL;
                mContext.mLoadingDialog.dismiss();
                setVisibility();
                callDevice();
            }
        }
        // The device answered: the timer restarts counting up from zero, and its ticks reach
        // MSG_CALING through currentSeconds.
        if (s.equals("callSuccess")) {
            countdown.stop();
            countdown.setType(Countdown.Type.UP);
            countdown.start();

        }

        // Both failure kinds differ only in the text shown. Case MSG_CALL_FAIL resets the call 1 s later
        // and the no-answer timer is dropped.
        if (s.equals("callFail")) {

            homePresenter.isCalling(false);
            landCallState = false;
            MainActivity.isDeviceCall = false;
            mContext.mLoadingDialog.dismiss();
            callDesc.setText(R.string.string_on_line); //占线
            handler.removeMessages(MSG_CALL_FAIL);
            handler.removeMessages(MSG_CALL_TIME_OUT);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_CALL_FAIL), 1000);
        }

        if (s.equals("not_ready_callFail")) {

            homePresenter.isCalling(false);
            landCallState = false;
            MainActivity.isDeviceCall = false;
            mContext.mLoadingDialog.dismiss();
            callDesc.setText(R.string.string_call_end); //挂断
            handler.removeMessages(MSG_CALL_FAIL);
            handler.removeMessages(MSG_CALL_TIME_OUT);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_CALL_FAIL), 1000);
        }

        if (s.equals("removeMessage")) {
            handler.removeMessages(MSG_CALL_TIME_OUT);

        }

        // MSG_CAN_NOT_CALL runs 100 ms later and blocks calls while the media view is paused.
        if (s.equals("mediaViewPause")) {
            handler.sendEmptyMessageDelayed(MSG_CAN_NOT_CALL, 100);
        }

        // Forces portrait through the sensor helper.
        if (s.equals("protrait")) {
            sensorImpl.screenPortrait();
        }

        // A landscape tap toggles menu and description. Case MSG_DISSMISS_MENUE hides them 10 s later.
        if (s.equals("touched")) {
            //横屏触摸点击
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

        // Only clears the flags; views and the timer are left to the other end paths.
        if (s.equals("callEnd")) {
            homePresenter.isCalling(false);
            MainActivity.isDeviceCall = false;
        }

        if (s.equals("showFail")) {
            MainActivity.isDeviceCall = false;
            homePresenter.isCalling(false);
            landCallState = false;
            callDesc.setText(R.string.string_operation_fail); //结果处理失败
            handler.removeMessages(MSG_CALL_FAIL);
            handler.removeMessages(MSG_CALL_TIME_OUT);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_CALL_FAIL), 1000);
        }

        // Sets NOMAL without refreshing any views.
        if (s.equals("reset")) {
            menustate = MENUSTATE.NOMAL;
        }

        // Ends both a running call and a running recording.
        if (s.equals("resetMenue")) {
            reSetMenueState();
        }

        if (s.equals("inviteFailed")) {
        }

        if (s.equals("DiaLogDismiss")) {

        }
    }


    /**
     * 通话请求
     *
     * @param call
     */
    public void onEventMainThread(HomePresenter.Call call) {
        // A call event with an id marks the flow as device-started, so callDevice uses the auto
        // speak mode. A call already running ends at once and a recording stops. The middle menu
        // is revealed if hidden.
        if (call != null && call.getCallId() != null) {
            MainActivity.isDeviceCall = true;
        }

        if (homePresenter.isCalling()) {  //正在通话 请求通话
            callDesc.setText(R.string.string_call_end); //挂断
            handler.removeMessages(MSG_CALL_TIME_OUT);
            handler.sendMessage(handler.obtainMessage(MSG_CALL_END));
        }

        if (homePresenter.isRecording()) {
            slideStopRecord();
        }

        // The event is kept in the call field; appCallDevice works from the call parameter passed
        // to it.
        this.call = call;
        if (MainActivity.mesagetType != null) {
            if (MainActivity.mesagetType.equals(AlertsType.INCOMINGCALL.getCode())) {
                MainActivity.mesagetType = "";
            }
        }

        if (middle_menu_container.getVisibility() == View.GONE) {

            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.down_to_up);
            Animation animation_alpha = AnimationUtils.loadAnimation(mContext, R.anim.alpha_dismis_to_see);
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

        // A call for the current group starts at once if the stream allows it; otherwise the
        // waiting dialog shows until "canCall". A call for another group, or with no group
        // selected, switches the page through appCallDevice first.
        if (homePresenter.userGroupBean() != null) {
            if (call.getCallId().equals(homePresenter.userGroupBean().getGroupId())) {  //正确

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
     * 邀请设备对讲返回
     *
     * @param inviteStreamStateKBP
     */


    public void onEventMainThread(InviteStreamStateKBP inviteStreamStateKBP) {
        // 当前设备的请求失败(结果码既非"0"也非"6")时复位通话和录屏状态
        if (inviteStreamStateKBP != null) {
            // reAllSetState ends a running call first, or else a running recording.
            if (homePresenter.userGroupBean() != null && inviteStreamStateKBP.getUserName().equals(homePresenter.userGroupBean().getGroupId())) {
                if (!inviteStreamStateKBP.getResultCode().equals("0") && !inviteStreamStateKBP.getResultCode().equals("6")) {
                    reAllSetState();
                }
            }
        }
    }


    /**
     * "1" selects HD and "0" clears it; any other value leaves the button and hdToggle unchanged.
     */
    public void onEventMainThread(HDEvent hdEvent) {
        if (hdEvent.getVedioHD().equals("1")) {
            img_hd_set.setSelected(true);
            hdToggle = true;
        }
        if (hdEvent.getVedioHD().equals("0")) {
            img_hd_set.setSelected(false);
            hdToggle = false;
        }
    }

    /**
     * Keeps the button and hdToggle in step, so that llHd reads the state it just set.
     */
    private void setSelect(boolean select) {
        img_hd_set.setSelected(select);
        hdToggle = select;

    }


    /**
     * The current group is remembered before the table is rewritten, so scroll2Old can return to
     * it after onGroupChange rebuilds the list. A failed request changes nothing.
     */
    @Override
    public void groupListData(GetGrpListKBP result, int state) {
        if (state == HomeDataPresenter.SUCCESS) {   //在线请求成功
            if (homePresenter.userGroupBean() != null) {
                last_userGroupBean = homePresenter.userGroupBean();
            }
            notifyResult(result);

        } else if (state == HomeDataPresenter.FAIL) {  //在线请求失败

        }
    }

    /**
     * A single-group request gets MSG_UPDATE_WEATHER_SUCCESS and an all-groups request gets
     * MSG_GET_WEATHER_SUCCESS. The flag is cleared on a reply and on a failure, so it never
     * carries over to a later request.
     */
    @Override
    public void clientGetDeviceTemperatureData(ClientGetDeviceTemperatureKBP clientGetDeviceTemperatureKBP, int state) {
        if (state == HomeDataPresenter.SUCCESS) {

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


        } else if (state == HomeDataPresenter.FAIL) {
            handler.sendEmptyMessage(MSG_GET_WEATHER_FAIL);
            isUpdateWeather = false;
        }
    }

    /**
     * MSG_RECORD_SUCCESS acts only in RECORD state, so a success reply that arrives after the menu
     * left that state changes nothing.
     */
    @Override
    public void clientManualRecordData(ClientManualRecordingKBP clientManualRecordingKBP, int state) {
        if (state == HomeDataPresenter.SUCCESS) {
            handler.sendEmptyMessage(MSG_RECORD_SUCCESS);
        } else if (state == HomeDataPresenter.FAIL) {
            handler.sendEmptyMessage(MSG_RECORD_FAIL);
        }
    }


    /**
     * Bus event naming the group id to show; onEventMainThread(Device) handles it.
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
     * Bus event with a capture result; only "success" and "fail" are handled.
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
     * Static, so the value is shared by every instance. "canCall" sets it; page changes,
     * MSG_CAN_NOT_CALL, reSetCall and reSetCalling clear it. callDevice and captureCurrent act
     * only while it is true.
     */
    public static boolean isCanCall = false;

}
