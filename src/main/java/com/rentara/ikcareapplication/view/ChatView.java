/*
 * Implements a hold-to-record voice button. A press on the image starts a recording through
 * ChatViewListener, and dragging sideways moves the background and the voice panel by changing
 * their right margins. On release the recording is sent, or, past a cancel threshold, deleted
 * while the panel animates back. The image's touch listener marks that a press began on it, and
 * this view's onTouchEvent drives the rest of the gesture. A count-up Countdown reports elapsed
 * seconds, which reach the time label through the handler, and canSended blocks new recordings
 * until a send's delay ends or a cancel completes.
 */
package com.rentara.ikcareapplication.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.util.Countdown;
import com.rentara.ikcareapplication.util.DateUtil;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class ChatView extends LinearLayout implements Countdown.ResultListener {
    /**
     * Handler message codes: TIME carries the elapsed seconds in arg1, and SEND_SUCCESS restores
     * the idle label after a send.
     */
    private static final int TIME = 100;
    private static final int SEND_SUCCESS = 200;
    private FrameLayout chat_bg;
    private MarginLayoutParams params;
    private MarginLayoutParams rela_params;
    private MarginLayoutParams img_paras;
    private int margin_start = 0;
    private int margin_move = 0;
    private TextView tv_voice;
    private TextView tv_desc;
    private RelativeLayout re_voice;
    private ImageView img_chat;
    private boolean isTouch = false;
    private Countdown countdown;
    private TextView text_time;
    private int width;
    /**
     * Absolute horizontal drag in pixels since the press; it is compared with half the view width
     * minus half the image width to decide whether to cancel.
     */
    private int move_distance;
    private int img_width;
    private boolean isFirstMeasure = true;
    private ChatViewListener chatViewListener;

    public ChatView(Context context) {
        this(context, null);
    }

    public TextView getChatViewDesc() {
        return tv_desc;
    }

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int speSize = MeasureSpec.getSize(widthMeasureSpec);
        width = speSize;
        // The image width is read only on the first measure, after super.onMeasure has measured
        // the children, while width is refreshed on every pass.
        if (isFirstMeasure) {
            img_width = img_chat.getMeasuredWidth();
            isFirstMeasure = false;
        }
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.chat_view_layout, this, true);

        re_voice = (RelativeLayout) view.findViewById(R.id.re_voice);
        img_chat = (ImageView) view.findViewById(R.id.img_chat);
        text_time = (TextView) view.findViewById(R.id.img_time);
        chat_bg = (FrameLayout) view.findViewById(R.id.chat_bg);
        tv_voice = (TextView) view.findViewById(R.id.tv_voice);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);


        // These layout params objects are kept and changed in place, and each change takes effect
        // by passing them back to setLayoutParams.
        params = (MarginLayoutParams) chat_bg.getLayoutParams();
        rela_params = (MarginLayoutParams) re_voice.getLayoutParams();
        img_paras = (MarginLayoutParams) img_chat.getLayoutParams();
        // The counter counts up and reports each second to currentSeconds, because this view is
        // its listener.
        countdown = new Countdown();
        countdown.setType(Countdown.Type.UP);
        countdown.setResultListener(this);
        init();
    }

    private void init() {

        img_chat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press is only marked while no recording or send is pending, and the listener
                // returns false so it never consumes the event itself.
                if (canSended) {
                    isTouch = true;
                    text_time.setBackgroundResource(R.mipmap.ch_voice_time);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            isTouch = true;
                            break;
                        case MotionEvent.ACTION_UP:
                            isTouch = false;
                            break;
                    }
                }
                return false;
            }
        });


    }

    /**
     * Set to false when recording starts, and back to true by a cancel or by the delayed
     * SEND_SUCCESS message.
     */
    private boolean canSended = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean c = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // isTouch is true here only if the image listener saw this press, so only presses
                // on the image start a recording; returning true keeps the rest of the gesture
                // coming to this view.
                if (isTouch) {
                    margin_start = (int) event.getX();
                    move_distance = 0;
                    img_chat.setImageResource(R.mipmap.ch_voice_hold);
                    chatViewListener.startRecordRing(countdown);
                    canSended = false;
                    return c;
                }
                break;
            case MotionEvent.ACTION_UP:
                isTouch = false;
                // 滑动超过一半时取消录音，否则发送
                if (move_distance > width / 2 - img_width / 2) {
                    // The panel is set to its fully slid position, width - img_width, so the
                    // animation can bring it back to zero.
                    params.rightMargin = width - img_width;
                    rela_params.rightMargin = width - img_width;
                    chat_bg.setLayoutParams(params);
                    re_voice.setLayoutParams(rela_params);
                    text_time.setBackgroundResource(R.mipmap.ch_voice_cancel);
                    startTraslateAnimation();
                    chatViewListener.deleteRecordRing(countdown);
                    canSended = true;

                } else {
                    params.rightMargin = 0;
                    rela_params.rightMargin = 0;
                    chat_bg.setLayoutParams(params);
                    re_voice.setLayoutParams(rela_params);
                    text_time.setBackgroundResource(R.mipmap.ch_voice_sent);
                    // The sent indicator stays for one second before SEND_SUCCESS clears it and
                    // allows the next recording.
                    Message msg = handler.obtainMessage(SEND_SUCCESS);
                    handler.sendMessageDelayed(msg, 1000);
                    chatViewListener.stopRecordRing(countdown);
                    text_time.setText("");
                }
                img_chat.setImageResource(R.mipmap.ch_voice);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isTouch) {
                    isTouch = false;
                    // A cancelled gesture deletes the recording and puts the panel straight back,
                    // without animation.
                    reSetState();
                    chatViewListener.deleteRecordRing(countdown);
                    img_chat.setImageResource(R.mipmap.ch_voice);
                    text_time.setText("");
                    canSended = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                margin_move = (int) event.getX();
                // A drag to the left gives a negative x change, so the negated value is a positive
                // right margin that moves the panels left.
                params.rightMargin = -(margin_move - margin_start);
                rela_params.rightMargin = -(margin_move - margin_start);
                chat_bg.setLayoutParams(params);
                re_voice.setLayoutParams(rela_params);
                move_distance = Math.abs(margin_move - margin_start);
                // Crossing the threshold during the drag already stops the counter and shows the
                // cancel indicator; the recording is only deleted on release.
                if (move_distance > (width / 2 - img_width / 2)) {
                    text_time.setBackgroundResource(R.mipmap.ch_voice_cancel);
                    img_chat.setImageResource(R.mipmap.ch_voice);
                    countdown.stop();
                    text_time.setText("");
                }
                break;
        }
        return super.onTouchEvent(event);
    }


    private void startTraslateAnimation() {
        // The animated value runs from 0 to width - img_width over 500 ms, and the margin is the
        // remainder, so the margin falls to 0 while the voice text slides right by the value.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, width - img_width);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewHelper.setTranslationX(tv_voice, value);
                rela_params.rightMargin = width - img_width - value;
                params.rightMargin = width - img_width - value;
                chat_bg.setLayoutParams(params);
                re_voice.setLayoutParams(rela_params);
                // The last frame lands exactly on the end value, so the margin reaches 0 and the
                // idle state is restored.
                if ((width - img_width - value) == 0) {
                    reSetState();
                }
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    public void reSetState() {
        text_time.setBackgroundResource(R.mipmap.ch_voice_on_stand);
        params.rightMargin = 0;
        rela_params.rightMargin = 0;
        chat_bg.setLayoutParams(params);
        re_voice.setLayoutParams(rela_params);
    }


    /**
     * Created without a Looper argument, so both the label updates from currentSeconds and the
     * delayed send reset run on the thread that built this view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME:
                    int time = msg.arg1;
                    String show_time = DateUtil.getFormatTime(time);
                    // The first three characters of the formatted time are removed before it is
                    // shown.
                    show_time = show_time.substring(3);
                    text_time.setText(show_time);
                    break;
                case SEND_SUCCESS:
                    text_time.setText("");
                    text_time.setBackgroundResource(R.mipmap.ch_voice_on_stand);
                    canSended = true;
                    break;
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void currentSeconds(int seconds) {
        // Each tick is passed on as a TIME message with the seconds in arg1, so the label is
        // changed on the handler's thread.
        Message msg = handler.obtainMessage(TIME);
        msg.arg1 = seconds;
        handler.sendMessage(msg);
    }

    @Override
    public void CountdownOver() {

    }

    public interface ChatViewListener {
        void startRecordRing(Countdown countdown);

        void stopRecordRing(Countdown countdown);

        void deleteRecordRing(Countdown countdown);
    }

    /**
     * Must be set before the first press, because the touch handling calls the listener directly.
     */
    public void setChatViewListener(ChatViewListener chatViewListener) {
        this.chatViewListener = chatViewListener;
    }
}
