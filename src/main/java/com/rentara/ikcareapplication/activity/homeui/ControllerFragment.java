/*
 * Drives a device-control screen: it finds and sizes the menu views, switches panels by menu
 * state, and runs the slide animations and touch gestures on them. Column widths come from layout
 * listeners registered in initView, and every animation and margin below is derived from them;
 * until layout has run they are zero. A press on img_voice enters the VOICE state and starts a
 * slide-in animation. A drag on re_top then tracks the finger leftward and, past one and a half
 * columns, triggers the translate animation. Vertical swipes on bottom_include, accepted only in
 * the NOMAL state, hide or restore middle_menu_container. The flags and the private menustate are
 * shared among these listeners, so the press on img_voice must come before a drag on re_top is
 * accepted.
 */
package com.rentara.ikcareapplication.activity.homeui;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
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

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.fragment.BaseFragment;
import com.rentara.ikcareapplication.activity.home.HomeFragmentConst;
import com.rentara.ikcareapplication.util.Countdown;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Acts as its own click listener, as the Countdown result listener and as the vertical-swipe touch
 * listener for bottom_include; re_top and img_voice get separate anonymous touch listeners.
 */
public class ControllerFragment extends BaseFragment implements View.OnClickListener,
        HomeFragmentConst, Countdown.ResultListener, View.OnTouchListener {
    /**
     * In setVisibility, NOMAL, CALL and RECORD each show one of the nomal, calling and recording
     * panels, and VOICE shows nomal with the hold image and timer. CAPTURE has no branch there and
     * only selects the other buttons.
     */
    public enum MenuState {
        NOMAL, CALL, RECORD, CAPTURE, VOICE;
    }

    protected LinearLayout LineaAlpha;
    protected LinearLayout ll_top,ll_on_call,ll_end_call;
    protected RelativeLayout re_container;
    protected FrameLayout bottom_include;
    protected LinearLayout ll_disable_record;
    protected LinearLayout ll_stop_record;
    protected LinearLayout ll_hd;
    protected LinearLayout ll_voice;
    protected LinearLayout ll_fullScreen;
    protected LinearLayout ll_capture;
    protected LinearLayout ll_record;
    protected LinearLayout ll_call;
    protected LinearLayout ll_bottom;
    protected LinearLayout ll_text_desc;
    protected LinearLayout ll_time;



    protected ImageView img_hold;
    protected RelativeLayout re_top;
    protected ImageButton img_call;
    protected ImageButton img_call_end;
    protected ImageButton img_motion;
    protected ImageButton img_temp;
    protected ImageButton img_non_motion;
    protected ImageButton img_reminders;
    protected ImageView img_voice;
    protected ImageView img_hd_set,img_voice_set,img_fullScreen_set;
    protected TextView tv_voice_compare;
    protected ImageButton img_record;
    protected ImageButton img_capture;
    protected View nomal;
    protected View recording;
    protected View calling;
    protected View alert_quick_way;
    protected ImageView img_back;
    protected ImageButton img_stop_record;
    protected LinearLayout middle_menu_container;
    /**
     * valueAnimator keeps the latest slide-in from startAnimation so that a release on re_top can
     * cancel it; the other two hold the call and record slides.
     */
    private ValueAnimator valueAnimator, valueAnimatorCall, valueAnimatorRecord;
    private TextView tv_time;
    /**
     * Vertical positions of the current swipe on bottom_include, in pixels relative to that view.
     */
    private int start_row_y = 0;
    private int end_row_y = 0;
    private int view_height;
    private int window_height;
    private int window_width;

    /**
     * img_width is measured from img_call and ll_width from ll_capture, one menu column; most
     * margins below are multiples or halves of these.
     */
    private int img_width;
    private int ll_width;
    /**
     * start and move are x positions during a drag on re_top; getMove_distance is start minus
     * move, so it grows as the finger goes left and is negative when it goes right.
     */
    private int start, move, move_distance, getMove_distance;


    /**
     * These are the views' own layout-params objects fetched once in initView; they are changed in
     * place and re-applied with setLayoutParams.
     */
    protected ViewGroup.MarginLayoutParams marginLayoutParams;
    protected RelativeLayout.LayoutParams onCallLayoutParams;
    protected RelativeLayout.LayoutParams callEndLayoutParams;

    protected RelativeLayout.LayoutParams layoutParams;
    protected RelativeLayout.LayoutParams img_hold_layoutParams;
    protected RelativeLayout.LayoutParams stopRecordLayoutParams;
    protected RelativeLayout.LayoutParams disableLayoutParams;


    /**
     * Set by a press on img_voice; re_top accepts a drag only while it is true, and a release
     * clears it.
     */
    private boolean isTouchOnview = false;
    /**
     * Becomes true when the slide-in reaches its end value or is cancelled; drag tracking and the
     * release logic on re_top run only while it holds, and reSetState clears it.
     */
    private boolean isAnimationFish = false;
    /**
     * Set once a drag passes the cancel threshold, so later MOVE and UP events return early; only
     * the next press on img_voice clears it.
     */
    private boolean isDeleteFile=false;

    private MenuState menustate = MenuState.NOMAL;

    public static ControllerFragment newInstance() {
        return new ControllerFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return setContentView(R.layout.controllerui, container, false);
    }

    @Override
    protected void initView() {
        LineaAlpha= (LinearLayout) rootView.findViewById(R.id.LineaAlpha);
        ll_end_call= (LinearLayout) rootView.findViewById(R.id.ll_end_call);
        ll_on_call= (LinearLayout) rootView.findViewById(R.id.ll_on_call);
        ll_disable_record= (LinearLayout) rootView.findViewById(R.id.ll_disable_record);
        ll_stop_record= (LinearLayout) rootView.findViewById(R.id.ll_stop_record);
        ll_hd= (LinearLayout) rootView.findViewById(R.id.ll_hd);
        ll_voice= (LinearLayout) rootView.findViewById(R.id.ll_voice);
        ll_fullScreen= (LinearLayout) rootView.findViewById(R.id.ll_fullScreen);
        bottom_include= (FrameLayout) rootView.findViewById(R.id.bottom_include);
        img_hd_set= (ImageView) rootView.findViewById(R.id.img_hd_set);
        img_voice_set= (ImageView) rootView.findViewById(R.id.img_voice_set);
        img_fullScreen_set= (ImageView) rootView.findViewById(R.id.img_fullScreen_set);


        tv_voice_compare= (TextView) rootView.findViewById(R.id.tv_voice_compare);
        img_call = (ImageButton) rootView.findViewById(R.id.img_call);
        img_record = (ImageButton) rootView.findViewById(R.id.img_record);
        img_capture = (ImageButton) rootView.findViewById(R.id.img_capture);
        img_voice = (ImageView) rootView.findViewById(R.id.img_voice);
        recording = rootView.findViewById(R.id.recording);
        nomal = rootView.findViewById(R.id.nomal);
        ll_time= (LinearLayout) rootView.findViewById(R.id.ll_time);
        img_stop_record = (ImageButton) rootView.findViewById(R.id.img_stop_record);
        img_call_end = (ImageButton) rootView.findViewById(R.id.img_call_end);
        alert_quick_way = rootView.findViewById(R.id.alert_quick_way);
        // Hidden at start; the downward swipe in onTouch makes it visible.
        alert_quick_way.setVisibility(View.GONE);
        middle_menu_container = (LinearLayout) rootView.findViewById(R.id.middle_menu_container);
        re_container = (RelativeLayout) rootView.findViewById(R.id.re_container);
        ll_top = (LinearLayout) rootView.findViewById(R.id.ll_top);
        img_hold = (ImageView) rootView.findViewById(R.id.img_hold);
        re_top = (RelativeLayout) rootView.findViewById(R.id.re_top);
        ll_text_desc = (LinearLayout) rootView.findViewById(R.id.ll_text_desc);
        ll_bottom = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
        img_back = (ImageView) rootView.findViewById(R.id.img_back);
        img_motion = (ImageButton) rootView.findViewById(R.id.img_motion);
        img_temp = (ImageButton) rootView.findViewById(R.id.img_temp);
        img_non_motion = (ImageButton) rootView.findViewById(R.id.img_non_motion);
        img_reminders = (ImageButton) rootView.findViewById(R.id.img_reminders);
        ll_capture = (LinearLayout) rootView.findViewById(R.id.ll_capture);
        ll_call = (LinearLayout) rootView.findViewById(R.id.ll_call);
        ll_record = (LinearLayout) rootView.findViewById(R.id.ll_record);
        calling = rootView.findViewById(R.id.calling);
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        // re_top is shifted left during a drag by raising the right margin of these params.
        marginLayoutParams = (ViewGroup.MarginLayoutParams) re_top.getLayoutParams();
        layoutParams = (RelativeLayout.LayoutParams) ll_text_desc.getLayoutParams();
        img_hold_layoutParams = (RelativeLayout.LayoutParams) img_hold.getLayoutParams();

        stopRecordLayoutParams= (RelativeLayout.LayoutParams) ll_stop_record.getLayoutParams();
        disableLayoutParams= (RelativeLayout.LayoutParams) ll_disable_record.getLayoutParams();

        onCallLayoutParams= (RelativeLayout.LayoutParams) ll_on_call.getLayoutParams();
        callEndLayoutParams= (RelativeLayout.LayoutParams) ll_end_call.getLayoutParams();

        // Widths are zero until layout, so they are read once in a global layout callback that
        // removes itself. With ll_capture 120 px wide, move_distance becomes 360, three columns.
        ll_capture.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                public void onGlobalLayout(){ // 在这个接口里面获取view的宽高
                    ll_width = ll_capture.getWidth();
                    move_distance = ll_width * 3;
                    ll_capture.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        // Sets ll_text_desc to a square height of img_width with a half-column right margin. It
        // reads ll_width, which is still 0 if the ll_capture callback has not run yet.
        img_call.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout(){ // 在这个接口里面获取view的宽高
                img_width = img_call.getWidth();
                layoutParams.height = img_width;
                layoutParams.rightMargin = ll_width/2;
                img_call.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    protected void initData() {
        // Pixel size of the default display; window_width feeds the right margin computed in
        // startTraslateAnimation.
        window_width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        window_height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    public void currentSeconds(int seconds) {

    }

    @Override
    public void CountdownOver() {

    }

    /**
     * CAPTURE marks call, record and voice as selected; every other state clears them, so each
     * state change must pass through here.
     */
    private void setOtherButtonState() {
        if (menustate== MenuState.CAPTURE) {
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
     * Applies menustate to the panels. VOICE keeps nomal visible and swaps ll_top for the hold
     * image and timer; reSetState undoes those three changes.
     */
    private void setVisibility() {
        setOtherButtonState();
        switch (menustate) {
            case NOMAL:
                nomal.setVisibility(View.VISIBLE);
                recording.setVisibility(View.GONE);
                calling.setVisibility(View.GONE);
                break;
            case CALL:
                nomal.setVisibility(View.GONE);
                calling.setVisibility(View.VISIBLE);
                recording.setVisibility(View.GONE);
                callingAnimation();
                break;
            case RECORD:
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
        }
    }

    @Override
    protected void initEvent() {
        // All of these share this fragment as listener, and onClick tells them apart by view id.
        img_call.setOnClickListener(this);
        img_record.setOnClickListener(this);
        img_capture.setOnClickListener(this);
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
        // A press here arms the voice gesture. It centres img_hold in a column, so with ll_width
        // 120 and img_width 80 the right margin is 20. It then enters VOICE and starts the
        // slide-in. Returning false leaves the event unconsumed by this view.
        img_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //主要是通过按钮事件来描述事件信息
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //按下
                         isTouchOnview=true;
                         isDeleteFile=false;
                        img_hold_layoutParams.rightMargin=(ll_width-img_width)/2;
                        img_hold.setLayoutParams(img_hold_layoutParams);
                         menustate=MenuState.VOICE;
                         setVisibility();
                         startAnimation();
                        break;
                }
                return false;
            }
        });

        // re_top handles the horizontal voice drag and bottom_include the vertical menu swipe
        // handled by onTouch below.
        re_top.setOnTouchListener(ontouchListener);
        bottom_include.setOnTouchListener(this);
    }

    /**
     * Message 1200, posted when startTraslateAnimation ends, arrives here after the base class
     * handles it.
     */
    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        int what = msg.what;
    }

    /**
     * Animates from 0 to minus move_distance in 500 ms. Each frame shifts ll_time left by the
     * value and widens ll_text_desc to the absolute value of value minus half the image width.
     * With move_distance 360 and img_width 80, the last frame gives a width of 400.
     */
    private void startAnimation() {
        valueAnimator = ValueAnimator.ofInt(0, -move_distance);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewHelper.setTranslationX(ll_time, value);

                layoutParams.width = Math.abs(value-img_width/2);
                ll_text_desc.setLayoutParams(layoutParams);

                // The last frame delivers exactly the end value, which marks the slide-in complete
                // so drag handling on re_top can begin.
                if(value==-move_distance){
                    isAnimationFish=true;
                }

            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();

        // Added after start but before any frame runs. A cancel, issued on an early release, also
        // marks the animation finished.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isAnimationFish=true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * margin centres an image-sized slot in the first column, and the right margin leaves three
     * columns beside it. With ll_width 120 and img_width 80, margin is 20 and the right margin is
     * 380. ll_on_call stays there while ll_end_call slides three columns right in 350 ms.
     */
    private void callingAnimation() {
           int margin = (ll_width - img_width) / 2;
           onCallLayoutParams.leftMargin = margin;
           onCallLayoutParams.rightMargin = ll_width * 3 + margin;
           onCallLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
           ll_on_call.setLayoutParams(onCallLayoutParams);


           callEndLayoutParams.leftMargin = margin;
           callEndLayoutParams.rightMargin = ll_width * 3 + margin;
           ll_end_call.setLayoutParams(callEndLayoutParams);

           valueAnimatorCall = ValueAnimator.ofInt(0, ll_width * 3);
           valueAnimatorCall.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
               @Override
               public void onAnimationUpdate(ValueAnimator valueAnimator) {
                   int value = (int) valueAnimator.getAnimatedValue();
                   ViewHelper.setTranslationX(ll_end_call, value);
               }
           });
           valueAnimatorCall.setDuration(350);
           valueAnimatorCall.start();
    }

    /**
     * Slides tv_voice_compare right by up to three columns in 500 ms while shrinking re_top's
     * right margin from three columns to zero. It widens ll_text_desc to the value, with a right
     * margin of window_width minus value minus half a column. With ll_width 120 and window_width
     * 1080, a value of 180 gives a right margin of 840. The local animator shadows the field, so a
     * release on re_top does not cancel it.
     */
    private void startTraslateAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, ll_width * 3);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewHelper.setTranslationX(tv_voice_compare, value);

                marginLayoutParams.rightMargin=ll_width * 3-value;
                re_top.setLayoutParams(marginLayoutParams);

                layoutParams.width=value;
                layoutParams.leftMargin = ll_width / 2;
                layoutParams.height = img_width;
                layoutParams.rightMargin =window_width-value-ll_width/2;
                ll_text_desc.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Reports the end of the slide to the UI handler as message 1200.
                getUIHandler().sendEmptyMessage(1200);
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    /**
     * Places the disable and stop controls in the second column. With ll_width 120 and img_width
     * 80, that is a left margin of 140 and a right margin of 260. The stop control then slides one
     * column right in 350 ms.
     */
    private void recordAnimation() {
        int margin = (ll_width - img_width) / 2;

        disableLayoutParams.leftMargin=ll_width+margin;
        disableLayoutParams.rightMargin=ll_width*2+margin;
        ll_disable_record.setLayoutParams(disableLayoutParams);

        stopRecordLayoutParams.leftMargin=ll_width+margin;
        stopRecordLayoutParams.rightMargin=ll_width*2+margin;
        ll_stop_record.setLayoutParams(stopRecordLayoutParams);

        valueAnimatorRecord = ValueAnimator.ofInt(0, ll_width * 1);
        valueAnimatorRecord.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewHelper.setTranslationX(ll_stop_record, value);
            }
        });
        valueAnimatorRecord.setDuration(350);
        valueAnimatorRecord.start();
    }

    /**
     * Returns the voice views to rest: the hold image and timer hide, ll_top returns, and
     * ll_text_desc collapses to zero width against the parent's right edge. Clearing
     * isAnimationFish means the next drag waits for a new slide-in.
     */
    public void reSetState() {
        isAnimationFish=false;
        ll_top.setVisibility(View.VISIBLE);
        img_hold.setVisibility(View.GONE);
        tv_time.setVisibility(View.GONE);


        layoutParams.width=0;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ll_text_desc.setLayoutParams(layoutParams);
        tv_time.setBackgroundResource(R.mipmap.ch_voice_time);
    }

    View.OnTouchListener ontouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Read once per event, so a slide-in that finishes during this event takes effect from
            // the next one.
            boolean isComplete=isAnimationFish;

            switch (event.getAction()) {
                // Accepts the gesture only when img_voice armed it. Returning true makes the later
                // MOVE and UP events of this gesture come here, and the start x is recorded for
                // them.
                case MotionEvent.ACTION_DOWN: //按下
                    if(isTouchOnview){
                        start=(int)event.getX();
                        getMove_distance=0;
                        img_hold.setImageResource(R.mipmap.ch_voice_hold);
                        return true;
                    }else{
                        return false;
                    }
                case MotionEvent.ACTION_MOVE: //移动
                    // After the cancel threshold has fired, further moves are ignored.
                    if(isDeleteFile){
                        return false;
                    }

                    if(isComplete){
                        move=(int)event.getX();
                        getMove_distance= start - move;

                        // Dragging right of the start pins re_top at margin 0; dragging left
                        // shifts it by the distance. From start 500 to move 380, the right margin
                        // is 120.
                        if(move>start){
                            marginLayoutParams.rightMargin=0;
                        }else{
                            marginLayoutParams.rightMargin=start-move;
                        }
                        re_top.setLayoutParams(marginLayoutParams);


                        // The threshold is one and a half columns, 180 px when ll_width is 120.
                        // Setting isDeleteFile makes this branch fire once and start the translate
                        // animation.
                        if(getMove_distance > ll_width * 1.5 ){
                            img_hold.setImageResource(R.mipmap.ch_voice);
                            // The right margin is half a column plus the distance, clamped to at
                            // least half a column. A rightward drag of 30 gives 60 minus 30, so it
                            // is raised back to 60.
                            layoutParams.rightMargin=ll_width/2+getMove_distance;
                            layoutParams.leftMargin = ll_width / 2;
                            if(layoutParams.rightMargin< ll_width/2){
                                layoutParams.rightMargin=ll_width/2;
                                ll_text_desc.setLayoutParams(layoutParams);
                            }else{
                                ll_text_desc.setLayoutParams(layoutParams);
                            }

                            isDeleteFile=true;
                            startTraslateAnimation();
                        }else{
                            // Below the threshold, the hold icon stays and ll_text_desc follows
                            // the finger with the same clamp.
                            img_hold.setImageResource(R.mipmap.ch_voice_hold);
                            layoutParams.rightMargin=ll_width/2+getMove_distance;
                            layoutParams.leftMargin = ll_width / 2;
                            if(layoutParams.rightMargin< ll_width/2){
                                layoutParams.rightMargin=ll_width/2;
                                ll_text_desc.setLayoutParams(layoutParams);
                            }else{
                                ll_text_desc.setLayoutParams(layoutParams);
                            }
                        }
                    }

                    break;
                // Any release ends the gesture and returns to NOMAL. After a cancel it returns
                // before reSetState, leaving the layout from the MOVE branch.
                case MotionEvent.ACTION_UP://松开
                    isTouchOnview = false;
                    menustate=MenuState.NOMAL;

                    if(isDeleteFile){
                        return false;
                    }

                    if (isComplete) {
                        // Past the threshold, the views are placed at the fully slid position,
                        // with the cancel background, before the translate animation runs.
                        if(getMove_distance > ll_width * 1.5){
                           layoutParams.rightMargin=ll_width*3+ll_width/2;
                            layoutParams.leftMargin=ll_width/2;
                            ll_text_desc.setLayoutParams(layoutParams);

                            marginLayoutParams.rightMargin=ll_width*3;
                            re_top.setLayoutParams(marginLayoutParams);

                            tv_time.setBackgroundResource(R.mipmap.ch_voice_cancel);
                            startTraslateAnimation();
                        }else{
                            // Otherwise re_top snaps back, the timer shows the sent background,
                            // and ll_text_desc takes half-column margins on both sides.
                            marginLayoutParams.rightMargin=0;
                            re_top.setLayoutParams(marginLayoutParams);
                            tv_time.setText("");

                            tv_time.setBackgroundResource(R.mipmap.ch_voice_sent);

                            layoutParams.rightMargin=ll_width/2;
                            layoutParams.leftMargin=ll_width/2;
                            ll_text_desc.setLayoutParams(layoutParams);
                        }


                        img_hold.setImageResource(R.mipmap.ch_voice);
                        isTouchOnview=false;
                        tv_time.setText("");
                        // reSetState runs last, so its timer background replaces the one chosen
                        // just above.
                        reSetState();
                    }else{
                        // Released before the slide-in finished: cancelling sets isAnimationFish,
                        // and reSetState clears it straight after, so the next press starts clean.
                        if(valueAnimator!=null)
                        valueAnimator.cancel();
                        reSetState();
                    }


                    break;
            }
            // Only an armed ACTION_DOWN is consumed; MOVE and UP return false.
            return false;
        }
    };

    //获取手指位于开始位置变化，比如手指通过这段距离时===》100
    //当手指在向左拖动时==》结果一直在变大
    //通过拖动的距离，来算需要变换的距离

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Vertical menu swipes count only in the NOMAL state, so they do not compete with a voice
        // gesture or another panel.
        if(menustate!= MenuState.NOMAL){
            return false;
        }

        boolean consumed = false;// 事件是否被处理

        // 获取动作
        int action = event.getAction();
        view_height = v.getHeight();// 获取控件高度

        switch (action) {
            case MotionEvent.ACTION_DOWN: // 按下
                // MOVE events overwrite end_row_y, so a tap with no move leaves a difference of 0
                // and triggers nothing.
                start_row_y = (int) event.getY();// 记录起始位置
                end_row_y = start_row_y;
                consumed = true;
                break;

            case MotionEvent.ACTION_MOVE: // 移动
                end_row_y = (int) event.getY();
                // 获得高度的一半为区分（可以自己定）
                if (end_row_y - start_row_y > view_height * 1 / 2) {
                    // A move is consumed only after a downward drag past half the view height, for
                    // example more than 100 px in a 200 px view.
                    consumed = true;
                }
                break;

            case MotionEvent.ACTION_UP: // 抬起

                // end_row_y holds the position from the last MOVE (the DOWN one if none), not
                // from this UP event.
                if (end_row_y - start_row_y > view_height * 1 / 2) {
                    // 创建一个从本身到目标位置变换的动画效果

                    Animation animation = AnimationUtils.loadAnimation(mContext,
                            R.anim.up_to_down);
                    Animation animation_alpha = AnimationUtils.loadAnimation(mContext,
                            R.anim.alpha_see_to_dismiss);
                    // A downward swipe hides the middle menu with a slide-down and fade, then
                    // shows alert_quick_way.
                    middle_menu_container.setAnimation(animation);
                    LineaAlpha.setAnimation(animation_alpha);
                    middle_menu_container.setVisibility(View.GONE);
                    alert_quick_way.setVisibility(View.VISIBLE);
                } else if ((end_row_y - start_row_y < 0)
                        && (Math.abs(end_row_y - start_row_y) > view_height * 1 / 2)
                        && (middle_menu_container.getVisibility() == View.GONE)) {
                    // An upward swipe longer than half the height restores the menu only while it
                    // is hidden. From 150 to 20 in a 200 px view, the difference is minus 130 and
                    // 130 is more than 100.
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
                            // Puts the state back to NOMAL once the slide-up animation ends.
                            menustate=MenuState.NOMAL;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                break;
            default:
                break;
        }
        // Because ACTION_DOWN is consumed, the rest of the gesture is delivered here.
        return consumed;
    }

    @Override
    public void onClick(View v) {
        // All thirteen click listeners set in initEvent are dispatched here by view id.
        switch (v.getId()) {
            default:
                break;
        }
    }




}
