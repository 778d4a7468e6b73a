/*
 * Base fragment for a device media screen. It inflates the home layout, looks up its views, and
 * routes clicks, touches, pager events, countdown ticks and presenter callbacks to protected hook
 * methods, most of which are empty here so that a subclass supplies the behaviour. The enum field
 * menustate drives setVisibility, which swaps the normal, calling and recording panels and starts
 * slide animations whose distances come from widths measured after the first layout. HomePresenter
 * is built in onCreate with the fragment's Handler. Messages reaching that Handler go through
 * homeHandleMessage to refresh the weather text or the elapsed time label, or to open a group's
 * media through an EventBus post. Every view field is assigned in initView, so onCreateView must
 * have run before any hook that touches views.
 */
package com.rentara.ikcareapplication.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.MainActivity;
import com.rentara.ikcareapplication.activity.handle.HomeDataCallBack;
import com.rentara.ikcareapplication.activity.handle.HomePresenter;
import com.rentara.ikcareapplication.activity.home.adapter.DevicePagerAdapter;
import com.rentara.ikcareapplication.bean.InviteBean;
import com.rentara.ikcareapplication.kbp.ClientGetDeviceTemperatureKBP;
import com.rentara.ikcareapplication.kbp.ClientManualRecordingKBP;
import com.rentara.ikcareapplication.kbp.ClientStreamHDActiveKBP;
import com.rentara.ikcareapplication.kbp.GetGrpListKBP;
import com.rentara.ikcareapplication.util.Countdown;
import com.rentara.ikcareapplication.util.DataManager;
import com.rentara.ikcareapplication.util.DateUtil;
import com.rentara.ikcareapplication.util.SharedPreferencesUtils;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MediaFragment extends Fragment implements Countdown.ResultListener, View.OnTouchListener, View.OnClickListener, HomeFragmentConst, HomeDataCallBack {

    /**
     * Screen width and height in pixels, read once in initView from the default display and also
     * written to shared preferences.
     */
    protected int window_width, window_height;
    /**
     * Width of the capture cell, measured after the first layout pass. It stays 0 until then, so
     * every margin and animation distance derived from it is 0 too.
     */
    protected int ll_width;
    /**
     * Three cell widths; with ll_width 200 this is 600.
     */
    protected int move_distance;

    /**
     * Menu modes read by setVisibility and setOtherButtonState; NOMAL is the starting value of
     * menustate.
     */
    public enum MENUSTATE {
        NOMAL, CALL, RECORD, CAPTURE, VOICE
    }

    protected FrameLayout bottom_include;
    protected ImageView endFullScreen;
    protected ImageView img_hd_set, img_voice_set, img_fullScreen_set;
    protected RelativeLayout re_carehub_device;
    protected ImageView tvRecImg;
    protected TextView tv_REC;
    protected TextView tv_voice_compare;

    /**
     * Created in initView with this fragment as its result listener, so ticks arrive in
     * currentSeconds and the end arrives in CountdownOver.
     */
    protected Countdown countdown;

    protected LinearLayout dotContainer;

    protected ImageButton img_call, img_record, img_capture;
    protected TextView tvcall, tvRecord, tvStopRecord, tvCancel, callDesc;
    protected TextView txt_call, txt_capture, txt_record, tvMotion, tvNomotion, tvTemp, tvReminder, txt_voice, tvAddCarehub;

    protected ImageView img_voice;

    /**
     * Width of the call button in pixels, measured after the first layout. Together with ll_width
     * it gives the centring margin used by both slide animations.
     */
    protected int img_width;

    protected View calling, recording, nomal;

    //******add carehub
    protected ViewPager mediaView_play_viewPager;
    protected DevicePagerAdapter devicePagerAdapter;
    protected LinearLayout add_carehub;
    //*******record time
    protected LinearLayout ll_time;
    protected LinearLayout lineaLayoutCallDesc;

    protected ImageView img_hold;

    protected TextView endCall, timeTv, tempTv;
    protected LinearLayout ll_end_call;
    protected LinearLayout ll_on_call;
    protected LinearLayout ll_disable_record;
    protected LinearLayout LineaAlpha;
    /**
     * These params objects are taken from their views once in initView, changed in place by the
     * animations and then set back on the same views.
     */
    protected RelativeLayout.LayoutParams stopRecordLayoutParams;
    protected RelativeLayout.LayoutParams disableLayoutParams;

    protected RelativeLayout.LayoutParams onCallLayoutParams;

    protected RelativeLayout.LayoutParams callEndLayoutParams;
    /**
     * A new animator is created each time CALL or RECORD is shown; these fields hold the latest
     * one.
     */
    protected ValueAnimator valueAnimatorCall;
    protected ValueAnimator valueAnimatorRecord;

    protected TextView tv_time;

    protected LinearLayout ll_stop_record;
    protected ImageButton img_stop_record, img_call_end;
    protected View alert_quick_way;
    protected LinearLayout middle_menu_container;
    protected RelativeLayout.LayoutParams layoutParams;
    protected RelativeLayout.LayoutParams img_hold_layoutParams;
    protected RelativeLayout re_container, re_top;
    protected LinearLayout ll_top, ll_text_desc, ll_bottom, land_ll_menu;
    protected LinearLayout ll_hd, ll_voice, ll_fullScreen;
    protected ImageView img_back;
    protected ImageButton img_motion, img_non_motion, img_temp, img_reminders;
    protected LinearLayout ll_capture, ll_record, ll_call;
    protected ImageButton land_img_call, land_img_capture, land_img_record;
    // landscape
    protected View viewLand;

    /**
     * Host activity, cast from getContext in onCreate. The host must be a BaseActivity or that
     * cast throws ClassCastException.
     */
    protected BaseActivity mContext;

    /**
     * Current menu mode; assign it and then call setVisibility so the panels and buttons follow.
     */
    protected MENUSTATE menustate = MENUSTATE.NOMAL;
    protected ValueAnimator valueAnimator;

    /**
     * Built in onCreate from the host activity; endToFullScreen uses it to put the screen back in
     * portrait.
     */
    protected SensorImpl sensorImpl;

    //数据层
    protected View rootView;
    protected HomePresenter homePresenter;
    //刷新数据
    protected ArrayList<UserGroupBean> dbadapterDevices = new ArrayList<>();
    protected ArrayList<UserGroupBean> dbmDevicesTemp = new ArrayList<>();

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. It
     * forwards each message to homeHandleMessage, so a subclass extends the dispatch by overriding
     * that method.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            homeHandleMessage(msg);
        }
    };

    /**
     * Dispatches on msg.what; codes without a case are ignored.
     */
    protected void homeHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GET_WEATHER:            //weather
                refershWeather();
                break;
            case TIME_CHAT:                   //time
                // arg1 carries the elapsed time. The first three characters of DateUtil's
                // formatted string are dropped before display, so that string must be at least
                // three characters long or substring throws.
                int time = msg.arg1;
                String show_time = DateUtil.getFormatTime(time).substring(3);
                tv_time.setText(show_time);
                break;
            case MSG_SHOW_MEDIA:
                // msg.obj must be a UserGroupBean. The shared media view is detached from its
                // parent first, then the group id is posted on the default EventBus for its
                // subscribers.
                UserGroupBean groupBean = (UserGroupBean) msg.obj;
                MainActivity.mutilMediaView.removeFormParent();
                EventBus.getDefault().post(new InviteBean(groupBean.getGroupId()));
                break;
        }
    }
    /**
     * 生命周期
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved here, before onCreateView, because initView needs mContext to register the text
        // views.
        mContext = (BaseActivity) getContext();
        sensorImpl = new SensorImpl(getActivity());
        // The presenter gets both the handler and this fragment as HomeDataCallBack, so its
        // results can arrive as handler messages or through the callback methods at the end of the
        // class.
        homePresenter = new HomePresenter(handler, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and cached across view recreation, so initView and initEvent run
        // only on the first call. initEvent must follow initView because it uses the fields
        // initView assigns.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            initView(inflater, container);
            initEvent();
        }
        // A cached view may still be attached to the container from the previous time. Android
        // allows a view only one parent, so the view is detached before it is returned.
        ViewGroup view = (ViewGroup) rootView.getParent();
        if (view != null) {
            view.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 监听事件
     */
    protected void initEvent() {
        // Each view registered here has a matching case in onClick, which picks the hook by view
        // id.
        img_call.setOnClickListener(this);
        img_record.setOnClickListener(this);
        img_capture.setOnClickListener(this);
        add_carehub.setOnClickListener(this);
        endFullScreen.setOnClickListener(this);
        timeTv.setOnClickListener(this);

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
    }

    protected void initView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated here and stored in rootView, which is the view onCreateView
        // returns. All the lookups below search this tree.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        countdown = new Countdown();
        countdown.setResultListener(this);

        LineaAlpha = (LinearLayout) rootView.findViewById(R.id.LineaAlpha);
        timeTv = (TextView) rootView.findViewById(R.id.timeTv);
        tempTv = (TextView) rootView.findViewById(R.id.tempTv);

        ll_end_call = (LinearLayout) rootView.findViewById(R.id.ll_end_call);
        ll_on_call = (LinearLayout) rootView.findViewById(R.id.ll_on_call);
        // The params objects are kept so that callingAnimation can change their margins and apply
        // them again.
        onCallLayoutParams = (RelativeLayout.LayoutParams) ll_on_call.getLayoutParams();
        callEndLayoutParams = (RelativeLayout.LayoutParams) ll_end_call.getLayoutParams();

        ll_disable_record = (LinearLayout) rootView.findViewById(R.id.ll_disable_record);
        ll_stop_record = (LinearLayout) rootView.findViewById(R.id.ll_stop_record);
        // Kept for recordAnimation in the same way as the call params above.
        stopRecordLayoutParams = (RelativeLayout.LayoutParams) ll_stop_record.getLayoutParams();
        disableLayoutParams = (RelativeLayout.LayoutParams) ll_disable_record.getLayoutParams();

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
        lineaLayoutCallDesc = (LinearLayout) rootView.findViewById(R.id.lineaLayoutCallDesc);
        bottom_include = (FrameLayout) rootView.findViewById(R.id.bottom_include);
        // Touches on the bottom area go to onTouch and from there to onTouchAlert.
        bottom_include.setOnTouchListener(this);

        img_hd_set = (ImageView) rootView.findViewById(R.id.img_hd_set);
        img_voice_set = (ImageView) rootView.findViewById(R.id.img_voice_set);
        img_fullScreen_set = (ImageView) rootView.findViewById(R.id.img_fullScreen_set);

        re_carehub_device = (RelativeLayout) rootView.findViewById(R.id.re_carehub_device);
        tv_voice_compare = (TextView) rootView.findViewById(R.id.tv_voice_compare);

        mediaView_play_viewPager = (ViewPager) rootView.findViewById(R.id.mediaView_play_viewPager);
        // The adapter is given the activity's fragment manager, not the child manager, and it
        // shares the dbadapterDevices list with this fragment.
        devicePagerAdapter = new DevicePagerAdapter(getActivity().getSupportFragmentManager(), dbadapterDevices);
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
        img_stop_record = (ImageButton) rootView.findViewById(R.id.img_stop_record);
        img_call_end = (ImageButton) rootView.findViewById(R.id.img_call_end);

        alert_quick_way = rootView.findViewById(R.id.alert_quick_way);
        alert_quick_way.setVisibility(View.GONE);//默认隐藏

        middle_menu_container = (LinearLayout) rootView.findViewById(R.id.middle_menu_container);
        re_container = (RelativeLayout) rootView.findViewById(R.id.re_container);
        ll_top = (LinearLayout) rootView.findViewById(R.id.ll_top);
        img_hold = (ImageView) rootView.findViewById(R.id.img_hold);
        re_top = (RelativeLayout) rootView.findViewById(R.id.re_top);
        ll_text_desc = (LinearLayout) rootView.findViewById(R.id.ll_text_desc);
        ll_bottom = (LinearLayout) rootView.findViewById(R.id.ll_bottom);

        land_img_record = (ImageButton) rootView.findViewById(R.id.land_img_record);
        land_img_capture = (ImageButton) rootView.findViewById(R.id.land_img_capture);
        land_img_call = (ImageButton) rootView.findViewById(R.id.land_img_call);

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

        mContext.registerTextStringId(tvAddCarehub,  R.string.string_add_carehub);
        mContext.registerTextStringId(txt_call,  R.string.string_call);
        mContext.registerTextStringId(txt_record,  R.string.string_record);
        mContext.registerTextStringId(txt_capture,  R.string.string_capture);

        mContext.registerTextStringId(endCall,  R.string.string_end_call);
        mContext.registerTextStringId(tvcall,  R.string.string_call);
        mContext.registerTextStringId(tvRecord, R.string.string_record);
        mContext.registerTextStringId(tvStopRecord,  R.string.string_stop);
        mContext.registerTextStringId(tvCancel,  R.string.string_slide_to_cancel);
        mContext.registerTextStringId(txt_voice,  R.string.string_voice);

        mContext.registerTextStringId(tvMotion,  R.string.string_motion);
        mContext.registerTextStringId(tvNomotion,  R.string.string_non_motion);
        mContext.registerTextStringId(tvTemp,  R.string.string_temp);
        mContext.registerTextStringId(tvReminder,  R.string.string_reminders);


        mContext.registerTextStringId(callDesc,  R.string.string_save_gallary);

        // re_top's margin params go into marginLayoutParams. ll_text_desc's params are also
        // resized in the global layout listener below. Touches on re_top are routed through
        // ontouchListener to onTouchVoice.
        marginLayoutParams = (ViewGroup.MarginLayoutParams) re_top.getLayoutParams();
        layoutParams = (RelativeLayout.LayoutParams) ll_text_desc.getLayoutParams();
        img_hold_layoutParams = (RelativeLayout.LayoutParams) img_hold.getLayoutParams();
        re_top.setOnTouchListener(ontouchListener);

        img_back = (ImageView) rootView.findViewById(R.id.img_back);
        img_motion = (ImageButton) rootView.findViewById(R.id.img_motion);
        img_temp = (ImageButton) rootView.findViewById(R.id.img_temp);
        img_non_motion = (ImageButton) rootView.findViewById(R.id.img_non_motion);
        img_reminders = (ImageButton) rootView.findViewById(R.id.img_reminders);

        ll_capture = (LinearLayout) rootView.findViewById(R.id.ll_capture);
        ll_call = (LinearLayout) rootView.findViewById(R.id.ll_call);
        ll_record = (LinearLayout) rootView.findViewById(R.id.ll_record);

        tv_time = (TextView) rootView.findViewById(R.id.tv_time);

        // The values reflect the orientation the display has when initView runs.
        window_width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        window_height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        SharedPreferencesUtils.put(mContext, "window_width", window_width);
        SharedPreferencesUtils.put(mContext, "window_height", window_height);

        // Widths are 0 before layout, so they are read in a global layout listener that removes
        // itself after its first call. For example, a measured width of 200 gives ll_width 200 and
        // move_distance 600.
        ll_capture.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_width = ll_capture.getWidth();
                move_distance = ll_width * 3;
                ll_capture.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Sets ll_text_desc's height to the button width and its right margin to half a cell, for
        // example 120 and 100. The margin uses ll_width from the other listener, so it is 0 if
        // this listener runs first.
        img_call.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                img_width = img_call.getWidth();
                layoutParams.height = img_width;
                layoutParams.rightMargin = ll_width / 2;
                img_call.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // The HD indicator starts unselected.
        img_hd_set.setSelected(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Delegates to onTouchAlert. Returning false leaves the event unconsumed, so the view's
        // normal handling continues.
        return onTouchAlert(v,event);
    }

    protected boolean onTouchAlert(View v, MotionEvent event) {
        return false;
    }

    /**
     * Hooks fed by onPageChangeListener; empty here.
     */
    protected void mediaOnPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    protected void mediaOnPageSelected(int position) {}

    /**
     * re_top's margin params, assigned in initView.
     */
    protected ViewGroup.MarginLayoutParams marginLayoutParams;


    /**
     * 根据菜单状态切换显示
     */
    protected void setVisibility() {
        // Button selection is updated before the panels so that it matches menustate in every
        // mode. CAPTURE has no switch branch, so in that mode only this selection changes.
        setOtherButtonState();
        switch (menustate) {
            case NOMAL:
                // The page dots are shown again only in portrait, and only when the presenter
                // reports no capture, call or recording in progress; otherwise their visibility
                // stays as it was.
                if (!homePresenter.isCaptureing() && !homePresenter.isCalling() && !homePresenter.isRecording() && !homePresenter.screenIsLandscape()) {
                    dotContainer.setVisibility(View.VISIBLE);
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
            // VOICE keeps the normal panel and hides ll_top while keeping its space, since
            // INVISIBLE still takes part in layout. It also shows img_hold and the time label, and
            // leaves the dots unchanged.
            case VOICE:
                nomal.setVisibility(View.VISIBLE);

                ll_top.setVisibility(View.INVISIBLE);
                img_hold.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.VISIBLE);
                calling.setVisibility(View.GONE);
                recording.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 正在语音的动画
     */
    private void callingAnimation() {
        // Worked example with ll_width 200 and img_width 120: margin is 40, and both call panels
        // get leftMargin 40 and rightMargin 640, so they sit centred in the first cell. The
        // end-call panel then slides 600 pixels, three cells, to the right over 350 ms.
        int margin = (ll_width - img_width) / 2;
        onCallLayoutParams.leftMargin = margin;
        onCallLayoutParams.rightMargin = ll_width * 3 + margin;
        onCallLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ll_on_call.setLayoutParams(onCallLayoutParams);

        callEndLayoutParams.leftMargin = margin;
        callEndLayoutParams.rightMargin = ll_width * 3 + margin;
        ll_end_call.setLayoutParams(callEndLayoutParams);

        valueAnimatorCall = ValueAnimator.ofInt(0, ll_width * 3);
        valueAnimatorCall.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewHelper.setTranslationX(ll_end_call, value);
            }
        });
        valueAnimatorCall.setDuration(350);
        valueAnimatorCall.start();
    }

    private void recordAnimation() {
        // Same centring margin, but these panels start in the second cell. With ll_width 200 and
        // img_width 120 they get leftMargin 240 and rightMargin 440, and the stop panel slides one
        // cell, 200 pixels.
        int margin = (ll_width - img_width) / 2;
        disableLayoutParams.leftMargin = ll_width + margin;
        disableLayoutParams.rightMargin = ll_width * 2 + margin;
        ll_disable_record.setLayoutParams(disableLayoutParams);


        stopRecordLayoutParams.leftMargin = ll_width + margin;
        stopRecordLayoutParams.rightMargin = ll_width * 2 + margin;
        ll_stop_record.setLayoutParams(stopRecordLayoutParams);


        valueAnimatorRecord = ValueAnimator.ofInt(0, ll_width * 1);
        valueAnimatorRecord.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewHelper.setTranslationX(ll_stop_record, value);
            }
        });
        valueAnimatorRecord.setDuration(350);
        valueAnimatorRecord.start();
    }


    /**
     * other button is setSelected
     */
    protected void setOtherButtonState() {
        // In CAPTURE the call, record and voice buttons are marked selected; any other mode clears
        // them.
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
     * 刷新天气
     */
    protected boolean refershWeather() {
        // Returns false when there are no devices or no stored weather, and true once a value has
        // been shown. The current pager item is used as an index into dbadapterDevices, so the
        // list and the pager must stay in step.
        int position = mediaView_play_viewPager.getCurrentItem();
        if (dbadapterDevices.size() <= 0) {
            return false;
        }
        // Weather is looked up in the shared database by the current device's user name.
        String weather = BaseActivity.mDataBase.QueryWeather(dbadapterDevices.get(position).getDeviceUserName());
        // A null or empty weather value shows a "--" placeholder in the chosen unit and returns
        // false. When the unit flag is false, the value is parsed as a number and converted. A
        // value that does not parse shows "--℉", but the method still returns true.
        if (weather != null && !weather.equals("")) {
            if (CarehubApplication.getTempUnit()) {
                timeTv.setText(weather + "℃");
            } else {
                try {
                    int f = DataManager.getInstance().C2F(Float.parseFloat(weather));
                    timeTv.setText(f + "℉");
                } catch (Exception e) {
                    timeTv.setText("--℉");
                }
            }
        } else {
            if (CarehubApplication.getTempUnit()) {
                timeTv.setText("--℃");
            } else {
                timeTv.setText("--℉");
            }
            return false;
        }
        return true;
    }

    /**
     * 触发事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Maps view ids to hook methods; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.img_motion:
                imgMotion();
                break;
            case R.id.img_non_motion:
                imgNonMotion();
                break;
            case R.id.img_temp:
                imgTemp();
                break;
            case R.id.img_reminders:
                imgReminders();
                break;
            case R.id.img_back:
                imgBack();
                break;
            case R.id.img_call_end:
                imgCallEnd();
                break;
            case R.id.ll_hd:
                llHd();
                break;
            case R.id.ll_voice:
                llVoice();
                break;
            case R.id.ll_fullScreen:
                llFullScreen();
                break;
            case R.id.add_carehub:
                addCarehub();
                break;
            case R.id.timeTv:
                updateWeather();
                break;
            case R.id.land_img_call:
                landImgCall();
                break;
            case R.id.land_img_record:
                landImgRecord();
                break;
            case R.id.land_ll_capture:
                landLlCapture();
                break;
            case R.id.land_img_capture:
                landImgCapture();
                break;
            case R.id.endFullScreen:
                endToFullScreen();
                break;
            case R.id.img_call:
                imgCall();
                break;
            case R.id.img_record:
                imgRecord();
                break;
            case R.id.img_capture:
                imgCapture();
                break;
            case R.id.img_voice:
                imgVoice();
                break;
            case R.id.img_stop_record:
                imgStopRecord();
                break;
        }

    }

    //to be override
    protected void imgStopRecord() {

    }

    /**
     * Empty click hook called from onClick, like the other empty hooks below; a subclass overrides
     * the ones it needs.
     */
    protected void imgVoice() {

    }

    protected void imgCapture() {

    }

    protected void imgRecord() {

    }

    protected void imgCall() {

    }

    protected void imgCallEnd() {

    }

    protected void imgBack() {

    }

    protected void imgMotion() {

    }

    protected void imgTemp() {

    }

    protected void imgNonMotion() {

    }

    protected void imgReminders() {

    }

    /**
     * Opens AddCarehubActivity with a "title" extra taken from the configure string resource.
     * Among the click hooks, only this one and endToFullScreen do anything here.
     */
    protected void addCarehub() {
        //*******add carehub
        Intent intentadd = new Intent();
        intentadd.setClass(getActivity(), AddCarehubActivity.class);
        intentadd.putExtra("title", getResources().getString(R.string.string_configure));
        startActivity(intentadd);
    }

    protected void llHd() {

    }

    protected void llVoice() {

    }

    protected void llFullScreen() {

    }

    protected void landImgCall() {

    }

    protected void landLlCapture() {

    }

    protected void landImgRecord() {

    }

    protected void landImgCapture() {

    }

    /**
     * Leaves full screen by asking sensorImpl to switch back to portrait.
     */
    protected void endToFullScreen() {
        sensorImpl.screenPortrait();
    }

    /**
     * Called when the weather text timeTv is tapped; empty here.
     */
    protected void updateWeather() {

    }

    /**
     * Forwards scroll and selection events to the media hooks and ignores scroll-state changes.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mediaOnPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int i) {
            mediaOnPageSelected(i);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };


    /**
     * Attached to re_top in initView. It delegates to onTouchVoice, which returns false by default
     * and so consumes nothing.
     */
    View.OnTouchListener ontouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return onTouchVoice(v, event);
        }
    };

    protected boolean onTouchVoice(View v, MotionEvent event) {
        return false;
    }

    //********倒计时方法
    @Override
    public void currentSeconds(int seconds) {

    }

    /**
     * Countdown end callback; empty here, as is currentSeconds.
     */
    @Override
    public void CountdownOver() {

    }




    /**
     * 各种回调
     */
    @Override
    public void groupListData(GetGrpListKBP result, int state) {

    }

    /**
     * Presenter callback that receives the parsed reply and a state code. It and the other
     * presenter callbacks are empty here, so nothing happens unless a subclass overrides them.
     */
    @Override
    public void clientManualRecordData(ClientManualRecordingKBP clientManualRecordingKBP, int state) {

    }

    @Override
    public void clientGetDeviceTemperatureData(ClientGetDeviceTemperatureKBP clientGetDeviceTemperatureKBP, int state) {

    }

    @Override
    public void clientStreamHDActiveData(ClientStreamHDActiveKBP clientStreamHDActiveKBP, int state) {

    }


}
